/*
 * Shows one week of reading tasks as an expandable list, with one group per day (Monday first) and
 * one child per task item. The opMode extra chooses between two modes: 0 views and starts tasks
 * under a completion bar chart, and 1 plans tasks and saves the week. The days either come from a
 * "dataList" extra, which bindTaskItems enriches with book details and time-out flags, or are
 * built as seven empty days from the "weekIndex" extra. The adapter, the delete listeners and
 * their callbacks all edit the shared taskList and then call notifyDataSetChanged. EventBus events
 * merge newly posted items, re-bind the list or update a finished reading count, between register
 * in onCreate and unregister in onDestroy.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DateFormatter;
import app.common.Navigator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPart;
import com.evlavio.aixuexi.bean.ReadWeekTask;
import com.evlavio.aixuexi.bean.ReadWeekTaskItem;
import com.evlavio.aixuexi.bean.TaskEvent;
import com.evlavio.aixuexi.receiver.TaskAlarmReceiver;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.book.download.DownloadState;
import com.evlavio.aixuexi.widget.TaskTimeUtils;
import com.github.mikephil.charting.charts.BarChart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;

import org.xutils.ex.DbException;

import app.update.StringUtils;

public class ReadWeekTaskActivity extends BaseFragmentActivity implements
        OnClickListener {
    /**
     * Indexed 0 for Monday through 6 for Sunday. loadIntentData and bindTaskItems pick a day's
     * name by its position, so taskList may hold at most seven days.
     */
    public final static String[] weekDayNames = { "周一", "周二", "周三", "周四", "周五",
            "周六", "周日" };
    private int weekIndex; // 0表示当前周，1表示下周

    /**
     * The adapter and the delete listeners and callbacks in this package share this same list
     * instance. Any change to it appears after notifyDataSetChanged.
     */
    ArrayList<ReadWeekTask> taskList = new ArrayList<ReadWeekTask>();
    private ExpandableListView listView;

    private BarChart chart;

    ReadWeekTaskAdapter adapter;

    /**
     * 0连接开始任务列表，1表示新增连读任务计划
     */
    private int opMode = 0;
    /**
     * The item and its day that startTaskItem opened in the reader. A later TaskEvent of type 1
     * writes the completed count back into them.
     */
    private ReadWeekTaskItem pendingItem;

    private ReadWeekTask pendingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Between the two calls, both onEventMainThread
        // methods receive posted day lists and TaskEvents.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_read_week_task);
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        // loadIntentData must run first, because setupViews reads taskList for the title, chart
        // and group expansion, and reads opMode to decide which views appear.
        loadIntentData();
        setupViews();

    }

    private void loadIntentData() {
        opMode = getIntent().getIntExtra("opMode", 0);
        @SuppressWarnings("unchecked")
        List<ReadWeekTask> dataList = (List<ReadWeekTask>) getIntent()
                .getSerializableExtra("dataList");
        // A list from the caller is used as given and then enriched. Without one, seven empty days
        // are generated for the requested week.
        if (dataList != null) {
            taskList.addAll(dataList);
            bindTaskItems();
        } else {
            weekIndex = getIntent().getIntExtra("weekIndex", 0);

            Calendar calendar = Calendar.getInstance();
            int dayOfWeekIndex = getDayOfWeekIndex(calendar);
            // 当前时间
            Date nowDate = calendar.getTime();

            // Moves the calendar to Monday of the target week, keeping the current time of day.
            // Example: on a Wednesday (index 3), week 0 goes back 2 days. Week 1 goes forward 7 -
            // 2 + 0 = 5 days to next Monday, and week 2 goes forward 12 days.
            if (weekIndex == 0) {
                if (dayOfWeekIndex != 1) {
                    calendar.add(Calendar.DAY_OF_YEAR, -(dayOfWeekIndex - 1));
                }
            } else {
                calendar.add(Calendar.DAY_OF_YEAR,
                        7 - (dayOfWeekIndex - 1) + (weekIndex - 1) * 7);
            }

            for (int i = 1; i <= 7; i++) {
                Date date = calendar.getTime();

                ReadWeekTask weekTask = new ReadWeekTask();
                // 以当前时间为准
                if (date.getTime() < nowDate.getTime()) {
                    // Days earlier than now cannot take new tasks. Each date keeps the current
                    // time of day, so today's date equals nowDate and stays addable, and so do
                    // later days.
                    weekTask.isEnAdd = false;
                } else {
                    weekTask.isEnAdd = true;
                }

                // px is the 1-based day order, from 1 for Monday to 7 for Sunday.
                weekTask.px = i;
                weekTask.riqi = date;
                weekTask.dayOfWeek = weekDayNames[i - 1];
                taskList.add(weekTask);
                // 递增天数
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
    }

    /**
     * Prepares a week for display. Each day is marked addable, named by its position and given a
     * day-level time-out flag from its date. Each item gets its book, a lesson-count description
     * and its own time-out flag. A TaskEvent of type 0 also re-runs this over the current list.
     */
    private void bindTaskItems() {
        for (int i = 0; i < taskList.size(); i++) {
            ReadWeekTask task = taskList.get(i);
            task.isEnAdd = true;
            task.dayOfWeek = weekDayNames[i];
            task.isTimeOut = TaskTimeUtils.compareDate(StringUtils
                    .formatDate(task.riqi));
            
            for (int j = 0; j < task.list.size(); j++) {
                ReadWeekTaskItem item = task.list.get(j);
                try {
                    // The book is looked up by item.spgid in the download database. On a
                    // DbException, that item gets no description or book, but its time-out flag
                    // below is still computed.
                    BookInfo bookInfo = DownloadService.getInstance().db
                            .findById(BookInfo.class, item.spgid);
                    String rwsj = item.rw;
                    // The lesson count is the number of BookPart entries in the item's rw JSON
                    // array. For example, three parts give the book name followed by "(共3课)".
                    int lessonCount = JSON.parseArray(rwsj, BookPart.class)
                            .size();
                    if (bookInfo != null) { // a book this phone has not listed yet is not stored
                        item.rwDesc = String.format("%s(共%s课)", bookInfo.mcheng,
                                lessonCount);
                    }
                    // Stored even when null. startTaskItem treats a null book as not yet
                    // downloaded.
                    item.mBookInfo = bookInfo;
                } catch (DbException e) {
                }
                // Items are checked one by one only when the day-level result is 0. A start-time
                // comparison of 1 marks the item 1, shown as not started, and an end-time
                // comparison of -1 marks it -1, shown as expired; otherwise the item keeps its
                // earlier flag. On any other day, every item copies the day's flag.
                if (task.isTimeOut == 0) {
                    
                    if (TaskTimeUtils.compareDateTime(String.format("%s %s",
                            StringUtils.formatDate(task.riqi), item.kssj)) == 1) {
                        item.isTimeOut = 1;
                    } else if (TaskTimeUtils.compareDateTime(String.format("%s %s",
                            StringUtils.formatDate(task.riqi), item.jssj)) == -1) {
                        item.isTimeOut = -1;
                    }
                } else {
                    item.isTimeOut = task.isTimeOut;
                }

            }
        }
    }

    /**
     * Builds the screen from taskList and opMode. The title shows the range from the first to the
     * last day's date and is skipped when the list is empty.
     */
    private void setupViews() {
        int size = taskList.size();
        if (size > 0) {
            TextView titleView = (TextView) findViewById(R.id.head_title);
            Date start = taskList.get(0).riqi;
            Date end = taskList.get(size - 1).riqi;
            titleView.setText(DateFormatter.formatDateRange(start, end));
        }

        adapter = new ReadWeekTaskAdapter(this, taskList);
        listView = (ExpandableListView) findViewById(R.id.pinned_listView);

        // The bar-chart header is added only in viewing mode. It is added before setAdapter, which
        // older ListView versions require for header views.
        if (opMode == 0) {
            LinearLayout headerView = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.listitem_barchart_header, null, false);

            chart = (BarChart) headerView.findViewById(R.id.chart);

            // scaling can now only be done on x- and y-axis separately
            chart.setPinchZoom(false);

            chart.setDrawGridBackground(false);
            chart.setDrawBarShadow(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setSpaceBetweenLabels(0);
            xAxis.setDrawGridLines(false);

            YAxis leftAxis = chart.getAxisLeft();
            // The left axis is fixed at five evenly spaced labels up to 100, each shown as a whole
            // percentage. For example, 62.5 is cut to "62%".
            leftAxis.setLabelCount(5, true);
            leftAxis.setAxisMaxValue(100.f);
            leftAxis.setValueFormatter(new YAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, YAxis axis) {
                    return (int) value + "%";

                }
            });

            chart.getAxisRight().setEnabled(false);
            chart.setDescription("");
            // Touch is off, so the chart cannot be zoomed or scrolled. Here it changes only
            // through setData in setupViews and in onEventMainThread(TaskEvent).
            chart.setTouchEnabled(false);

            chart.getLegend().setEnabled(false);

            chart.setData(ReadTaskListActivity.buildChartData(taskList));
            listView.addHeaderView(headerView);
        }

        listView.setAdapter(adapter);

        // The save button is hidden except in planning mode, where it submits the whole week.
        View saveBtn = findViewById(R.id.btn_save);
        saveBtn.setVisibility(View.GONE);
        if (opMode == 1) {
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(this);
        }

        // Every day starts expanded, so all items are visible without tapping.
        for (int i = 0; i < taskList.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Converts Calendar's Sunday-first DAY_OF_WEEK to a Monday-first index from 1 to 7. For
     * example, Sunday gives 7 and Monday gives 1; any other value falls back to 1.
     */
    private int getDayOfWeekIndex(Calendar now) {
        int dayOfWeekIndex;
        int dayOfWeekNum = now.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeekNum) {
        case Calendar.SUNDAY:
            dayOfWeekIndex = 7;
            break;
        case Calendar.MONDAY:
            dayOfWeekIndex = 1;
            break;
        case Calendar.TUESDAY:
            dayOfWeekIndex = 2;
            break;
        case Calendar.WEDNESDAY:
            dayOfWeekIndex = 3;
            break;
        case Calendar.THURSDAY:
            dayOfWeekIndex = 4;
            break;
        case Calendar.FRIDAY:
            dayOfWeekIndex = 5;
            break;
        case Calendar.SATURDAY:
            dayOfWeekIndex = 6;
            break;

        default:
            dayOfWeekIndex = 1;
            break;
        }
        return dayOfWeekIndex;
    }

    /**
     * EventBus calls this on the main thread when a list of days is posted. Each posted day's
     * items are appended to every day in taskList with the same name, so posting the same list
     * twice adds its items twice.
     */
    public void onEventMainThread(List<ReadWeekTask> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            ReadWeekTask addedTask = dataList.get(i);
            // 更新界面数据
            for (int j = 0; j < taskList.size(); j++) {
                ReadWeekTask dayTask = taskList.get(j);
                if (TextUtils.equals(dayTask.dayOfWeek, addedTask.dayOfWeek)) {
                    dayTask.list.addAll(addedTask.list);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Handles a TaskEvent on the main thread. Type 1 with a pending item copies the finished
     * reading count into that item; in viewing mode it also recomputes that day's percentage and
     * redraws the chart with a 700 ms animation. Type 0 re-runs bindTaskItems, and in every case
     * the list is refreshed and RESULT_OK is set.
     */
    public void onEventMainThread(TaskEvent event) {
        if (event.eventType == 1 && pendingItem != null) {
            pendingItem.wccs = event.item.wccs;

            // chart is created only in viewing mode, so planning mode must not touch it.
            // pendingTask is set together with pendingItem in startTaskItem.
            if (opMode == 0) {
                pendingTask.setFinishPercent();
                chart.setData(ReadTaskListActivity.buildChartData(taskList));
                chart.animateY(700, Easing.EasingOption.EaseInCubic);
            }

        } else if (event.eventType == 0) {
            bindTaskItems();
        }
        adapter.notifyDataSetChanged();
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Saving needs at least one day with items. Otherwise a toast asks the user to add tasks
        // and nothing is sent.
        case R.id.btn_save:
            boolean isNotEmpty = false;
            for (ReadWeekTask model : taskList) {
                if (model.list.size() > 0) {
                    isNotEmpty = true;
                }
            }
            if (isNotEmpty) {
                String startDate = StringUtils.formatDate(taskList.get(0).riqi);
                String endDate = StringUtils.formatDate(taskList
                        .get(taskList.size() - 1).riqi);
                // The whole week is sent as one JSON array. Circular-reference detection is off,
                // so fastjson writes repeated objects in full rather than as $ref markers.
                String jsonStr = JSON.toJSONString(taskList,
                        SerializerFeature.DisableCircularReferenceDetect);
                AppContext.getInstance().addRenwu(startDate, endDate, jsonStr,
                        new ApiCallback(ReadWeekTaskActivity.this, true) {
                            @Override
                            public void onSuccess(int code, String result)
                                    throws Exception {
                                Toast.makeText(ReadWeekTaskActivity.this, "操作成功",
                                        Toast.LENGTH_SHORT).show();
                                // Alarms are scheduled only after the server accepts the week: one
                                // per item, at the day's formatted date, a space and the item's
                                // start time kssj. After that the activity sets RESULT_OK and
                                // closes.
                                for (int i = 0; i < taskList.size(); i++) {
                                    ReadWeekTask task = taskList.get(i);
                                    for (int j = 0; j < task.list.size(); j++) {
                                        ReadWeekTaskItem item = task.list.get(j);
                                        TaskAlarmReceiver.scheduleAlarm(
                                                ReadWeekTaskActivity.this,
                                                String.format(
                                                        "%s %s",
                                                        StringUtils
                                                                .formatDate(task.riqi),
                                                        item.kssj));
                                    }

                                }

                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
            } else {
                Toast.makeText(this, "请添加任务", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.action_bar_back:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Asks for confirmation before deleting one item. DeleteItemListener keeps the day and item
     * positions and, on confirm, deletes the item on the server or locally.
     */
    private void confirmDeleteItem(int position, int itemIndex, String itemGid) {
        DeleteItemListener listener = new DeleteItemListener(this, itemGid,
                position, itemIndex);
        Navigator.showConfirmDialog(this, "确认删除该任务？", "确认", "取消", listener);

    }

    /**
     * Asks for confirmation before emptying a whole day, naming the day in the prompt. On confirm,
     * ClearTaskListener clears that day's list.
     */
    private void confirmDeleteTask(int position, ReadWeekTask task) {
        ClearTaskListener listener = new ClearTaskListener(this, task, position);
        Navigator.showConfirmDialog(this,
                String.format("确认删除%s的所有任务？", task.dayOfWeek), "确认", "取消", listener);

    }

    /**
     * Opens the reader only for a finished download. A missing book counts as not downloaded, and
     * for a full-book download the full state replaces the normal state. Stopped or failed
     * downloads show a toast; other states do nothing.
     */
    private void startTaskItem(ReadWeekTask task, ReadWeekTaskItem item) {
        DownloadState state = item.mBookInfo == null ? DownloadState.DOWN : item.mBookInfo.getState();
        if (item.mBookInfo != null && item.mBookInfo.isDownFullBook()) {
            state = item.mBookInfo.getFullstate();
        }
        switch (state) {
        case FINISHED:
            // Remembered so that a later TaskEvent of type 1 can update this item's count and its
            // day's percentage.
            pendingTask = task;
            pendingItem = item;
            Navigator.openBookReadForTask(this, item);
            break;
        case STOPPED:
        case ERROR:
            Toast.makeText(this, "下载已暂定，请开启", Toast.LENGTH_SHORT).show();
            break;
        case DOWN:
            Toast.makeText(this, "请先下载该书本", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }

    }

    /**
     * Maps taskList to the expandable list, with days as groups and their items as children. Group
     * and child ids are their positions, and the adapter holds the same list instance as the
     * activity.
     */
    class ReadWeekTaskAdapter extends BaseExpandableListAdapter {
        protected List<ReadWeekTask> tasks = new ArrayList<ReadWeekTask>();

        protected LayoutInflater inflater;

        public ReadWeekTaskAdapter(Activity activity, List<ReadWeekTask> groups) {
            this.inflater = LayoutInflater.from(activity);
            this.tasks = groups;
        }

        @Override
        public int getGroupCount() {
            return tasks.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return tasks.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return tasks.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return tasks.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Row views are recycled through ChildViewHolder, so every action view is hidden first and
         * then shown again for the current item. Leaving one out would keep a visibility left over
         * from another row.
         */
        @Override
        public View getChildView(final int groupPosition,
                final int childPosition, boolean isLastChild, View view,
                ViewGroup viewgroup) {
            ChildViewHolder holder;
            if (view == null) {
                holder = new ChildViewHolder();
                view = inflater.inflate(R.layout.listitem_readweektask_item,
                        null);
                holder.taskNameView = (TextView) view
                        .findViewById(R.id.task_name);
                holder.startTimeView = (TextView) view
                        .findViewById(R.id.start_time);
                holder.endTimeView = (TextView) view.findViewById(R.id.end_time);
                holder.taskTypeView = (TextView) view
                        .findViewById(R.id.task_type);

                holder.taskCountView = (TextView) view
                        .findViewById(R.id.task_count);
                holder.classNumView = (TextView) view
                        .findViewById(R.id.class_num);
                holder.editView = view.findViewById(R.id.iv_task_edit);
                holder.deleteView = view
                        .findViewById(R.id.iv_task_delect);
                holder.actionView = (TextView) view
                        .findViewById(R.id.iv_task_action);
                holder.finishView = view
                        .findViewById(R.id.iv_finish_task);

                view.setTag(holder);

            } else {
                holder = (ChildViewHolder) view.getTag();
            }

            final ReadWeekTask task = tasks.get(groupPosition);
            final ReadWeekTaskItem item = task.list.get(childPosition);

            // Items are numbered from 1 by position. The count reads finished over required, e.g.
            // "2/3".
            holder.taskNameView
                    .setText(String.format("任务%s", childPosition + 1));
            holder.startTimeView.setText(item.kssj);
            holder.endTimeView.setText(item.jssj);
            // lx is 1-based, so type 1 reads taskTypes[0].
            holder.taskTypeView.setText(ReadTaskHelper.taskTypes[item.lx - 1]);
            holder.taskCountView.setText(String.format("%s/%s", item.wccs,
                    item.cishu));
            holder.classNumView.setText(item.rwDesc);

            //初始化隐藏所有操作
            holder.editView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
            holder.finishView.setVisibility(View.GONE);
            
            // In viewing mode, an unfinished item gets one action button whose text and enabled
            // state follow its time-out flag. Only the enabled start case gets a click handler,
            // and a finished item shows the finish mark instead.
            if (opMode == 0) {
                //未完成
                if (item.cishu > item.wccs) {
                    holder.actionView.setVisibility(View.VISIBLE);
                    if (item.isTimeOut == 1){
                        holder.actionView.setText("未开始");
                        holder.actionView.setEnabled(false);
                    } else if (item.isTimeOut == -1) {
                        holder.actionView.setText("已过期");
                        holder.actionView.setEnabled(false);
                    } else {
                        holder.actionView.setText("开始任务");
                        holder.actionView.setEnabled(true);
                        
                        holder.actionView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startTaskItem(task, item);
                            }
                        });
                    }
                } else {
                    //已经完成
                    holder.finishView.setVisibility(View.VISIBLE);
                }
            } else {
                // In planning mode, unfinished items that are not expired can be edited. Expired
                // items show an expired label, finished ones show the finish mark, and every item
                // gets a delete button.
                if (item.cishu > item.wccs) {
                    if (item.isTimeOut != -1) {
                        holder.editView.setVisibility(View.VISIBLE);
                        holder.editView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ReadTaskHelper.newInstanceForEdit(item).show(
                                        getSupportFragmentManager(), "ReadAddTaskFragment");
                            }
                        });
                    }
                }
                if (item.isTimeOut == -1) {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText("已过期");
                }
                if (item.cishu <= item.wccs) {
                  //已经完成
                    holder.finishView.setVisibility(View.VISIBLE);
                }
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the group and child positions captured when this row was bound to
                        // the delete dialog.
                        confirmDeleteItem(groupPosition, childPosition,
                                item.gid);
                    }
                });
            }
            
            
            return view;
        }

        /**
         * A group row shows the day name and its date. When the day has items, it also shows a
         * count such as "[3]", whose selected state follows whether the group is expanded.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                View view, ViewGroup viewgroup) {
            GroupViewHolder holder;
            if (view == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(R.layout.listitem_readweektask_section,
                        null);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.dateView = (TextView) view.findViewById(R.id.date);
                holder.addView = view.findViewById(R.id.iv_add);
                holder.deleteView = view
                        .findViewById(R.id.iv_task_weekdelect);

                holder.countView = (TextView) view
                        .findViewById(R.id.child_count);

                view.setTag(holder);

            } else {
                holder = (GroupViewHolder) view.getTag();
            }

            final ReadWeekTask task = tasks.get(groupPosition);

            holder.nameView.setText(task.dayOfWeek);
            holder.dateView.setText(StringUtils.formatDate(task.riqi));

            if (task.list.size() <= 0) {
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setSelected(isExpanded);
                holder.countView.setText("[" + task.list.size() + "]");
            }

            holder.addView.setVisibility(View.GONE);
            // In planning mode, a day that is not expired gets an add button. Its selected state
            // shows whether the day still accepts new tasks.
            if (opMode == 1 && task.isTimeOut != -1) {
                holder.addView.setVisibility(View.VISIBLE);
                holder.addView.setSelected(task.isEnAdd);
                holder.addView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 有效新增位置
                        ArrayList<Integer> validAddList = new ArrayList<Integer>();
                        // Collects the indexes of days that accept tasks and are not expired. For
                        // example, if only Monday and Tuesday have isEnAdd false and none is
                        // expired, the list is [2, 3, 4, 5, 6]; the dialog gets it together with
                        // the tapped day's name.
                        for (int j = 0; j < taskList.size(); j++) {
                            ReadWeekTask temp = taskList.get(j);
                            if (temp.isEnAdd && temp.isTimeOut != -1) {
                                validAddList.add(j);
                            }
                        }
                        ReadTaskHelper.newInstanceForDays(task.dayOfWeek,
                                validAddList).show(getSupportFragmentManager(), "ReadAddTaskFragment");
                    }
                });
            }

            holder.deleteView.setVisibility(View.GONE);
            // The clear-day button appears only in planning mode and only for a day that has
            // items.
            if (opMode == 1 && task.list.size() > 0) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDeleteTask(groupPosition, task);
                    }
                });

            }

            return view;
        }

        class ChildViewHolder {
            public TextView taskNameView, startTimeView, endTimeView,
                    taskTypeView, taskCountView, classNumView;
            public View editView, deleteView, finishView;
            public TextView actionView;

        }

        class GroupViewHolder {
            public TextView nameView, dateView, countView;
            public View addView, deleteView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, EventBus would keep a reference to
        // this destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
