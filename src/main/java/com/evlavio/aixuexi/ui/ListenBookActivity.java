/*
 * Shows a paged list of audio items, each row with an image, title, text and two counts, and opens
 * the detail screen for a tapped item. For each page, the response holds an image base URL in
 * tupianurl and the items as a JSON string in list. The items are parsed into a ResultList and
 * passed to handleResult with the page size, or with -1 and null on failure. The base URL is kept
 * in iconBaseUrl and joined with each item's tupian, both for row images and for the detail
 * screen.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

/**
 * 听名师讲书
 */
public class ListenBookActivity extends BaseListActivity<AudioData> implements View.OnClickListener {

	/**
	 * Set again by every successful page, so rows from earlier pages also use the latest base; it
	 * is null until the first response arrives.
	 */
	private String iconBaseUrl;
	private BaseAdapter adapter;
	private ImageView searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listenbook);
		((TextView) findViewById(R.id.head_title)).setText(R.string.str_listen_book);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		initViews();
		onRefresh();
	}

	@Override
	protected void initViews() {
		// The search icon is shown and wired before super.initViews runs the base setup.
		searchButton = (ImageView) findViewById(R.id.iv_right2);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
		searchButton.setImageResource(R.drawable.ic_search_normal);
		super.initViews();
	}

	@Override
	public boolean isSameItem(AudioData obj1, AudioData obj2) {
		return false;
	}

	@Override
	public void onItemClick(int position, AudioData data) {
		// The image address is plain concatenation: a base of "img/" and a tupian of "a.jpg" give
		// "img/a.jpg".
		Navigator.openListenBookDetail(this, data.gid, data.mcheng, iconBaseUrl + data.tupian);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		}
	}

	@Override
	public BaseAdapter createAdapter(List<AudioData> items) {
		adapter = new AudioAdapter(this, items);
		return adapter;
	}

	@Override
	public void loadPage(int page) {
		AppContext.getInstance().getYinpin("" + page, new ApiCallback(this,
				false) {
			@Override
			public void onSuccess(int statusCode, String json) throws Exception {
				JSONObject jsonObj = JSON.parseObject(json);
				// Read before the items are parsed, so the adapter already has the new base when
				// handleResult updates the list.
				iconBaseUrl = jsonObj.getString("tupianurl");
				ResultList<AudioData> audioList = new ResultList<AudioData>();
				// list is itself a JSON string and is parsed a second time into AudioData items.
				audioList.parse(jsonObj.getString("list"), AudioData.class);
				handleResult(audioList.getPageSize(), audioList);
			}

			@Override
			public void onFailure(int statusCode, String json) {
				handleResult(-1, null);
			}
		});
	}

	class AudioAdapter extends BaseListAdapter<AudioData> implements ImageOptions {

		public AudioAdapter(Activity context, List<AudioData> dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AudioViewHolder holder;
			// Recycled rows carry their holder in the tag, and every field below is set again for
			// each position.
			if (convertView == null) {
				holder = new AudioViewHolder();
				convertView = inflater.inflate(R.layout.listview_listen_book,
						null);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
				holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
				holder.payCountText = (TextView) convertView.findViewById(R.id.item_pay_count);
				holder.payCollectText = (TextView) convertView.findViewById(R.id.item_pay_collect);
				convertView.setTag(holder);
			} else {
				holder = (AudioViewHolder) convertView.getTag();
			}
			AudioData data = dataList.get(position);
			holder.nameText.setText(data.mcheng);
			holder.contentText.setText(data.jshao);
			holder.payCountText.setText(data.fwl);
			holder.payCollectText.setText(data.sc);
			// Built the same way as in onItemClick, so a row and its detail screen show the same
			// image.
			String url = iconBaseUrl + data.tupian;
			imageLoader.displayImage(url, holder.icon, itemOptions);
			return convertView;
		}

		class AudioViewHolder {
			public ImageView icon;
			public TextView nameText;
			public TextView contentText;
			public TextView payCountText;
			public TextView payCollectText;
		}
	}
}
