/*
 * Lists the user's feedback entries page by page, each with its time, text, the user's avatar, an
 * optional reply and any attached images. loadPage fetches a page and keeps the response's image
 * base URL in imageUrl. It turns each entry's list string into imgList before passing the page to
 * the inherited handleResult. The adapter binds rows through a view holder and prefixes each image
 * name with imageUrl. The avatar URL comes from the logged-in user in initViews, which onCreate
 * calls before the first refresh.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.FeeBack;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.LLUser;
import net.ixvetor.app.bean.ResultList;

public class MineFeeBackActivity extends BaseListActivity<FeeBack> implements
		View.OnClickListener {
	
	private String userAvatarUrl;
	private String imageUrl;
	/**
	 * Builds or reuses a row's holder, then rebinds every field from the entry at that position.
	 */
	class FeedbackAdapter extends BaseListAdapter<FeeBack> implements ImageOptions{
		
		public FeedbackAdapter(Activity context, List<FeeBack> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FeedbackViewHolder holder;
			if (view == null) {
				holder = new FeedbackViewHolder();
				view = inflater.inflate(R.layout.listview_fee_back_layout, null);
				holder.timeView = (TextView) view.findViewById(R.id.timestamp);
				holder.avatarView = (ImageView) view.findViewById(R.id.iv_userhead);
				holder.contentView = (TextView) view.findViewById(R.id.tv_usercontent);
				holder.bigImageView = (ImageView) view.findViewById(R.id.big_img);
				holder.imageListLayout = view.findViewById(R.id.ll_imglist);
				holder.albumImages[0] = (ImageView) view.findViewById(R.id.album_img_0);
				holder.albumImages[1] = (ImageView) view.findViewById(R.id.album_img_1);
				holder.albumImages[2] = (ImageView) view.findViewById(R.id.album_img_2);
				holder.albumImages[3] = (ImageView) view.findViewById(R.id.album_img_3);
				holder.serviceLayout = view.findViewById(R.id.rl_service);
				holder.serviceAvatarView = (ImageView) view.findViewById(R.id.iv_serhead);
				holder.serviceContentView = (TextView) view.findViewById(R.id.tv_sercontent);
				view.setTag(holder);
			} else {
				holder = (FeedbackViewHolder) view.getTag();
			}
			FeeBack feedback = items.get(position);
			holder.timeView.setText(feedback.rukusj);
			holder.contentView.setText(feedback.wenti);
			// A recycled row may still show the previous entry's reply. The reply block is
			// therefore hidden first and shown again only when huifu is non-empty.
			holder.serviceLayout.setVisibility(View.GONE);
			imageLoader.displayImage(userAvatarUrl, holder.avatarView, roundedAvatarOptions);
			if(!TextUtils.isEmpty(feedback.huifu)){
				holder.serviceLayout.setVisibility(View.VISIBLE);
				holder.serviceContentView.setText(feedback.huifu);
			}
			
			// a single image is shown large, several go into the image row
			holder.bigImageView.setVisibility(View.GONE);
			holder.imageListLayout.setVisibility(View.GONE);
			// With one image only big_img is shown. With three, the row is shown and album_img_0
			// to album_img_2 are filled.
			if(feedback.imgList.size() > 0){
				if(feedback.imgList.size() == 1){
					holder.bigImageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imageUrl + feedback.imgList.get(0), holder.bigImageView, itemOptions);
				}else{
					holder.imageListLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < feedback.imgList.size(); i++) {
						imageLoader.displayImage(imageUrl + feedback.imgList.get(i), holder.albumImages[i], itemOptions);
					}
				}
			}
			return view;
		}
		
		class FeedbackViewHolder{
			public TextView timeView;
			public ImageView avatarView;
			public TextView contentView;
			public ImageView bigImageView;
			public View imageListLayout;
			/**
			 * Four slots, matching album_img_0 to album_img_3 in the row layout.
			 */
			public ImageView[] albumImages = new ImageView[4];
			public View serviceLayout;
			public ImageView serviceAvatarView;
			public TextView serviceContentView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order2);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.str_mine_feebackmsg);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		initViews();
		onRefresh();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		LLUser user = AppContext.getInstance().getLoginUser();
		// This runs before onRefresh in onCreate, so the avatar URL is set before any row is
		// bound.
		userAvatarUrl = user.tupian;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public BaseAdapter createAdapter(List<FeeBack> list) {
		return new FeedbackAdapter(this,list);
	}

	@Override
	public void loadPage(int page) {
		
		AppContext.getInstance().getYjfkList(page+"", new ApiCallback(this, false,false) {
			@Override
			public void onSuccess(int resultCode, String ret)
					throws Exception {
				JSONObject json = JSON.parseObject(ret);
				// The base URL the adapter prepends to every image name. It is replaced on each
				// page load.
				imageUrl = json.getString("tupianurl");
				ResultList<FeeBack> result = new ResultList<FeeBack>();
				result.parse(json.getString("list"),FeeBack.class);
				
				for (int i = 0; i < result.getList().size(); i++) {
					FeeBack f = result.getList().get(i);
					// Each entry's list field holds a JSON array of image names as text. It is
					// parsed here into imgList before the adapter reads it.
					f.imgList = JSON.parseArray(f.list,
							String.class);
				}
				
				handleResult(result.getPageSize(), result);
			}

			@Override
			public void onFailure(int resultCode, String ret) {
				// A failed load is reported to the base list as -1 with no data.
				handleResult(-1, null);
			}
		});
	}

	@Override
	public boolean isSameItem(FeeBack s1, FeeBack s2) {
		// Never reports two entries as the same.
		return false;
	}
}
