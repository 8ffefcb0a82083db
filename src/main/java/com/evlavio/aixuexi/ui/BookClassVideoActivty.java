/*
 * Plays a video lesson for the item named by the "gid" intent extra, shows its teacher details and
 * lists its knowledge points in one column, and handles the player's collect button. onCreate
 * reads gid, binds the views and then starts two separate requests. getPzsp builds the play list's
 * single MediaItem and fills the teacher views. getZszd fills knowledgeList and attaches an
 * adapter to the grid. The teacher field stays null until the first request succeeds. When the
 * screen is destroyed, a record running from startTime to that moment is sent for gid.
 */
package com.evlavio.aixuexi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.KnowLedge;
import com.evlavio.aixuexi.bean.VideoTeacher;
import com.evlavio.aixuexi.widget.ToastUtil;
import com.geniusgithub.mediaplayer.upnp.MediaItem;
import com.geniusgithub.mediaplayer.video.BaseVideoListPlayerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.widget.BaseItemAdapter;
import net.ixvetor.app.widget.MtGridLayout;

public class BookClassVideoActivty extends BaseVideoListPlayerActivity
		implements View.OnClickListener, ImageOptions {

	/** 名师 */
	private VideoTeacher teacher;
	/* 播放列表 */
	private List<MediaItem> playList = new ArrayList<MediaItem>();

	/* 教材gid */
	private String gid;
	/* 老师头像 */
	private ImageView faceImage;
	/* 老师播放量 */
	private TextView playText;
	/* 老师介绍 */
	private TextView infoText;
	/* 老师名 */
	private TextView userNameText;

	/** 知识点 */
	private MtGridLayout gridLayout;
	/** 知识点集合 */
	private List<KnowLedge> knowledgeList = new ArrayList<KnowLedge>();

	/** 开始时间 */
	private Date startTime = new Date();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_book_class_video;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// gid must be set before initViews and loadData, because both requests and every click
		// action send it; if the extra is absent it stays null and is passed on as null.
		gid = getIntent().getStringExtra("gid");
		initViews();
		loadData();
	}

	private void initViews() {
		findViewById(R.id.user_que).setOnClickListener(this);
		findViewById(R.id.class_exer).setOnClickListener(this);

		playText = (TextView) findViewById(R.id.tv_play);
		faceImage = (ImageView) findViewById(R.id.iv_face);
		userNameText = (TextView) findViewById(R.id.tv_username);
		infoText = (TextView) findViewById(R.id.tv_info);

		gridLayout = (MtGridLayout) findViewById(R.id.mt_grid);
		// A vertical layout with a column count of 1 puts each knowledge point on its own row.
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridLayout.setColumnCount(1);
	}

	private void loadData() {
		// 加载老师信息
		AppContext.getInstance().getPzsp(gid, new ApiCallback(this, false) {

			@Override
			public void onSuccess(int statusCode, String json) throws Exception {
				// This is the only place teacher is assigned, so the exercise button in onClick
				// does nothing until this response has been parsed.
				teacher = JSON.parseObject(json, VideoTeacher.class);

				// 添加到播放列表
				MediaItem mediaItem = new MediaItem();
				// Each successful response appends exactly one item, so the play list holds one
				// entry per teacher response.
				mediaItem.resource.url = teacher.getVideoUrl();
				mediaItem.id = teacher.gid;
				mediaItem.title = teacher.mcheng;
				// sc is copied as a string; updateCollectState later counts only "1" as collected.
				mediaItem.collectFlag = teacher.sc;
				mediaItem.imageUrl = teacher.getTeaImgUrl();
				playList.add(mediaItem);
				// This call comes after the add, so getPlayList already returns the new item when
				// it runs.
				onPlayListLoaded();

				imageLoader.displayImage(teacher.getTeaImgUrl(), faceImage,
						itemOptions);
				userNameText.setText(teacher.zhanghao);
				infoText.setText(teacher.jshao);
				playText.setText(teacher.fwl);
			}

			@Override
			public void onFailure(int statusCode, String json) {

			}

		});

		// 加载知识点
		AppContext.getInstance().getZszd(gid, new ApiCallback(this, false) {

			@Override
			public void onSuccess(int statusCode, String json) throws Exception {
				// Items are appended to the same list object the adapter receives, and the adapter
				// stores that reference rather than a copy.
				knowledgeList.addAll(JSON.parseArray(json, KnowLedge.class));
				gridLayout.setAdapter(new KnowLedgeAdapter(BookClassVideoActivty.this, knowledgeList));
			}

			@Override
			public void onFailure(int statusCode, String json) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.user_que:
			Navigator.openQuestionList(this, gid);
			break;
		case R.id.class_exer:// 打开练习列表
			// The exercise list needs the teacher's mcheng as its title, so the tap is ignored
			// while teacher is null.
			if(teacher != null){
				Navigator.openClassExerList(this, gid, teacher.mcheng);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected List<MediaItem> getPlayList() {
		return playList;
	}

	@Override
	protected void onShare(MediaItem mediaItem) {
		Navigator.shareContent(this, mediaItem.title, mediaItem.description, mediaItem.imageUrl,
				"http://app.example/xiazai.html");
	}

	@Override
	protected void updateCollectState(View v, MediaItem item) {
		// A null item leaves the collect state unchanged; otherwise only the exact string "1"
		// counts as collected, and "0", "" or null all show as not collected.
		if (item != null) {
			setCollected(TextUtils.equals("1", item.collectFlag));
		}
	}

	@Override
	protected void onCollectClick(View v, MediaItem item) {
		// The view's selected state picks the direction: unselected adds a collect for gid, and
		// selected cancels by item.id. setCollected runs only in onSuccess, so a failed call
		// leaves the button as it was.
		if (!v.isSelected()) {
			AppContext.getInstance().addCollect("1", gid, "", new ApiCallback(this, true) {
				@Override
				public void onSuccess(int statusCode, String json)
						throws Exception {
					setCollected(true);
					ToastUtil.show("添加收藏成功");
				}

				@Override
				public void onFailure(int statusCode, String json) {
				}
			});
		} else {
			AppContext.getInstance().cancelCollect(item.id, new ApiCallback(this, true) {
				@Override
				public void onSuccess(int statusCode, String json)
						throws Exception {
					setCollected(false);
					ToastUtil.show("已取消收藏");
				}

				@Override
				public void onFailure(int statusCode, String json) {
				}
			});
		}
	}

	/**
	 * Builds the rows of the knowledge grid, one per KnowLedge, each showing its zsd text.
	 */
	class KnowLedgeAdapter extends BaseItemAdapter<KnowLedge> {
		private LayoutInflater inflater;

		public KnowLedgeAdapter(Context context, List<KnowLedge> dataList) {
			super(context);
			this.dataList = dataList;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public final View getView(int position) {
			// There is no view to reuse here, so every call inflates a new row with no parent.
			View view = inflater.inflate(R.layout.listview_knowledge_layout,
					null);
			((TextView) view.findViewById(R.id.know_name)).setText(dataList
					.get(position).zsd);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// startTime was set when the activity object was created, so the span sent with gid covers
		// the whole life of the screen.
		AppContext.getInstance().addCzjl("5", gid, startTime, new Date(), null);
	}

}
