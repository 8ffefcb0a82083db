/*
 * Shows a paged list of reading tasks grouped under month headers, with each task row showing a
 * cover image and a seven-bar completion chart. loadPage parses the server response, fills each
 * week's finish percentage and a cover taken from the local book database, then rebuilds the page
 * as header items followed by their tasks before handing it to handleResult. The role button
 * switches between two modes, and the second mode needs a verified password; roleMode is passed to
 * every week-task screen it opens. A long press deletes a task on the server and then removes it
 * locally, and a RESULT_OK from a returned activity triggers a refresh.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DateFormatter;
import app.common.ImageOptions;
import app.common.Navigator;

import net.ixvetor.app.widget.BaseListAdapter;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.ReadTask;
import com.evlavio.aixuexi.bean.ReadWeekTask;
import com.evlavio.aixuexi.bean.ReadWeekTaskItem;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListFragmentActivity;
import net.ixvetor.app.bean.ResultList;

import ui.dialog.SimpleAlertDialog;

public class ReadTaskListActivity extends BaseListFragmentActivity<ReadTask> implements View.OnClickListener {
    /**
     * Assigned in createAdapter and kept so the delete callback inside ReadTaskAdapter can call
     * notifyDataSetChanged.
     */
    BaseAdapter adapter;
    private Button roleButton;
    private View addButton;

    /**
     * Indexed by roleMode, so index 0 is the default mode and index 1 is the mode reached after
     * password verification.
     */
    private String[] roleNames={"学生","家长"};
    /**
     * The index of the chosen entry is passed on as the week index when a week is picked from the
     * dialog.
     */
    private String[] weekNames={"当前周","第二周","第三周","第四周"};
    /**
     * Holds 0 or 1; the add button is shown only while this is 1.
     */
    private int roleMode=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_task_list);
        ((TextView)findViewById(R.id.head_title)).setText(R.string.str_read_task);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        // initViews must run before the refresh so roleButton and addButton exist before any
        // callback touches them.
        initViews();
        onRefresh();
    }



    @Override
    protected void initViews(){
        super.initViews();
        roleButton = (Button) findViewById(R.id.btn_right2);
        roleButton.setText(roleNames[0]);
        roleButton.setVisibility(View.VISIBLE);
        roleButton.setOnClickListener(this);

        addButton = findViewById(R.id.btn_add);
        // Hidden at start because the activity opens in mode 0.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.btn_right2:
                toggleRole();
                break;
            case R.id.btn_add:
                showWeekDialog();
                break;
        }
    }


    /**
     * Switching from mode 0 changes nothing until the password listener fires, so closing the
     * dialog without verifying keeps mode 0. Switching back from mode 1 needs no password.
     */
    private void toggleRole() {
        if(roleMode==0) {
            InputParentPwdFragment pwdDialog=InputParentPwdFragment.newInstance();
            pwdDialog.setListener(new InputParentPwdFragment.OnPasswordVerifiedListener() {
                @Override
                public void onPasswordVerified() {
                    addButton.setVisibility(View.VISIBLE);
                    roleButton.setText(roleNames[1]);
                    roleMode=1;
                }
            });
            pwdDialog.show(getSupportFragmentManager(), "VerifyPWDialogFragment");
        }
        else{
            roleMode=0;
            addButton.setVisibility(View.GONE);
            roleButton.setText(roleNames[roleMode]);
        }

    }

    private void showWeekDialog(){
        new AlertDialog.Builder(this).setTitle("请选择")   //设置对话框标题

                .setItems(weekNames, new DialogInterface.OnClickListener() { //设置显示的内容

                    public void onClick(DialogInterface dialog,int which) {//添加单击事件监听
                        // which runs from 0 to 3 in weekNames order; null is passed where a row
                        // click passes that task's week list.
                        Navigator.openReadWeekTask(ReadTaskListActivity.this, roleMode,which, null);
                        dialog.dismiss();
                    }
                }).show();

    }



    /**
     * Left empty because each task row sets its own click listener in getView.
     */
    @Override
    public void onItemClick(int position, ReadTask task) {

    }

    @Override
    public BaseAdapter createAdapter(List<ReadTask> itemList) {
        adapter=new ReadTaskAdapter(this,itemList);
        return adapter;
    }

    @Override
    public void loadPage(int pageIndex) {
        // The zero-based page index is sent as a string.
        AppContext.getInstance().getRenwu(pageIndex+"", new ApiCallback(this, false) {
                    @Override
                    public void onSuccess(int statusCode, String content) throws Exception {

                        // A LinkedHashMap keeps the groups in the order each month first appears.
                        // Tasks from the same month that are not adjacent are pulled into that
                        // month's first group.
                        LinkedHashMap<String,ArrayList<ReadTask>> groups = new LinkedHashMap<String,ArrayList<ReadTask>>();
                        ResultList<ReadTask> resultList = new ResultList<>();
                        resultList.parse(content, ReadTask.class);
                        String name;
                        for (int i = 0; i < resultList.getList().size(); i++) {
                            ReadTask task = resultList.getList().get(i);
                            for (int k = 0; k < task.list.size(); k++) {
                                ReadWeekTask rwt = task.list.get(k);
                                // Fills finishPercent, which buildChartData later reads as the bar
                                // height.
                                rwt.setFinishPercent();
                                // Only the first item of each week is checked. Later weeks
                                // overwrite tupian, so the cover comes from the last week whose
                                // book is in the local database, or stays as parsed if none is.
                                if(rwt.list.size()>0) {
                                    ReadWeekTaskItem item=task.list.get(k).list.get(0);
                                    BookInfo bookInfo= DownloadService.getInstance().db.findById(BookInfo.class,item.spgid);
                                    if (bookInfo != null) {
                                        task.tupian=bookInfo.tupian;
                                    }
                                }
                            }

                            // group tasks by formatted start date, each group led by a header item
                            name= DateFormatter.formatYearMonth(task.ksrq);
                            // Example: two tasks whose start dates format to the same month give
                            // one group, [header, task1, task2]; the first creates the group and
                            // the second is appended.
                            if(groups.containsKey(name)){
                                groups.get(name).add(task);
                            }
                            else{
                                //add head item
                                ReadTask headTask=new ReadTask();
                                // headType 0 marks a header row. Its ksrq holds the formatted
                                // month name instead of a raw date, and getView shows it as the
                                // date text.
                                headTask.headType=0;
                                headTask.ksrq=name;
                                ArrayList<ReadTask> group=new ArrayList<ReadTask>();
                                group.add(headTask);
                                group.add(task);
                                groups.put(name,group);
                            }

                        }

                        List<ReadTask> groupedTasks=new ArrayList<ReadTask>();
                        for(Map.Entry<String, ArrayList<ReadTask>> entry:groups.entrySet()){
                            groupedTasks.addAll(entry.getValue());
                        }
                        // The parsed list is refilled in place so resultList carries the grouped
                        // rows, headers included.
                        resultList.getList().clear();
                        resultList.getList().addAll(groupedTasks);
                        // The count includes headers, so three tasks across two months give 5.
                        resultList.setPageSize(groupedTasks.size());


                        ReadTaskListActivity.this.handleResult(resultList.getPageSize(), resultList);
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        // A count of -1 with no list reports the failure to the base class.
                        ReadTaskListActivity.this.handleResult(-1, null);
                    }
                }

        );

    }

    @Override
    public boolean isSameItem(ReadTask oldItem, ReadTask newItem) {
        // Always false, so no old and new items are ever matched as the same.
        return false;
    }

    class ReadTaskAdapter extends BaseListAdapter<ReadTask> implements ImageOptions {

        public ReadTaskAdapter(Activity activity, List<ReadTask> srclist) {
            super(activity, srclist);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_book_task_layout, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_ym);
                holder.itemLayout = convertView.findViewById(R.id.ll_item);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.coverView = (ImageView) convertView.findViewById(R.id.item_img);
                holder.chartView = (BarChart) convertView.findViewById(R.id.chart);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ReadTask task = items.get(position);
            // Both sections are hidden first because a recycled view may still show the previous
            // row's section.
            holder.dateView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.GONE);

            if(task.headType==0){
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(task.ksrq);
                // The listeners are cleared so a header that reuses a task row's view does not
                // keep that row's click and delete handlers.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
            }
            else{
                holder.itemLayout.setVisibility(View.VISIBLE);
                String cover = URLs.book_img_url + task.tupian;
                // tupian is either the value parsed from the server or the cover copied from the
                // local book record in loadPage.
                imageLoader.displayImage(cover, holder.coverView, itemOptions);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the week screen at week 0 with this task's own week list and the
                        // current role.
                        Navigator.openReadWeekTask(activity, roleMode,0,task.list);
                    }
                });

                holder.nameView.setText(DateFormatter.formatDateRange(task.ksrq, task.jsrq));

                holder.chartView.setPinchZoom(false);
                holder.chartView.setDrawGridBackground(false);
                holder.chartView.setDrawBarShadow(false);

                XAxis xAxis = holder.chartView.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setSpaceBetweenLabels(0);
                xAxis.setDrawGridLines(false);

                YAxis leftAxis = holder.chartView.getAxisLeft();
                // With a fixed maximum of 100 and five forced labels, every row's chart shares the
                // same percentage scale.
                leftAxis.setLabelCount(5,true);
                leftAxis.setAxisMaxValue(100.0F);
                leftAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        // The cast truncates, so 87.6 shows as "87%".
                        return (int)value+"%";
                    }
                });

                YAxis rightAxis = holder.chartView.getAxisRight();
                rightAxis.setEnabled(false);


                holder.chartView.setDescription("");
                holder.chartView.setTouchEnabled(false);
                holder.chartView.getLegend().setEnabled(false);
                holder.chartView.setData(buildChartData(task.list));
                holder.chartView.invalidate();


                // Set only on task rows; header rows clear it above.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // position is captured when the row is bound and is used later to remove
                        // the item.
                        onDelItemLongClick(position, task);
                        return true;
                    }
                });
            }


            return convertView;
        }

        //long click
        public void onDelItemLongClick(final int position, final ReadTask task) {
            Navigator.showConfirmDialog(activity, "确认删除该任务？", "确认", "取消",
                    new SimpleAlertDialog.ButtonListener() {
                        @Override
                        public void onPosBtnClick() {

                            // The item is removed from the list only after the server call
                            // succeeds.
                            AppContext.getInstance().delRwzq(task.gid, new ApiCallback(activity, true) {
                                @Override
                                public void onSuccess(int statusCode, String content) throws Exception {

                                    items.remove(position);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();

                                    // Tells the caller of this activity that its data changed.
                                    setResult(RESULT_OK);
                                }
                            });

                        }

                        @Override
                        public void onNegBtnClick() {
                        }
                    }
            );

        }

        class ViewHolder {
            public TextView dateView,nameView;
            public ImageView coverView;
            public View itemLayout;
            public BarChart chartView;
        }
    }


    /**
     * Always builds exactly seven entries, one per x index. For example, weeks at 50, 80 and 100
     * percent give bars 50, 80, 100, 0, 0, 0, 0; weeks beyond the seventh are ignored.
     */
    public static BarData buildChartData(ArrayList<ReadWeekTask> list){
        ArrayList<BarEntry> entries=new ArrayList<BarEntry>();
        for(int i=0;i<7;i++){
            if(i<list.size()){
                // The entry value is the week's finishPercent and its x index is the week's
                // position in the list.
                entries.add(new BarEntry(list.get(i).finishPercent, i));
            }
            else {
                entries.add(new BarEntry(0, i));
            }
        }

        BarDataSet dataSet=new BarDataSet(entries,"");

        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Bar value labels are truncated to whole numbers without a percent sign.
                return (int)value+"";
            }
        });
        // Half of each slot is left as space between bars.
        dataSet.setBarSpacePercent(50.0F);

        ArrayList<BarDataSet> dataSets=new ArrayList<BarDataSet>();
        dataSets.add(dataSet);

        // The seven weekday labels line up with the seven x indices built above.
        return new BarData(getWeekdayLabels(),dataSets);
    }


    /**
     * Returns a new list of seven labels, Monday through Sunday, on every call.
     */
    public  static ArrayList<String> getWeekdayLabels(){
        ArrayList<String> weekdayLabels = new ArrayList<String>();
        weekdayLabels.add("周一");
        weekdayLabels.add("周二");
        weekdayLabels.add("周三");
        weekdayLabels.add("周四");
        weekdayLabels.add("周五");
        weekdayLabels.add("周六");
        weekdayLabels.add("周日");
        return weekdayLabels;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any requestCode is accepted, so every child that returns RESULT_OK causes a reload.
        if (resultCode == RESULT_OK) {
            //refresh
            onRefresh();
        }
    }

}
