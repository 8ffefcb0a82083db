/*
 * Shows a book's pages in a swipeable pager, plays their audio on tap or page by page in
 * continuous ("through") mode, and in task mode tracks which audio items must still be played.
 * Pages come from a local unzip task, or from the server when the archive yields none;
 * onPagesReady then fills the adapter, restores the remembered page and builds the pending task
 * items. Playback callbacks from the base class drive task progress: onPlaybackFinished and
 * onPlaylistEnd remove played items or pages, and completePageTask reports each finished round and
 * jumps to the next pending page. The static flags and pendingItemsByPage are reset at each launch
 * in readIntentExtras and loadTaskPages. Non-full books are limited to the first ten pager
 * positions, with a purchase dialog beyond them.
 */
package com.evlavio.aixuexi.ui.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.BookUnzipTask;
import app.common.Navigator;

import app.update.StorageUtils;

import net.ixvetor.app.common.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPage;
import com.evlavio.aixuexi.bean.BookPageItem;
import com.evlavio.aixuexi.bean.BookPart;
import com.evlavio.aixuexi.bean.ReadWeekTaskItem;
import com.evlavio.aixuexi.bean.TaskEvent;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.dialog.TaskScheduleDialog;
import com.evlavio.aixuexi.widget.HackyViewPager;
import com.evlavio.aixuexi.widget.RoundProgressBar;
import com.evlavio.aixuexi.widget.TaskTimeUtils;

import com.geniusgithub.mediaplayer.upnp.MediaItem;

import de.greenrobot.event.EventBus;

import net.ixvetor.app.common.Analytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.ixvetor.app.ApiCallback;

import org.xutils.ex.DbException;

import ui.dialog.SimpleAlertDialog;

