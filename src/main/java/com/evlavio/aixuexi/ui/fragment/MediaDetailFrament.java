/*
 * Shows a media item's title, type, school, teacher and description. newInstance passes them in
 * through the arguments bundle, and onCreate reads them back. Each value goes into its own
 * TextView with a label in front, except the title, and an empty or missing value hides its view.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;

public class MediaDetailFrament extends Fragment implements LoveLearnSyncImg {

	private String title;
	private String type;

	private String school;
	private String teach;
	private String desc;

	private TextView tv_title;
	private TextView tv_type;
	private TextView tv_school;
	private TextView tv_teach;
	private TextView tv_desc;

	/**
	 * These bundle keys must match the ones read in onCreate; null values are stored as they are
	 * and later hide their views.
	 */
	public static MediaDetailFrament newInstance(String title, String type, String school, String teach, String desc) {
		MediaDetailFrament f = new MediaDetailFrament();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("type", type);

		b.putString("school", school);
		b.putString("teach", teach);

		b.putString("desc", desc);

		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			type = bundle.getString("type");

			school = bundle.getString("school");
			teach = bundle.getString("teach");

			desc = bundle.getString("desc");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_media_detail, null);
		initFreamView(view);
		return view;
	}

	private void initFreamView(View view) {

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_teach = (TextView) view.findViewById(R.id.tv_teach);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);

		setTextView(tv_title, "", title);
		setTextView(tv_type, "类型：", type);
		setTextView(tv_school, "学校：", school);
		setTextView(tv_teach, "教师：", teach);
		setTextView(tv_desc, "简介：", desc);

	}

	/**
	 * Empty or null text hides the view with GONE, so it takes no space. Otherwise the header is
	 * put in front of the text: header "学校：" with school "A" shows "学校：A".
	 */
	private void setTextView(TextView view, String header, String title) {
		if (TextUtils.isEmpty(title)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(header + title);
		}
	}
}
