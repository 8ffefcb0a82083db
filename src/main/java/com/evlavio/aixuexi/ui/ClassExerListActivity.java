/*
 * Shows a paged list of exercise points for the chapter in the "gid" extra, under a header that
 * shows the "videoName" extra. For each page requested, getZsd's response is parsed into a
 * ResultList and passed to handleResult with its page size, or with -1 and null on failure.
 * Tapping a row opens that point's exercise details, passing its gid and zsd along with videoName.
 * Rows cycle through seven background drawables, and the lock icon's selected state reflects each
 * point's islock value.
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

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.KnowLedge;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListFragmentActivity;
import net.ixvetor.app.bean.ResultList;

/**
 * 巩固练习
 */
public class ClassExerListActivity extends
		BaseListFragmentActivity<KnowLedge> implements View.OnClickListener {

	/** 当前章节 */
	private String gid;

	/** 视频名称 */
	private String videoName;

	/** 章节名称 */
	private TextView partText;
	/** 练习量 */
	private TextView opCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read first so the header text and the first page request already have
		// them.
		gid = getIntent().getStringExtra("gid");
		videoName = getIntent().getStringExtra("videoName");
		setContentView(R.layout.activity_class_exer_list);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.str_class_exer);
		findViewById(R.id.action_bar_back).setOnClickListener(this);

		initViews();
		onRefresh();
	}

	@Override
	protected View createHeaderView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_class_exer_header, null);
		partText = (TextView) view.findViewById(R.id.class_part);
		opCountText = (TextView) view.findViewById(R.id.class_op_count);
		partText.setText(videoName);
		return view;
	}

	@Override
	public BaseAdapter createAdapter(List<KnowLedge> items) {
		return new ExerAdapter(this, items);
	}

	@Override
	public boolean isSameItem(KnowLedge obj1, KnowLedge obj2) {
		return false;
	}

	@Override
	public void onItemClick(int position, KnowLedge data) {
		Navigator.openExerDetails(this, data.gid, videoName, data.zsd);
	}

	@Override
	public void loadPage(int page) {
		// The page number is sent as a string, so page 2 becomes "2".
		AppContext.getInstance().getZsd(gid, "" + page, new ApiCallback(this, false) {
			@Override
			public void onSuccess(int statusCode, String json) throws Exception {
				ResultList<KnowLedge> resultList = new ResultList<KnowLedge>();
				resultList.parse(json, KnowLedge.class);
				// The page size parsed from the response is passed to handleResult together with
				// the items.
				handleResult(resultList.getPageSize(), resultList);
			}

			@Override
			public void onFailure(int statusCode, String json) {
				handleResult(-1, null);
			}
		});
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

	class ExerAdapter extends BaseListAdapter<KnowLedge> {
		public ExerAdapter(Activity context, List<KnowLedge> dataList) {
			super(context, dataList);
		}

		/**
		 * Backgrounds repeat by position modulo 7; for example, position 9 uses index 2, which is
		 * ic_ex_item3.
		 */
		int[] itemBackgrounds = new int[] { R.drawable.ic_ex_item1,
				R.drawable.ic_ex_item2, R.drawable.ic_ex_item3,
				R.drawable.ic_ex_item4, R.drawable.ic_ex_item5,
				R.drawable.ic_ex_item6, R.drawable.ic_ex_item7 };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExerViewHolder holder;
			// A recycled row brings its holder through the tag, and every field below is set again
			// for each position so no values from an earlier row remain.
			if (convertView == null) {
				holder = new ExerViewHolder();
				convertView = inflater.inflate(
						R.layout.listitem_class_exer, null);
				holder.lineTop = convertView.findViewById(R.id.iv_line_top);
				holder.lockIcon = (ImageView) convertView
						.findViewById(R.id.iv_lock);
				holder.pointText = (TextView) convertView
						.findViewById(R.id.tv_point);
				holder.pointLayout = convertView.findViewById(R.id.ll_point);
				convertView.setTag(holder);
			} else {
				holder = (ExerViewHolder) convertView.getTag();
			}

			// The top connector line is hidden only on the first row, so the chain of points
			// starts with no line above it.
			if (position == 0) {
				holder.lineTop.setVisibility(View.INVISIBLE);
			} else {
				holder.lineTop.setVisibility(View.VISIBLE);
			}
			holder.pointLayout
					.setBackgroundResource(itemBackgrounds[position
							% itemBackgrounds.length]);

			KnowLedge data = dataList.get(position);
			// Only islock equal to "0" selects the lock icon; any other value, including null,
			// deselects it, because TextUtils.equals accepts null.
			if (TextUtils.equals(data.islock, "0")) {
				holder.lockIcon.setSelected(true);
			} else {
				holder.lockIcon.setSelected(false);
			}
			holder.pointText.setText(data.zsd);

			return convertView;
		}

		class ExerViewHolder {
			public View lineTop;
			public ImageView lockIcon;
			public View pointLayout;
			public TextView pointText;
		}
	}
}
