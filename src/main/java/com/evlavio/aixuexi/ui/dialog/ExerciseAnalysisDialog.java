/*
 * Shows a full-screen analysis of a list of answered exercises. A header grid with four columns
 * marks each exercise right or wrong, and the list below gives each question with its options and
 * explanation. The list arrives in the fragment arguments and is read in onCreate into exerList,
 * which both adapters share, so onCreate must run before initView builds them. Pressing back
 * dismisses the dialog and also finishes the host activity.
 */
package com.evlavio.aixuexi.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ExerAnswer;
import com.evlavio.aixuexi.bean.ExerData;

import net.ixvetor.app.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.regex.Pattern;

import net.ixvetor.app.widget.MtGridLayout;

public class ExerciseAnalysisDialog extends DialogFragment implements View.OnClickListener {

	private ListView listView;
	private MtGridLayout gridLayout;
	private ArrayList<ExerData> exerList = new ArrayList<ExerData>();

	public static ExerciseAnalysisDialog newInstance(ArrayList<ExerData> list) {
		ExerciseAnalysisDialog dialog = new ExerciseAnalysisDialog();
		dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

		Bundle bundle = new Bundle();
		bundle.putSerializable("mList", list);
		dialog.setArguments(bundle);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, exerList stays the empty list from its initializer, so both
			// adapters show nothing.
			exerList = (ArrayList<ExerData>) bundle.getSerializable("mList");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_exer_analyze, null);
		((TextView) result.findViewById(R.id.head_title)).setText("试题分析");
		((ImageView) result.findViewById(R.id.action_bar_back))
				.setOnClickListener(this);
		initView(result);
		return result;
	}

	/**
	 * The grid sits inside a header view added to the list, so it scrolls with the analysis items
	 * instead of staying fixed.
	 */
	private void initView(View root) {
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.exer_analy_header_layout, null);
		gridLayout = (MtGridLayout) headerView.findViewById(R.id.mt_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridLayout.setLayoutParams(params);
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridLayout.setColumnCount(4);
		gridLayout.setAdapter(new ResultGridAdapter());
		listView = (ListView) root.findViewById(R.id.base_list);
		listView.addHeaderView(headerView);
		listView.setAdapter(new AnalysisListAdapter(getActivity()));
	}

	/**
	 * Labels for single-choice options. The index wraps modulo the array length, so a tenth option
	 * (i = 9) is labelled A again.
	 */
	String[] optionLabels = { "A", "B", "C", "D", "E", "F", "G", "H", "I" };

	public class AnalysisListAdapter extends BaseListAdapter<ExerData> implements
			ImageOptions {

		public AnalysisListAdapter(Activity activity) {
			super(activity, exerList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AnalysisViewHolder holder;
			// Inflates and caches the four text views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new AnalysisViewHolder();
				convertView = inflater.inflate(R.layout.listview_exer_analyze, null);
				holder.indexView = (TextView) convertView
						.findViewById(R.id.item_index);
				holder.questionView = (TextView) convertView
						.findViewById(R.id.item_que);
				holder.optionView = (TextView) convertView
						.findViewById(R.id.item_op);
				holder.analysisView = (TextView) convertView
						.findViewById(R.id.item_ana);
				convertView.setTag(holder);
			} else {
				holder = (AnalysisViewHolder) convertView.getTag();
			}
			ExerData item = dataList.get(position);
			// Numbers are 1-based positions in exerList, not ids from the data.
			holder.indexView.setText((position + 1) + "");
			holder.questionView.setText(item.timu);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < item.list.size(); i++) {
				ExerAnswer answer = item.list.get(i);
				// dalx selects how options are rendered: 1 lists each answer with a letter label
				// and a blank line, 3 lists pairs taken from a '^'-separated answer, and any other
				// value leaves the option text empty.
				if (item.dalx == 1) {
					builder.append(optionLabels[i % optionLabels.length] + "："
							+ answer.daan + '\n' + '\n');
				} else if (item.dalx == 3) {
					try {
						// The character class matches a single '^', so "x^^y" splits into "x", "",
						// "y" and the line shows "x —— y". An answer with fewer than three parts
						// throws on parts[2] and is caught.
						String parts[] = TextUtils.split(answer.daan,
								Pattern.compile("[\\^\\^]"));
						builder.append(parts[0] + " —— " + parts[2] + '\n'
								+ '\n');
					} catch (Exception e) {
						// answers without the expected format are skipped
					}
				}
			}

			holder.optionView.setText(builder);
			holder.analysisView.setText(item.beizhu);
			return convertView;
		}

		class AnalysisViewHolder {
			public TextView indexView;
			public TextView questionView;
			public TextView optionView;
			public TextView analysisView;
		}

	}

	public class ResultGridAdapter extends BaseListAdapter<ExerData> implements
			ImageOptions {

		/**
		 * Built from initView while the fragment is attached, so getActivity() is non-null here.
		 */
		public ResultGridAdapter() {
			super(getActivity(), exerList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultViewHolder holder;
			if (convertView == null) {
				holder = new ResultViewHolder();
				convertView = inflater.inflate(R.layout.listview_exer_result, null);
				holder.indexView = (TextView) convertView
						.findViewById(R.id.item_index);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView
						.setTag(holder);
			} else {
				holder = (ResultViewHolder) convertView.getTag();
			}
			ExerData exerData = dataList.get(position);
			holder.indexView.setText((position + 1) + "");
			// The selected state is set from isAnswerTrue together with the label, so a recycled
			// row never keeps the previous item's state.
			convertView.setSelected(exerData.isAnswerTrue);
			if (exerData.isAnswerTrue) {
				holder.nameView.setText("正确");
			} else {
				holder.nameView.setText("答错");
			}
			return convertView;
		}

		class ResultViewHolder {
			public TextView indexView;
			public TextView nameView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			dismiss();
			// Because the activity is finished as well, back leaves the whole screen, not just the
			// dialog.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
