/*
 * Lists nurseries fetched from the server and lets the user enter one or pay for it. loadNurseries
 * runs at start and on pull-to-refresh, refills the nurseries list in place from the JSON response
 * and notifies the adapter. Picking a row stores its NurseryInfo in AppContext, posts
 * "refreshYeyGrade" on the EventBus and closes the screen. The activity reloads when it receives
 * "refreshYeyGrade2".
 */
package com.evlavio.aixuexi.ui.book;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.NurseryInfo;

import de.greenrobot.event.EventBus;

import net.ixvetor.app.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseActivity;

public class YeyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private ImageView rightIcon;
	private ListView listView;
	protected SwipeRefreshLayout refreshLayout;
	private NurseryAdapter adapter;
	/**
	 * Prefix for row image URLs, taken from tupianurl in the last successful response.
	 */
	private String imageBaseUrl;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	public List<NurseryInfo> nurseries = new ArrayList<NurseryInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so onEventMainThread receives events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_book_list);
		((TextView) findViewById(R.id.head_title)).setText("教材选择");
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		rightIcon = (ImageView) findViewById(R.id.iv_right2);
		rightIcon.setVisibility(View.GONE);
		initViews();
	}

	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setColorSchemeResources(R.color.base_color1, R.color.base_color2, R.color.base_color3, R.color.base_color4);
		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.base_list);
		adapter = new NurseryAdapter(this, nurseries);

		listView.setAdapter(adapter);
		loadNurseries();
	}

	@Override
	public void onRefresh() {
		loadNurseries();
	}

	private void loadNurseries() {
		// The spinner turns on for every load, including the first one from initViews; both
		// callbacks turn it off.
		refreshLayout.setRefreshing(true);
		AppContext.getInstance().getYey(new ApiCallback(this, true) {

			@Override
			public void onFailure(int errorCode, String msg) {
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(int errorCode, String resp) throws Exception {
				// list.list is a JSON array string, parsed separately into NurseryInfo objects.
				BaseDataList list = JSON.parseObject(resp, BaseDataList.class);
				imageBaseUrl = list.tupianurl;
				nurseries.clear();
				nurseries.addAll(JSON.parseArray(list.list, NurseryInfo.class));
				adapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
			}
		});
	}

	private void startPay(String classID, String className, double price) {
		// Opens payment with type 2 and the row's gid, name and price.
		Navigator.openPay(YeyListActivity.this, 2, classID, className, price);
	}

	class NurseryAdapter extends BaseListAdapter<NurseryInfo> implements ImageOptions {
		private int screenWidth;

		public NurseryAdapter(Activity activity, List<NurseryInfo> list) {
			super(activity, list);
			screenWidth = Navigator.gridItemSize(activity)[0];
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Rows are recycled: a holder is made once per inflated view and found again through
			// the view tag.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_book_layout, parent, false);
				NurseryViewHolder holder = new NurseryViewHolder(view);
				view.setTag(holder);
			}

			final NurseryViewHolder holder = (NurseryViewHolder) view.getTag();
			final NurseryInfo info = items.get(position);
			holder.nameView.setText(info.mcheng);
			holder.contentView.setText(info.jshao);

			// A zero or negative price puts the free label in the original-price view and hides
			// the current price.
			if (info.jiage <= 0) {
				holder.currentPriceView.setVisibility(View.GONE);
				holder.originalPriceView.setText("免费中");
			} else {
				holder.currentPriceView.setVisibility(View.VISIBLE);
				holder.originalPriceView.setText("原价：" + info.yuanjia + "元");
				holder.currentPriceView.setText("现价：" + info.jiage + "元");
			}

			if (info.payzt == 1) {
				holder.buyButton.setVisibility(View.GONE);
				// Listeners are reset on every bind so a recycled row does not act on the item it
				// showed before.
				holder.onlineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The choice is stored in AppContext, and other screens learn of it from
						// the "refreshYeyGrade" event before this screen closes.
						AppContext.getInstance().setNurseryInfo(info);
						EventBus.getDefault().post("refreshYeyGrade");
						finish();
					}
				});
				holder.onlineButton.setText("进入学习");
			} else {
				holder.onlineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AppContext.getInstance().setNurseryInfo(info);
						EventBus.getDefault().post("refreshYeyGrade");
						finish();
					}
				});
				holder.buyButton.setVisibility(View.VISIBLE);
				holder.buyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startPay(info.gid, info.mcheng, info.jiage);
					}
				});
				holder.onlineButton.setText("免费试读");
			}

			// The full image URL is the response's tupianurl prefix plus the row's tupian.
			String itemImgUrl = imageBaseUrl + info.tupian;
			if (!TextUtils.isEmpty(itemImgUrl)) {
				imageLoader.displayImage(itemImgUrl, holder.pictureView, itemOptions);
			}

			return view;
		}

		class NurseryViewHolder {
			public ImageView pictureView;
			public TextView nameView;
			public TextView contentView;
			public TextView originalPriceView;
			public TextView currentPriceView;
			public Button onlineButton;
			public Button buyButton;
			public ProgressBar downloadProgress;
			public TextView remainView;

			public NurseryViewHolder(View view) {
				pictureView = (ImageView) view.findViewById(R.id.item_img);
				nameView = (TextView) view.findViewById(R.id.item_name);
				contentView = (TextView) view.findViewById(R.id.item_content);
				originalPriceView = (TextView) view.findViewById(R.id.item_price1);
				currentPriceView = (TextView) view.findViewById(R.id.item_price2);
				onlineButton = (Button) view.findViewById(R.id.item_online);
				buyButton = (Button) view.findViewById(R.id.item_buy);
				// Strike-through is set once per inflated row, so it applies to whatever text the
				// original-price view later shows.
				originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
				remainView = (TextView) view.findViewById(R.id.tv_rem_nu);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		}
	}

	/**
	 * EventBus delivers String events here on the main thread; only "refreshYeyGrade2" reloads the
	 * list.
	 */
	public void onEventMainThread(String e) {
		if (TextUtils.equals("refreshYeyGrade2", e)) {
			onRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from holding this finished activity.
		EventBus.getDefault().unregister(this);
	}

}
