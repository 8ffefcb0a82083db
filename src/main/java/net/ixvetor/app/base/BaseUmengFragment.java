/*
 * Reports the fragment's page start on resume and page end on pause to MobclickAgent, under the
 * name the subclass returns from getPagename.
 */
package net.ixvetor.app.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseUmengFragment extends Fragment{
	@Override
	public void onPause() {
		super.onPause();
       try{
		MobclickAgent.onPageEnd(getPagename());
       }catch(Exception e){
    	   
       }
	}
 
	@Override
	public void onResume() {
		super.onResume();
		try{
		MobclickAgent.onPageStart(getPagename());
		}catch(Exception e){
			
		}
	}
	public abstract String getPagename();
}
