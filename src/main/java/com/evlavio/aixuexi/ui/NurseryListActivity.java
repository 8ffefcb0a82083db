/*
 * Shows a paged list of nursery audio lessons for one grade volume and one ShipinType category,
 * both taken from the launching intent. onCreate fills the header from the ShipinType: its name
 * and text, plus its cover image with a blurred copy used as the background. showGradeTitle then
 * sets the title, builds the list views and starts the first load. loadPage requests each page
 * with gradeType and the category gid. Taps and selections check the payzt flag on the shared
 * NurseryInfo, and a successful pay or login result reloads the list.
 */
package com.evlavio.aixuexi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;
import com.evlavio.aixuexi.bean.NurseryInfo;
import com.evlavio.aixuexi.bean.ShipinType;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.widget.BlurUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

import com.evlavio.aixuexi.adapter.AudioAdapter;
import ui.dialog.SimpleAlertDialog;

/**
 * 幼儿园课程列表
 */
public class NurseryListActivity extends BaseListActivity<AudioData> implements View.OnClickListener, ImageOptions{
	
	
	
	/**
	 * Grade volume code from the "gradeType" extra, defaulting to 1; it picks the title and is
	 * sent as the grade parameter of every page request.
	 */
	private int gradeType;
	private TextView headTitle;
	/**
	 * Read once from AppContext in onCreate; its payzt flag decides which rows are free, and its
	 * gid, mcheng, yuanjia and jiage fill the purchase dialog.
	 */
	private NurseryInfo nurseryInfo;
	
