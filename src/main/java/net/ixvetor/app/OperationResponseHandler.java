/*
 * Adapts AsyncHttpResponseHandler so callers receive decrypted, parsed results through the
 * two-argument onSuccess and onFailure hooks, which subclasses override. The response body is
 * DES-decrypted, with a key derived from the stored dlsj setting when a gid is set and the fixed
 * key otherwise. It is then parsed as JSON into a Result whose OK() picks the hook. With isLoading
 * true, a LoadingDialog is shown in onStart and dismissed in onFinish, and showToast lets
 * subclasses silence the toasts.
 */
package net.ixvetor.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.DesUtils;
import net.ixvetor.app.widget.LoadingDialog;

import org.apache.http.Header;

public class OperationResponseHandler extends AsyncHttpResponseHandler {
	private Context mContext;
	private boolean isLoading = false;
	private LoadingDialog mDialog;
	protected boolean showToast = true;
	public OperationResponseHandler(Context context,boolean isLoading){
		this.mContext=context;
		this.isLoading=isLoading;
	}
	@Override
	public void onStart() {
		super.onStart();
		if (isLoading) {
			try {
				mDialog = new LoadingDialog(mContext);
				mDialog.show();
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void onFinish() {
		super.onFinish();
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		String res= error.getMessage();
		try{
			// The subclass hook runs first, and an exception it throws becomes a toast, so the
			// status toast below still appears.
			onFailure(statusCode, res);
		}catch(Exception e){
			Toast.makeText(mContext, "onFailure_Exception-->"+e.toString(), Toast.LENGTH_SHORT).show();
		}
		if (showToast) {
			Toast.makeText(mContext, statusCode+"-->"+res, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			String result;
			if(!TextUtils.isEmpty(BaseAppContext.getInstance().getGid())){
				String dlsj = BaseAppContext.getSetting("dlsj", "");
				result=DesUtils.decryptDES(dlsj,new String(responseBody));
			}else{
				result=DesUtils.decryptDES(new String(responseBody));
			}
			// decryptDES returns null on any error, so an empty result clears the user, prompts a
			// new login and reports code -1 with the raw body.
			if(!TextUtils.isEmpty(result)) {
				Result res = JSON.parseObject(result,Result.class);
				if(res.OK()) {
					onSuccess(res.result,res.data);
				}else {
					if(showToast && !TextUtils.isEmpty(res.desc)) {
						Toast.makeText(mContext, res.desc, Toast.LENGTH_SHORT).show();
					}
					onFailure(res.result,res.data);
				}
			}else{
                BaseAppContext.getInstance().setUser("");
                Toast.makeText(mContext, "请重新登录", Toast.LENGTH_SHORT).show();
				onFailure(-1,new String(responseBody));
			}
		} catch (Exception e) {
			// A JSON parse error, or an exception thrown by the subclass onSuccess, ends here and
			// is reported as code -1 plus a network-error toast.
			e.printStackTrace();
			onFailure(-1,new String(responseBody));
			AppException.network(e).makeToast(mContext);
		}
	}
	public void onFailure(int code,String errorMessage){
	}
	/**
	 * It may throw, which routes the response to onFailure(-1, body).
	 */
	public void onSuccess(int code,String result) throws Exception {
	}
}
