/*
 * Shows a full-screen form that either adds a weekly reading task to one or more weekdays or edits
 * an existing task item. Which mode applies comes from opType, set in the arguments by the two
 * factory methods. The form collects start and end time, task type, repeat count and the chosen
 * book parts. The parts arrive as an EventBus SelectionEvent after the read directory is opened.
 * save checks every field, then posts either a list of ReadWeekTask (add) or a TaskEvent of type 0
 * carrying the changed ReadWeekTaskItem (edit), so the caller must be subscribed to those types.
 * The EventBus registration happens in onCreate and is undone in onDestroy().
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookPart;
import com.evlavio.aixuexi.bean.ReadWeekTask;
import com.evlavio.aixuexi.bean.ReadWeekTaskItem;
import com.evlavio.aixuexi.bean.TaskEvent;
import com.evlavio.aixuexi.widget.TaskTimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.ixvetor.app.widget.ListItemAdapter;
import net.ixvetor.app.widget.MtGridLayout;
import net.ixvetor.app.widget.NoScrollGridView;

import ui.dialog.SimpleAlertDialog;

public class ReadTaskHelper extends DialogFragment implements View.OnClickListener {
	/**
	 * An array index is one less than the stored type code lx, so lx 1 maps to the first entry and
	 * lx 2 to the second.
	 */
	public static final String[] taskTypes = { "点读", "连读" };
	private TextView startTimeView, endTimeView, taskTypeView, taskNumView, selectClassView;
	private View weekLayout;
	/**
	 * 0添加 1编辑
	 */
	private int opType;
	/**
	 * Set only in edit mode; save writes the form values back into this same object before posting
	 * it.
	 */
	private ReadWeekTaskItem taskItem;
	/**
	 * Add mode only: one ReadWeekTask per weekday index in week_list, each with an isSelect flag
	 * that WeekSelectAdapter toggles and save reads.
	 */
	private List<ReadWeekTask> weekTasks = new ArrayList<>();
	private String dayOfWeek;
	/**
	 * Zero means nothing has been chosen yet, which is why save rejects any type or count at or
	 * below 0.
	 */
	private int taskType = 0;
	private int repeatCount = 0;
	private List<BookPart> selectedParts = new ArrayList<>();
	public String selectedGroupId;

	/**
	 * addDay is compared as text with the names built from the week_list indices, so the matching
	 * weekday is forced selected in the grid.
	 */
	public static ReadTaskHelper newInstanceForDays(String addDay, ArrayList<Integer> list) {
		ReadTaskHelper f = new ReadTaskHelper();
		f.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

		Bundle bundle = new Bundle();
		bundle.putInt("opType", 0);
		bundle.putString("dayOfWeek", addDay);
		bundle.putIntegerArrayList("week_list", list);
		f.setArguments(bundle);

		return f;
	}

	public static ReadTaskHelper newInstanceForEdit(ReadWeekTaskItem taskItem) {
		ReadTaskHelper f = new ReadTaskHelper();
		f.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

		Bundle bundle = new Bundle();
		bundle.putInt("opType", 1);
		bundle.putSerializable("ReadWeekTaskItem", taskItem);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		Bundle extras = getArguments();
		// opType decides which argument keys are read: add reads dayOfWeek and week_list, and edit
		// reads the serialized item.
		opType = extras.getInt("opType");
		if (opType == 0) {// 添加
			dayOfWeek = extras.getString("dayOfWeek");
			ArrayList<Integer> list = extras.getIntegerArrayList("week_list");
			// For week_list [0, 2], two ReadWeekTask objects are created, named weekDayNames[0]
			// and weekDayNames[2], in list order.
			for (int i = 0; i < list.size(); i++) {
				ReadWeekTask weekTask = new ReadWeekTask();
				weekTask.dayOfWeek = ReadWeekTaskActivity.weekDayNames[list.get(i)];
				weekTasks.add(weekTask);
			}
		} else {// 编辑
			taskItem = (ReadWeekTaskItem) extras.getSerializable("ReadWeekTaskItem");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_read_add_task, null);
		// 设置标题
		TextView title = (TextView) view.findViewById(R.id.head_title);
		title.setText(R.string.str_read_weektask);

		// 返回按钮
		ImageView back = (ImageView) view.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);

		// 输入控件
		initView(view);

		return view;
	}

	private void initView(View view) {
		weekLayout = view.findViewById(R.id.ll_week);
		view.findViewById(R.id.ll_start_time).setOnClickListener(this);
		view.findViewById(R.id.ll_end_time).setOnClickListener(this);
		view.findViewById(R.id.ll_task_type).setOnClickListener(this);
		view.findViewById(R.id.ll_task_num).setOnClickListener(this);
		view.findViewById(R.id.ll_select_class).setOnClickListener(this);
		view.findViewById(R.id.btn_finish).setOnClickListener(this);

		startTimeView = (TextView) view.findViewById(R.id.start_time);
		endTimeView = (TextView) view.findViewById(R.id.end_time);
		taskTypeView = (TextView) view.findViewById(R.id.task_type);
		taskNumView = (TextView) view.findViewById(R.id.task_num);
		selectClassView = (TextView) view.findViewById(R.id.select_class);

		if (opType == 0) {// 添加
			weekLayout.setVisibility(View.VISIBLE);
			NoScrollGridView grid = (NoScrollGridView) view.findViewById(R.id.grid_week_select);
			WeekSelectAdapter adapter = new WeekSelectAdapter(getActivity(), weekTasks);
			grid.setAdapter(adapter);
		} else {
			// Edit mode hides the weekday grid and preloads every field. rw is parsed back into
			// selectedParts, so save can serialize the same parts again if no new selection
			// arrives.
			weekLayout.setVisibility(View.GONE);
			selectedParts.clear();
			selectedParts.addAll(JSON.parseArray(taskItem.rw, BookPart.class));
			selectedGroupId = taskItem.spgid;
			
			taskType = taskItem.lx;
			repeatCount = taskItem.cishu;
			
			startTimeView.setText(taskItem.kssj);
			endTimeView.setText(taskItem.jssj);
			// lx is stored one-based, so it is shifted down: lx 2 shows taskTypes[1].
			taskTypeView.setText(taskTypes[taskType - 1]);
			taskNumView.setText(repeatCount + "次");
			selectClassView.setText(taskItem.rwDesc);
		}
	}

	/**
	 * A type of 0 edits the start time; any other value edits the end time.
	 */
	private void showTimePicker(final int type) {
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		TimePickerDialog dlg = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero-padded 24-hour text, for example hour 8 and minute 5 become "08:05".
				String timeString = String.format("%02d:%02d", hourOfDay, minute);
				if (type == 0) {
					String endTime = endTimeView.getText().toString();
					// A new start time is checked only when an end time already exists. A
					// compareTime result of 1 for the pair (start, end) rejects the pick and keeps
					// the old value. The end-time branch checks the same pair in the same order.
					if (!TextUtils.isEmpty(endTime) && TaskTimeUtils.compareTime(timeString, endTime) == 1) {// 时间错误
						Toast.makeText(getActivity(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
					} else {
						startTimeView.setText(timeString);
					}
				} else {
					String startTime = startTimeView.getText().toString();
					if (!TextUtils.isEmpty(startTime) && TaskTimeUtils.compareTime(startTime, timeString) == 1) {// 时间错误
						Toast.makeText(getActivity(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
					} else {
						endTimeView.setText(timeString);
					}
				}
			}
		}, hour, minute, true);
		dlg.show();
	}

	private void showTaskTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择").setItems(taskTypes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				taskTypeView.setText(taskTypes[which]);
				// which counts from 0 but the type is stored from 1, so tapping the second entry
				// stores 2.
				taskType = which + 1;
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void showRepeatDialog() {
		List<Integer> items = new ArrayList<>();
		// The counts offered run from 1 to 50 and are laid out six per row.
		for (int i = 1; i <= 50; i++) {
			items.add(i);
		}

		final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), null, "", "", "");

		MtGridLayout grid = new MtGridLayout(getActivity());
		grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setColumnCount(6);
		grid.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the tag holds the item position, the count is one more
				if (v.getTag() instanceof Integer) {
					Integer value = (Integer) v.getTag();
					taskNumView.setText((value + 1) + "次");
					repeatCount = value + 1;
				}
				// The dialog closes even when the tag is not an Integer, and in that case the
				// repeat count stays unchanged.
				dialog.dismiss();
			}
		});
		grid.setAdapter(new NumberListAdapter(getActivity(), items));

		dialog.hideFooter();
		dialog.setCustomView("请选择任务重复次数", grid);
		dialog.show();
	}

	/**
	 * EventBus calls this on the main thread. It replaces rather than merges the chosen parts and
	 * the group id, and shows the event title as the description that save stores.
	 */
	public void onEventMainThread(ReadDirectoryActivity.SelectionEvent event) {
		selectedParts.clear();
		selectClassView.setText(event.title);
		selectedParts.addAll(event.parts);
		selectedGroupId = event.bookId;
	}

	private void save() {
		String startTime = startTimeView.getText().toString();
		String endTime = endTimeView.getText().toString();
		String rwDesc = selectClassView.getText().toString();
		if (TextUtils.isEmpty(startTime)) {
			Toast.makeText(getActivity(), "请选择开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			Toast.makeText(getActivity(), "请选择结束时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (taskType <= 0) {
			Toast.makeText(getActivity(), "请选择任务类型", Toast.LENGTH_SHORT).show();
			return;
		}
		if (repeatCount <= 0) {
			Toast.makeText(getActivity(), "请选择任务次数", Toast.LENGTH_SHORT).show();
			return;
		}
		// A non-empty part list and a group id are both required, so an edit item with parts but
		// no spgid still fails here.
		if (selectedParts.size() <= 0 || TextUtils.isEmpty(selectedGroupId)) {
			Toast.makeText(getActivity(), "请选择课时", Toast.LENGTH_SHORT).show();
			return;
		}

		// The parts are serialized once, and the same JSON string is shared by every item created
		// below.
		String rw = JSON.toJSONString(selectedParts);
		if (opType == 0) {
			List<ReadWeekTask> tasks = new ArrayList<>();
			// Only selected weekdays get a new item appended to their own list, and those same
			// ReadWeekTask objects are posted. For example, with two of five weekdays ticked, the
			// posted list holds two entries.
			for (int i = 0; i < weekTasks.size(); i++) {
				ReadWeekTask weekTask = weekTasks.get(i);
				if (weekTask.isSelect) {
					ReadWeekTaskItem taskItem = new ReadWeekTaskItem();
					taskItem.kssj = startTime;
					taskItem.jssj = endTime;
					taskItem.lx = taskType;
					taskItem.cishu = repeatCount;
					taskItem.rw = rw;
					taskItem.rwDesc = rwDesc;
					taskItem.spgid = selectedGroupId;
					weekTask.list.add(taskItem);
					tasks.add(weekTask);
				}
			}

			if (tasks.size() > 0) {
				EventBus.getDefault().post(tasks);
				dismiss();
			} else {
				// With no weekday selected nothing is posted and the form stays open.
				Toast.makeText(getActivity(), "请选择星期", Toast.LENGTH_SHORT).show();
			}
		} else {
			taskItem.kssj = startTime;
			taskItem.jssj = endTime;
			taskItem.lx = taskType;
			taskItem.cishu = repeatCount;
			taskItem.rw = rw;
			taskItem.rwDesc = rwDesc;
			taskItem.spgid = selectedGroupId;
			EventBus.getDefault().post(new TaskEvent(0, taskItem));
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			dismiss();
			break;
		case R.id.ll_start_time:
			showTimePicker(0);
			break;
		case R.id.ll_end_time:
			showTimePicker(1);
			break;
		case R.id.ll_task_type:
			showTaskTypeDialog();
			break;
		case R.id.ll_task_num:
			showRepeatDialog();
			break;
		case R.id.ll_select_class:
			// The chosen parts come back later through onEventMainThread, not as a return value
			// here.
			Navigator.openReadDirectory(getActivity());
			break;
		case R.id.btn_finish:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * @Desc 任务重复次数列表
	 */
	class NumberListAdapter extends ListItemAdapter<Integer> {

		/**
		 * Each cell shows its Integer as plain text in the letter-title item layout.
		 */
		private LayoutInflater inflater;

		public NumberListAdapter(Context context, List<Integer> data) {
			super(context);
			this.items = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public final View createView(int position) {
			final View view = inflater.inflate(R.layout.tasklist_letter_title_item, null);
			TextView title = (TextView) view.findViewById(R.id.citylist_letter_textview);
			title.setText("" + items.get(position));
			return view;
		}
	}

	class WeekSelectAdapter extends ListItemAdapter<ReadWeekTask> {

		private LayoutInflater inflater;

		public WeekSelectAdapter(Context context, List<ReadWeekTask> data) {
			super(context);
			this.items = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public final View createView(int position) {
			final View view = inflater.inflate(R.layout.listitem_select_week, null);
			TextView title = (TextView) view.findViewById(R.id.name);
			// weekTask is final so the click listener flips the flag on the same object that save
			// later reads.
			final ReadWeekTask weekTask = items.get(position);

			// the day the task is added from is always selected and cannot be toggled
			if (TextUtils.equals(dayOfWeek, weekTask.dayOfWeek)) {
				weekTask.isSelect = true;
				title.setEnabled(false);
			} else {
				title.setEnabled(true);
			}

			title.setText(weekTask.dayOfWeek);
			title.setSelected(weekTask.isSelect);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					weekTask.isSelect = !weekTask.isSelect;
					// Redrawing rebuilds every cell, so the selected state shown always matches
					// each isSelect flag.
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering matches the registration made when the arguments were read, so no
		// SelectionEvent reaches this form after onDestroy().
		EventBus.getDefault().unregister(this);
	}
}