	/**
	 * Category from the "ShipinType" extra; onCreate fills the header only when it is present.
	 */
	ShipinType shipinType;
	/**
	 * 音频列表适配器, 用于支持更新 item select状态
	 */
	private BaseAdapter adapter;
	/**
	 * Declared here but not read anywhere in this class.
	 */
	public static final int PAGE_SIZE = 10;
	private  LinearLayout layoutBg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nursery_list);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		gradeType = this.getIntent().getIntExtra("gradeType", 1);
		nurseryInfo = AppContext.getInstance().getNurseryInfo();
		final TextView tvName=(TextView) findViewById(R.id.tv_name);
		layoutBg=(LinearLayout) findViewById(R.id.layout_bg);
		final TextView tvContent=(TextView) findViewById(R.id.tv_content);
		
		// The cover URL is built from URLs.book_img_url plus the category's picture name, and the
		// bitmap is applied only in onLoadingComplete.
		this.shipinType = (ShipinType) this.getIntent().getSerializableExtra("ShipinType");
		if(shipinType!=null){
			tvName.setText(shipinType.name);
			tvContent.setText(shipinType.content);
			final ImageView imageView=(ImageView) findViewById(R.id.iv_cover);
			String coverUrl=URLs.book_img_url+shipinType.picture;
			imageLoader.loadImage(coverUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
					// The same loaded bitmap feeds both views: the sharp cover goes to iv_cover
					// and the blurred copy becomes the layout_bg background.
					Bitmap blurred=BlurUtil.blur(loadedImage, 80, false);
					
					layoutBg.setBackgroundDrawable(new BitmapDrawable(blurred));
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		showGradeTitle();
	}
	
	

	/**
	 * Maps codes 1–3 to the first volume of the small, middle and big class and 4–6 to the second
	 * volume; other codes leave the title unchanged. It must run after setContentView because it
	 * calls initViews and reload.
	 */
	private void showGradeTitle(){
		headTitle = (TextView) findViewById(R.id.head_title);
		switch (gradeType) {
		case 1:
			headTitle.setText("小班上册");
			break;
		case 2:
			headTitle.setText("中班上册");
			break;
		case 3:
			headTitle.setText("大班上册");
			break;
		case 4:
			headTitle.setText("小班下册");
			break;
		case 5:
			headTitle.setText("中班下册");
			break;
		case 6:
			headTitle.setText("大班下册");
			break;

		default:
			break;
		}
		initViews();
		reload();
	}
	
	@Override
	public void onItemClick(int position, AudioData item) {
		// When payzt is not 1, a tap on index 10 or later shows the purchase dialog and never
		// opens the detail screen.
		super.onItemClick(position, item);
		// 未购买时只有前 10 条可听，其余弹出购买
		if(nurseryInfo.payzt != 1 && position >= 10){
			showBuyDialog();
			return;
		}
		Intent intent =  new Intent();
		intent.setClass(this, NurseryDetailActivity.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}
	
	/**
	 * Re-fetches the list through the base class refresh; it is also used after pay and login
	 * results.
	 */
	public void reload(){
		onRefresh();
	}
	
	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must pick buy or
	 * cancel; buy hands the goods id, name and price to Navigator.openPay.
	 */
	private void showBuyDialog(){
		SimpleAlertDialog dialog = new SimpleAlertDialog(this, new SimpleAlertDialog.ButtonListener() {
			@Override
			public void onPosBtnClick() {
				Navigator.openPay(NurseryListActivity.this, 2,nurseryInfo.gid,nurseryInfo.mcheng,nurseryInfo.jiage );
			}
			@Override
			public void onNegBtnClick() {
			}
		},String.format("您尚未购买这套音频(%s)，市场价%s元，现价%s元,是否购买？", nurseryInfo.mcheng,nurseryInfo.yuanjia, nurseryInfo.jiage), "购买", "取消");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Only RESULT_OK results from the pay or login screens trigger a reload; all other results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case Navigator.REQUEST_PAY:
				reload();
				break;
			case Navigator.REQUEST_LOGIN:
				reload();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void loadPage(int page) {
		Log.e("resTra", "mshipinType.gid = "+shipinType.gid);
		
		String grade = gradeType + "";
		AppContext.getInstance().getYouryuanAudioList(grade, "0", page+ "",shipinType.gid,new ApiCallback(this, false) {
			@Override
			public void onSuccess(int code, String msg) throws Exception {
				// The response is a JSON object whose "list" field holds the AudioData array; a
				// failure passes -1 and null to handleResult.
				JSONObject json = JSON.parseObject(msg);
				ResultList<AudioData> rl = new ResultList<AudioData>();
				rl.parse(json.getString("list"), AudioData.class);
				handleResult(rl.getPageSize(), rl);
			}
			
			@Override
			public void onFailure(int code, String msg) {
				handleResult(-1, null);
			}
		});
	}


	@Override
	public boolean isSameItem(AudioData item1, AudioData item2) {
		// Reports that no two audio items are equal.
		return false;
	}

	/**
	 * Marks exactly one row as selected. It returns false only when the list is empty or the row
	 * is already selected. A locked row (payzt not 1, index 10 or more) returns true without
	 * changing anything.
	 */
	public boolean selectItem(final int position,boolean isScrollTo){
		if(items == null || items.size() == 0) return false;
		final AudioData audio = items.get(position);
		if(nurseryInfo.payzt == 1 || position < 10){
			if(audio.isSelect) 
				return false;
			for(int i = 0; i < items.size(); i++){
				items.get(i).isSelect = false;
				if(i == position){
					items.get(i).isSelect = true;
				}
			}
			adapter.notifyDataSetChanged();
			if(isScrollTo){
				// The scroll is posted so it runs in a later UI-thread pass, after the adapter
				// change has been handed to the list.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(position);
					}
				});
			}
		}
		return true;
	}

	@Override
	public BaseAdapter createAdapter(List<AudioData> list) {
		// The adapter is kept in a field so selectItem can notify it. Without NurseryInfo it gets
		// payzt 0.
		adapter =  new AudioAdapter(this, nurseryInfo != null ? nurseryInfo.payzt : 0,list);
		return adapter;
	}
}