public class BookReadActivity extends BaseAudioRecordActivity
    implements ViewPager.OnPageChangeListener, View.OnClickListener, PageItemListener, SimpleAlertDialog.ButtonListener
{
    /**
     * Reset to true on each launch; startThrough and stopThrough set it to the inverse of the
     * through button's selection.
     */
    public static boolean isNotReading = true;// 是否在阅读中的标识
    /**
     * Reset to false on each launch, toggled by the translation button, and read by startThrough
     * and refreshMediaSources to choose translated or original audio paths.
     */
    public static boolean isLangSelected = false;// 是否选中翻译
    /**
     * Keys are page indexes parsed from the task parts, values the items on that page whose audio
     * must still play. Insertion order lets completePageTask take the earliest listed page still
     * left. Cleared by loadTaskPages and by the task timer's time-up callback.
     */
    public static LinkedHashMap<Integer, List<BookPageItem>> pendingItemsByPage = new LinkedHashMap<Integer, List<BookPageItem>>(); // 本次任务需要录制的音频坐标

    private String bookGid;
    private String bookPath;
    private String taskId;                   //本次任务id
    private String taskContent;              //本次任务内容
    private String taskEndTime;                //本次任务结束时间
    private int taskCount;                   //本次任务学习次数
    private int taskFinishCount;             //本次任务已完成次数
    private ArrayList<BookPage> pages = new ArrayList<BookPage>();
    /**
     * One-based, while pager positions are zero-based; onEventMainThread sets it to position + 1.
     */
    private int currentPageNum = 1; // 当前页码
    private int totalPageNum = 1;   // 总页码
    /**
     * Positions 0 to 9 are open on a non-full book; onPageSelected sends position 10 or higher
     * back to 9.
     */
    private final int freePageLimit = 10; // 免费范围
    private PageAdapter pagerAdapter;
    private BookInfo bookInfo;      // 图书信息

    /**
     * 0 is free reading and any other value is task mode; 2 also drives completion from playlist
     * end, and 1 turns off track highlighting.
     */
    private int taskType = 0;
    private TextView taskInfoText;//任务次数
    private TextView taskClockText;//任务时间
    private List<BookPart> taskParts = new ArrayList<BookPart>();  //任务内容列表
    /**
     * Limits the timer and start dialog to the first loadTaskPages call, since that method runs
     * again after each completed round.
     */
    private boolean isFirstRun=true;              //是否第一次执行

    @SuppressLint("UseSparseArrays")
    private Map<Integer, BookPageItem> itemsByHash = new HashMap<Integer, BookPageItem>();
    private ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
    /**
     * Set when the activity object is built; onDestroy sends it with the end time to addCzjl.
     */
    private Date startTime = new Date();// 学习卡记录参数

    private HackyViewPager viewPager;
    private View footer1, footer2, footer3;
    private TextView currentPageNumText;
    private View throughButton, directoryButton, prPageButton,nextPageButton, rereadButton, recordRereadButton, langButton, recordButton, contrastButton;
    private ProgressBar dataProgressBar;
    private RoundProgressBar zipProgressBar;
    private TaskTimeUtils countdownTimer;
    private TaskScheduleDialog taskDialog;
    SimpleAlertDialog vipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_read);

        // Must come before initViews, which branches on taskType and hands bookGid to the unzip
        // task.
        readIntentExtras();

        initViews();
    }

    private void readIntentExtras(){
        // Static, so they would otherwise carry over from a previous reading session.
        isNotReading = true;
        isLangSelected = false;
        bookGid = getIntent().getStringExtra("gid");
        bookPath = getIntent().getStringExtra("BookPath");

        taskType = getIntent().getIntExtra("taskType",0);

        if (taskType!=0){
            taskId = getIntent().getStringExtra("taskId");
            taskContent = getIntent().getStringExtra("taskContent");
            taskEndTime = getIntent().getStringExtra("taskEndTime");
            taskCount = getIntent().getIntExtra("taskCount",0);//任务次数
            taskFinishCount = getIntent().getIntExtra("taskFinishCount",0);
            // Each BookPart's yema is later split into page indexes by loadTaskPages.
            taskParts.addAll(JSON.parseArray(taskContent, BookPart.class));
        }
    }

    private void initViews() {
        dataProgressBar = (ProgressBar) findViewById(R.id.data_progressBar);
        dataProgressBar.setVisibility(View.GONE);
        zipProgressBar = (RoundProgressBar) findViewById(R.id.zip_progressBar);
        zipProgressBar.setVisibility(View.GONE);

        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        // The adapter starts over an empty page list, so the pager shows nothing until
        // onPagesReady calls notifyDataSetChanged.
        pagerAdapter = new PageAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        footer1 = findViewById(R.id.ll_read_foot1);
        footer2 = findViewById(R.id.ll_read_foot2);
        footer3 = findViewById(R.id.ll_read_foot3);
        footer2.setVisibility(View.GONE);
        footer3.setVisibility(View.GONE);

        currentPageNumText = (TextView)findViewById(R.id.cur_pagenum);
        langButton =  findViewById(R.id.ll_read_lang);
        recordRereadButton =  findViewById(R.id.ll_read_record_re);
        recordButton =  findViewById(R.id.ll_read_record);
        contrastButton =  findViewById(R.id.ll_read_contrast);

        langButton.setOnClickListener(this);
        recordRereadButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        findViewById(R.id.ll_read_cancel).setOnClickListener(this);
        findViewById(R.id.ll_read_cancel2).setOnClickListener(this);
        findViewById(R.id.ll_read_back).setOnClickListener(this);
        rereadButton = findViewById(R.id.ll_read_re);
        rereadButton.setOnClickListener(this);
        directoryButton = findViewById(R.id.ll_read_directory);
        directoryButton.setOnClickListener(this);
        throughButton = findViewById(R.id.ll_read_through);
        throughButton.setOnClickListener(this);
        prPageButton = findViewById(R.id.ll_pr_page);
        prPageButton.setOnClickListener(this);
        nextPageButton = findViewById(R.id.ll_next_page);
        nextPageButton.setOnClickListener(this);
        taskInfoText = (TextView) findViewById(R.id.task_info);
        taskClockText = (TextView)findViewById(R.id.task_clock);

        // Task mode disables swiping and the navigation buttons, so pages change only through
        // goToPage calls made by the task flow.
        if (taskType!=0){
            viewPager.setScrollable(false);
            taskInfoText.setVisibility(View.VISIBLE);
            taskClockText.setVisibility(View.VISIBLE);
            // 锁定菜单与导航
            throughButton.setEnabled(false);
            directoryButton.setEnabled(false);
            prPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            rereadButton.setEnabled(false);
        }else{
            taskInfoText.setVisibility(View.GONE);
            taskClockText.setVisibility(View.GONE);
        }


        BookUnzipTask zipTask = new BookUnzipTask(bookGid,false);
        // 解压回调经此转接：回调的 onStart() 与 Activity 生命周期的 onStart() 同名
        zipTask.setListener(new BookUnzipTask.BookUnzipCallback() {
            public void onStart() { onDataLoading(); }
            public void onFinished(Long retval, BookInfo info, ArrayList<BookPage> list) { BookReadActivity.this.onFinished(retval, info, list); }
            public void onProgress(Integer... progress) { BookReadActivity.this.onProgress(progress); }
            public void onUnzipStart() { BookReadActivity.this.onUnzipStart(); }
        });
        zipTask.execute();
    }

    /**
     * bookInfo is kept even when no pages came back, because onPagesReady, onPageSelected and the
     * purchase flow read it later.
     */
    public void onFinished(Long totalSizeByte, BookInfo bookInfo, ArrayList<BookPage> pages) {
        zipProgressBar.setVisibility(View.GONE);
        this.bookInfo = bookInfo;
        if (pages == null || pages.size() == 0) {
            // The data spinner stays visible until the server load succeeds or fails.
            loadBookFromServer();
        }
        else {
            this.pages.addAll(pages);
            onPagesReady();
        }
    }

    public void onDataLoading() {
        // Posted with runOnUiThread so the unzip task can call this from its worker thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dataProgressBar.setVisibility(View.VISIBLE);
                zipProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onUnzipStart() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                zipProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onProgress(Integer... values) {
        // A two-value call carries the total size as its second value and only sets the maximum; a
        // one-value call sets progress. For example, (0, 5000) sets max 5000, then (1200) shows
        // 1200 of 5000.
        if (values.length > 1) {
            int totalSize = values[1];
            zipProgressBar.setMax(totalSize);
        }
        else {
            int size = values[0];
            zipProgressBar.setProgress(size);
        }
    }

    /**
     * 从服务器加载电子书
     */
    private void loadBookFromServer() {
        AppContext.getInstance().getDdPz(bookGid, new ApiCallback(this, false) {

            @Override
            public void onSuccess(int code, final String response) throws Exception {
                // Parsing and saveObject run on a separate thread; the page list and adapter are
                // touched only back on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        JSONObject result = JSON.parseObject(response);

                        final ArrayList<BookPage> list = new ArrayList<BookPage>(JSON.parseArray(result.getString("list"),
                                BookPage.class));
                        // Caches the parsed list under the "BookPage_gid1" prefix followed by the
                        // gid.
                        AppContext.getInstance().saveObject(list, "BookPage_gid1" + bookGid);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                pages.addAll(list);
                                onPagesReady();
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onFailure(int errCode, String message) {
                // On failure only the spinner is hidden; pages stay empty, so the pager shows no
                // pages.
                dataProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 服务器加载图书成功或者数据库存在图书信息后调用
     */
    private void onPagesReady() {
        dataProgressBar.setVisibility(View.GONE);
        // totalPageNum feeds the page label and the through-mode limit in onPlaylistEnd.
        totalPageNum = pages.size();
        pagerAdapter.notifyDataSetChanged();

        // Only free reading restores the remembered page; task mode lets loadTaskPages pick the
        // start page. goToPage posts the jump, so it runs after the adapter update.
        if (taskType == 0){
            goToPage(bookInfo.remPageNum);
        }

        // Does nothing when taskType is 0.
        loadTaskPages();
    }

    class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo leaves position unchanged while getCount equals pages.size().
            return BookPageFragment.newInstance(taskType,position, bookPath, pages.get(position % pages.size()), BookReadActivity.this);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int newCurrentPageNum) {
        // The pager can report a selection before the unzip or server load has set bookInfo.
        if (bookInfo == null)
            return;

        // For example, swiping a non-full book to position 10 posts a jump back to 9 and shows the
        // purchase dialog. Position 10 is saved at first, then overwritten with 9 when the posted
        // jump selects it.
        if (!bookInfo.isDownFullBook() && newCurrentPageNum >= freePageLimit) {
            goToPage(freePageLimit - 1);
            showVipDialog();
        }

        try {
            // Saves the current position as the remembered page in the download database.
            // RESULT_OK tells the caller the record changed; a DbException is ignored and the
            // position is simply not stored.
            bookInfo.remPageNum = newCurrentPageNum;
            DownloadService.getInstance().db.update(bookInfo);
            setResult(Activity.RESULT_OK);
        } catch (DbException e) {
        }
    }

    /**
     * Runs on the main thread for each page-selection event. It updates both labels and resets the
     * player; with through on it restarts continuous reading on the new page, which is how through
     * mode moves on after onPlaylistEnd advances the pager.
     */
    public void onEventMainThread(BookPageFragment.PageSelectedEvent event) {
        int position = event.position;
        currentPageNum = position + 1;
        currentPageNumText.setText(currentPageNum + "/" + totalPageNum);

        taskInfoText.setText(taskFinishCount + "/" + taskCount);

        resetPlayer();

        if (throughButton.isSelected()) {
            startThrough();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_read_back:// 返回
                onBackPressed();
                break;

            case R.id.ll_read_directory:// 目录
                // Jumps to pager position 1, the second page, only when there are more than two
                // pages.
                if (pagerAdapter.getCount() > 2) {
                    viewPager.setCurrentItem(1);
                }
                break;

            case R.id.ll_read_through:// 连续
                toggleThrough();
                break;

            case R.id.ll_pr_page:// 上一页
                // currentPageNum is one-based, so the target position is currentPageNum - 1; on
                // page 3 this moves to page 2, position 1.
                if (currentPageNum > 1) {
                    currentPageNum--;
                    viewPager.setCurrentItem(currentPageNum - 1);
                }
                break;

            case R.id.ll_next_page:// 下一页
                if (currentPageNum < totalPageNum) {
                    currentPageNum++;
                    viewPager.setCurrentItem(currentPageNum - 1);
                }
                break;

            case R.id.ll_read_re:// 重读
                showRereadUi();
                break;

            case R.id.ll_read_lang:// 翻译
                // The new state is the opposite of the button's current selection;
                // refreshMediaSources applies it only to the already built continuous playlist.
                isLangSelected = !langButton.isSelected();
                langButton.setSelected(isLangSelected);
                refreshMediaSources();
                break;

            case R.id.ll_read_cancel:// 取消
            case R.id.ll_read_cancel2:
                footer1.setVisibility(View.VISIBLE);
                footer2.setVisibility(View.GONE);
                footer3.setVisibility(View.GONE);
                break;

            case R.id.ll_read_record_re:// 重放
                // audioPath is the last tapped audio, set by onPageFileReady or onPageFilesReady.
                playLooped(audioPath);
                break;

            case R.id.ll_read_record:// 录制
                if (!recording)
                    startRecording();
                else
                    stopRecording();
                break;

            case R.id.ll_read_contrast:// 对比
                playRecording();
                break;
        }
    }

    @Override
    protected void setRepeating(boolean repeat) {
        contrastButton.setSelected(repeat);
    }

    @Override
    protected void startRecording() {
        super.startRecording();
        // Set after super so the button mirrors the recording state the base class actually
        // reached.
        recordButton.setSelected(recording);
    }

    @Override
    protected void stopRecording() {
        super.stopRecording();
        recordButton.setSelected(recording);
    }

    @Override
    public void onNegBtnClick() {
    }

    /**
     * Purchase choice: returns gid, subject and price to the caller and closes. bookInfo is
     * non-null here, because showVipDialog is only reached where it was checked.
     */
    @Override
    public void onPosBtnClick() {
        Intent intent = new Intent();
        intent.putExtra("gid", bookInfo.gid);
        intent.putExtra("subject", bookInfo.mcheng);
        intent.putExtra("price", bookInfo.jiage + "");
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTzymSelected(int desPageNum) {
        // With bookInfo not yet loaded, navigation is allowed. On a non-full book a target of 12
        // shows the purchase dialog, while 5 navigates.
        if (bookInfo == null || bookInfo.isDownFullBook() || desPageNum < freePageLimit) {
            viewPager.setCurrentItem(desPageNum);
        }
        else {
            showVipDialog();
        }
    }

    @Override
    public void onPageFileReady(int pageIndex, String coordinate, String path) {
        // Switches to the replay footer only while the reread footer is showing.
        switchToFooter3();
        playAndNotify(pageIndex, coordinate, path);
        // Stored so the replay button can loop this clip.
        this.audioPath = path;
        Analytics.onEvent(this, "TapReadAction");
    }

    @Override
    public void onPageFilesReady(int pageIndex, String coordinate, String path1, String path2) {
        switchToFooter3();
        playSequence(pageIndex, coordinate, path1, path2);
        // Only the first of the two clips is kept for replay.
        this.audioPath = path1;
        Analytics.onEvent(this, "TapReadAction");
    }

    private void switchToFooter3() {
        if (footer2.getVisibility() == View.VISIBLE) {
            footer1.setVisibility(View.GONE);
            footer2.setVisibility(View.GONE);
            footer3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageTap() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    private void showVipDialog() {
        // Built once and reused; it cannot be cancelled by back or an outside touch, so the user
        // must pick a button. The isShowing check keeps repeated triggers from stacking it.
        if (vipDialog == null) {
            vipDialog = new SimpleAlertDialog(this, this, "当前为免费体验版，请购买后享受完整的学习乐趣。", "购买", "取消");
            vipDialog.setCancelable(false);
            vipDialog.setCanceledOnTouchOutside(false);
        }
        if (!vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    private BookPageFragment getCurrentFragment() {
        // FragmentPagerAdapter.instantiateItem returns the fragment already attached for that
        // position when one exists; callers wrap this in try/catch.
        return (BookPageFragment) pagerAdapter.instantiateItem(viewPager,
                viewPager.getCurrentItem());
    }

    /**
     * 跟读流程处理
     */
    private void completePageTask(int pageIndex) {
        // When the last pending page is removed, the round is complete. The server is sent
        // taskFinishCount + 1, and the local count rises only in onSuccess.
        pendingItemsByPage.remove(pageIndex);
        if (pendingItemsByPage.size() == 0) {
            AppContext.getInstance().
                    getCishu(taskId,(taskFinishCount + 1) + "", new ApiCallback(BookReadActivity.this,true) {
                @Override
                public void onSuccess(int code, String result) throws Exception {

                    taskFinishCount = taskFinishCount +1;
                    taskInfoText.setText(taskFinishCount + "/" + taskCount);
                    // For example, with taskCount 3 and taskFinishCount going from 2 to 3, the
                    // done dialog closes the activity. Going from 1 to 2 instead asks to continue
                    // with 1 left, and continuing rebuilds the pending pages from taskParts.
                    if (taskCount == taskFinishCount){

                        TaskScheduleDialog.newInstance("", "恭喜您，任务完成！", "返回", new TaskScheduleDialog.TaskConfirmListener() {
                            @Override
                            public void onConfirm() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "TaskScheDialogFragment");
                    }else {
                        TaskScheduleDialog.newInstance("",
                                String.format("还有%s个任务,是否继续？", taskCount - taskFinishCount), "继续", new TaskScheduleDialog.TaskConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        //继再执行这个页码
                                        loadTaskPages();
                                        refreshCurrentFragment();
                                    }
                                }).show(getSupportFragmentManager(), "TaskScheDialogFragment");
                    }

                    // Posted after every completed round, whether or not the task is finished,
                    // carrying the updated finish count.
                    ReadWeekTaskItem taskItem = new ReadWeekTaskItem();
                    taskItem.gid = taskId;
                    taskItem.wccs = taskFinishCount;

                    EventBus.getDefault().post(new TaskEvent(1,taskItem));
                }
            });
        } else {
            // Otherwise jumps to the first remaining page in insertion order; the loop returns on
            // its first pass.
            Set<Map.Entry<Integer, List<BookPageItem>>> entries = pendingItemsByPage.entrySet();
            Iterator<Map.Entry<Integer, List<BookPageItem>>> iter = entries.iterator();
            while (iter.hasNext()) {
                goToPage(iter.next().getKey());
                return;
            }
        }
    }

    /**
     * 准备全部播放完毕回调
     */
    @Override
    protected void onPlaybackFinished(int pageIndex, String audioName) {
        // Null when the page is not pending or the map was cleared at time-up, so nothing happens.
        List<BookPageItem> items = pendingItemsByPage.get(pageIndex);
        if (items != null) {
            // Removes every pending item whose zuobiao equals the finished audio name; an already
            // empty list instead drops the page from the map.
            if (items.size() > 0) {
                Iterator<BookPageItem> iter = items.iterator();
                while (iter.hasNext()) {
                    BookPageItem item = iter.next();
                    if (TextUtils.equals(audioName, item.zuobiao)) {
                        iter.remove();
                    }
                }
            } else {
                pendingItemsByPage.remove(pageIndex);
            }
            refreshCurrentFragment();

            // For example, a page with two pending items reaches zero after both clips play, and
            // then counts as done.
            if (items.size() == 0) {
                completePageTask(pageIndex);
            }
        }
    }

    private void refreshCurrentFragment() {
        // Failures in looking up the fragment are swallowed, so a missing fragment just skips the
        // highlight refresh.
        try {
            BookPageFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.updateHighlights(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载任务书页码
     */
    private void loadTaskPages(){
        if (taskType != 0) {
            // Rebuilt from scratch each round. Parts with yema "3,4" and "7" give keys 3, 4 and 7
            // in that order, with 3 as the start page. Integer.parseInt throws on any piece that
            // is not a plain integer.
            pendingItemsByPage.clear();
            int initPageIndex = 0;
            for (int i = 0; i < taskParts.size(); i++) {
                String[] pageStrs = TextUtils.split(taskParts.get(i).yema, Pattern.compile("[,]"));
                for (int j = 0; j < pageStrs.length; j++) {
                    int pageIndex = Integer.parseInt(pageStrs[j]);
                    if (i == 0 && j == 0) {
                        initPageIndex = pageIndex;
                    }
                    pendingItemsByPage.put(pageIndex, new ArrayList<BookPageItem>());
                }
            }
            // Fills each pending page with its items whose lx is "2" and px is positive, the same
            // filter startThrough uses. A key with no matching page keeps an empty list.
            for (BookPage page : pages) {
                if (!pendingItemsByPage.containsKey(page.getPageIndex())) {
                    continue;
                }
                ArrayList<BookPageItem> list = page.list;
                for (int i = 0; i < list.size(); i++) {
                    BookPageItem item = list.get(i);
                    if (!TextUtils.equals(item.lx, "2"))
                        continue;
                    if (item.px > 0) {
                        pendingItemsByPage.get(page.getPageIndex()).add(item);
                    }
                }
            }

            startTaskTimer(initPageIndex);
            // The first listed page index is used directly as the pager position.
            goToPage(initPageIndex);
        }
    }
    /**
     * 设置任务时间
     */
    private void startTaskTimer(final int pageIndex) {
        if (isFirstRun) {
            // Only the first call builds the countdown and the start dialog; later rounds reuse
            // the running timer.
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            countdownTimer = new TaskTimeUtils(this, taskEndTime, taskClockText);
            countdownTimer.setTaskTimeListener(new TaskTimeUtils.TaskTimeListener() {
                @Override
                public void onTimeUp() {
                    //超过任务时间后停止连读
                    if (taskDialog!=null){
                        taskDialog.dismiss();
                    }
                    if (taskType == 2) {
                        throughButton.setSelected(false);
                        stopThrough();
                    }
                    pendingItemsByPage.clear();
                }
            });

            taskDialog = TaskScheduleDialog.newInstance("",
                    String.format("您的任务时间剩余%s，任务次数还剩%s次", countdownTimer.getRemainTime(),(taskCount - taskFinishCount)),
                    "开始任务", new TaskScheduleDialog.TaskConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // In type 2 the start page is taken out of the pending map before
                            // through starts; its completion then comes from onPlaylistEnd calling
                            // completePageTask.
                            if (taskType == 2) {
                                pendingItemsByPage.remove(pageIndex);
                                throughButton.setSelected(true);
                                startThrough();
                            }
                        }
                    });
            taskDialog.show(getSupportFragmentManager(), "TaskScheDialogFragment");

            // The countdown starts while the start dialog is still open.
            countdownTimer.start();
        }
        isFirstRun = false;
    }

    /**
     * 跳转到指定页码
     */
    private void goToPage(final int desPageNum) {
        // Posted so the jump runs after pending adapter or layout updates, and outside the
        // page-change callback that may be calling it.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                viewPager.setCurrentItem(desPageNum);
            }
        });
    }

    /**
     * 显示重读界面
     */
    private void showRereadUi() {
        footer1.setVisibility(View.GONE);
        footer2.setVisibility(View.VISIBLE);
        footer3.setVisibility(View.GONE);

        Analytics.onEvent(this, "touchTapReadRereadBtn");
    }

    /**
     * 切换连续阅读
     */
    private void toggleThrough() {
        if (throughButton.isSelected()) {
            stopThrough();
        }
        else {
            startThrough();
            Analytics.onEvent(this, "touchTapReadContinueBtn");
        }
    }

    /**
     * 停止连读
     */
    private void stopThrough() {
        // Also used by startThrough as a reset; clearing itemsByHash drops mappings from the
        // previous page.
        stopPlayer();
        itemsByHash.clear();
        throughButton.setSelected(false);
        isNotReading = !throughButton.isSelected();
    }

    /**
     * 开始连读
     */
    private void startThrough() {
        // Builds the playlist from the page at the current pager position. Each path is the book
        // directory plus the URL's parent path plus the decimal hashCode of its base name.
        if (pages.size() > 0) {
            resetPlayer();
            stopThrough();

            final int curItem = viewPager.getCurrentItem();

            BookPage page = pages.get(curItem);

            ArrayList<BookPageItem> items = page.list;
            mediaItems.clear();
            BookPageItem item;
            MediaItem mediaItem;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);

                if (!TextUtils.equals(item.lx, "2"))
                    continue;
                if (item.px > 0) {
                    mediaItem = new MediaItem();
                    mediaItem.isLocal = true;
                    mediaItem.resInfo.originalPath = getBookDirectory()
                            + StorageUtils.getParentPath(item.ywurl)
                            + StorageUtils.getBaseName(item.ywurl).hashCode();
                    mediaItem.resInfo.translatedPath = getBookDirectory()
                            + StorageUtils.getParentPath(item.zwurl)
                            + StorageUtils.getBaseName(item.zwurl).hashCode();

                    // Translated audio is used only when selected and the file exists; otherwise
                    // the original is used.
                    if (isLangSelected && FileUtils.exists(mediaItem.resInfo.translatedPath)) {
                        mediaItem.resInfo.path = mediaItem.resInfo.translatedPath;
                    } else {
                        mediaItem.resInfo.path = mediaItem.resInfo.originalPath;
                    }

                    mediaItems.add(mediaItem);
                    itemsByHash.put(mediaItem.resInfo.path.hashCode(), item);
                }
            }

            // With no playable items the button stays off, and isNotReading stays true as set by
            // stopThrough.
            if (mediaItems.size() > 0) {
                throughButton.setSelected(true);
                playList(0, mediaItems);
                isNotReading = !throughButton.isSelected();
            }
        }
    }

    @Override
    public void onTrackSelected(int position, MediaItem entry) {
        // Task type 1 plays without highlighting tracks.
        if (taskType == 1)
            return;

        try {
            BookPageFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                // Finds the item by the hash of the track's path; an unknown path gives null.
                currentFragment.highlightItem(itemsByHash.get(entry.resInfo.path.hashCode()));
            }
        } catch (Exception e) {
        }
    }

    private void refreshMediaSources() {
        // Changes the paths of items already built without restarting playback.
        ListIterator<MediaItem> iter = mediaItems.listIterator();
        while (iter.hasNext()) {
            MediaItem mediaItem = iter.next();
            if (isLangSelected && FileUtils.exists(mediaItem.resInfo.translatedPath)) {
                mediaItem.resInfo.path = mediaItem.resInfo.translatedPath;
            } else {
                mediaItem.resInfo.path = mediaItem.resInfo.originalPath;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (taskType != 0) {
            // Task mode asks before leaving and shows the remaining count; confirming closes with
            // RESULT_OK, and declining keeps reading.
            Navigator.showConfirmDialog(BookReadActivity.this, String.format("您还有%s个任务未完成,退出将会清除之前的记录,确认退出？", taskCount - taskFinishCount), "是", "否", new SimpleAlertDialog.ButtonListener() {

                @Override
                public void onPosBtnClick() {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onNegBtnClick() {
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps its time-up callback from running after the activity is
        // gone. The reading record is then sent with code "4", the gid and the start and end
        // times.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        AppContext.getInstance().addCzjl("4", bookGid, startTime, new Date(),
                new ApiCallback(BookReadActivity.this, true) {
                });
    }

    private String getBookDirectory() {
        return BookInfo.getBookSavePath() + bookPath + "/";
    }

    @Override
    public void onPlaylistEnd() {
        // Free reading through a non-full book continues while the position is below 9, the last
        // free position; a full book uses its last position. For example, a 12-page full book
        // gives limit 11, so position 10 advances and 11 stops.
        int limit = 9;
        if (bookInfo != null && bookInfo.isDownFullBook()) {
            limit = totalPageNum - 1;
        }

        int item = viewPager.getCurrentItem();
        if (item < limit && throughButton.isSelected()) {
            // Type 2 marks the page complete instead of advancing; completePageTask then jumps to
            // the next pending page, whose selection event restarts through.
            if (taskType == 2) {
                BookPage page = pages.get(item);
                int pageIndex = page.getPageIndex();
                completePageTask(pageIndex);
            } else {
                viewPager.setCurrentItem(item + 1);
            }
        } else {
            stopThrough();
        }
    }
}
