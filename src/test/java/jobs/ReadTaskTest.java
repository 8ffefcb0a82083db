/*
 * Tests the reading tasks end to end against the server the app talks to. Covered are setting,
 * changing and recovering the parent password, switching the task list between student and parent
 * mode, the month list with its weekly charts, planning a week, the alarm set when a week is
 * saved, and doing a task in the reader. Each test logs in through the step strings, and many seed
 * or read the server's state directly with seedWeek, weeks, items and pwd. freshBooks runs before
 * each test and resets static download and xUtils state that would otherwise carry over from an
 * earlier test. act, shown and text search the window the user sees, dialogs included, while
 * screen looks at the activity beneath them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.ui.book.BookReadActivity;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.book.readtask.ReadDirectoryActivity;
import com.evlavio.aixuexi.ui.book.readtask.ReadTaskListActivity;
import com.evlavio.aixuexi.ui.book.readtask.ReadWeekTaskActivity;
import com.evlavio.aixuexi.ui.book.readtask.SetReadTaskPwd;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import run.AppTest;
import run.Driver;
import stubs.server.ApiServer;

/** Reading tasks: the parent password, the tasks by month with charts, planning a week, alarms, a task in the reader. */
public class ReadTaskTest extends AppTest {

    /**
     * Pages through the intro, goes on past two screens, and logs in with the demo account; the
     * same number is the one the password recovery test uses to fetch its SMS code.
     */
    private static final String LOGIN = "swipe:pager:3;tap:pager_ok;tap:layout_yey;tap:btn_next;tap:tab_mine;tap:btn_login;"
            + "type:edit_account=13800000000;type:edit_passwd=123456;tap:btn_login;wait";
    /**
     * Downloads the whole free book from the touch-read category; tests that open a task in the
     * reader need it on the phone.
     */
    private static final String BOOK = "tap:tab_category;tap:fl_touch_read;wait;tap:=下载全书;wait";
    /** reads both sentences of the task's page; each plays for a second */
    private static final String READ = "touch:0.5:0.47;tick:2500;touch:0.5:0.66;tick:2500;wait:1000";
    /**
     * The day format of the server's ksrq, jsrq and riqi fields, used both to seed weeks and to
     * compare them.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void freshBooks() throws Exception {
        // the download service and its database are static, the app is new in each test
        for (String name : new String[]{"instance", "downloadManager"}) {
            Field f = DownloadService.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Closing the book_db database with the same name and version means it is opened afresh
        // for this test's app.
        x.getDb(new DbManager.DaoConfig().setDbName("book_db").setDbVersion(1)).close();
        // xUtils keeps the first test's app (and its files) unless told of this one
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, RuntimeEnvironment.getApplication());
        // Robolectric's player knows no media: every source plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void setAndChangeTheParentPassword() throws Exception {
        // Four keypad digits set the first password at once; the server keeps the hash computed by
        // hash.
        app.launch().steps(LOGIN + ";tap:ll_par_password;wait");
        assertEquals("未设置家长密码", text("wallet_set_password_hint"));
        act("keys:1234;wait");
        assertEquals(hash("1234"), pwd());
        act("tap:ll_par_password;wait");
        assertEquals("修改密码", text("head_title"));
        // A change takes the old password, then the new one.
        act("keys:1234;keys:5678;wait");
        assertEquals(hash("5678"), pwd());
        // After a successful change the password screen is no longer the current activity.
        assertFalse(app.current() instanceof SetReadTaskPwd);
    }

    @Test
    public void aChangeNeedsTheOldPasswordAndADifferentNewOne() throws Exception {
        app.launch().steps(LOGIN + ";tap:ll_par_password;wait");
        // 1234 is set, then a change is tried with the wrong old password 0000 and the new 1111;
        // the server refuses it.
        act("keys:1234;wait;tap:ll_par_password;wait;keys:0000;keys:1111;wait");
        assertEquals("原密码错误，请重新输入旧密码", text("wallet_set_password_hint"));
        // after a refused change the old password is asked again; the same one as new is refused before asking the server
        act("keys:1234;keys:1234;wait");
        assertEquals("新密码和旧密码不能相同，请重新输入新密码", text("wallet_set_password_hint"));
        assertEquals(hash("1234"), pwd());
        act("keys:5678;wait");
        assertEquals(hash("5678"), pwd());
    }

    @Test
    public void recoverTheParentPasswordWithAnSmsCode() throws Exception {
        app.launch().steps(LOGIN + ";tap:ll_par_password;wait;tap:tv_foget_passwd");
        // checked in order: the account, the password, the two passwords alike, the code
        act("tap:btn_save");
        assertEquals("帐号不能为空！", text("content"));
        act("tap:confirm;type:edit_account=13800000000;type:edit_passwd=4321;tap:btn_save");
        assertEquals("密码和确认密码不相同！", text("content"));
        act("tap:confirm;type:edit_affirm_passwd=4321;tap:btn_save");
        assertEquals("验证码不能为空！", text("content"));
        act("tap:confirm;tap:=获取验证码;wait:1500;type:edit_verifycode=1;tap:btn_save;wait");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("", pwd());
        // lastCode gives the code the server generated for that phone number, so this try
        // succeeds.
        act("type:edit_verifycode=" + ApiServer.lastCode("13800000000") + ";tap:btn_save;wait");
        assertEquals(hash("4321"), pwd());
        // shown finds only visible views, so an empty list means the recovery form is gone.
        assertTrue(shown("btn_save").isEmpty());
    }

    @Test
    public void theParentPasswordSwitchesTheTasksToParentMode() throws Exception {
        app.launch().steps(LOGIN).startAt("openReadTaskList");
        // Switching to parent mode asks for the parent password; since none is set, the app first
        // goes to the screen that sets one.
        act("tap:btn_right2;keys:1234;wait");
        // none set yet: the screen to set one opens, then the entry goes on
        assertEquals(SetReadTaskPwd.class, app.current().getClass());
        // 1234 sets the password; back on entry, 1235 is refused and the button still reads
        // student mode.
        act("keys:1234;wait;keys:1235;wait");
        assertEquals("请输入密码错误", text("wallet_set_password_hint"));
        assertEquals("学生", screen("btn_right2").getText().toString());
        act("keys:1234;wait");
        assertEquals("家长", screen("btn_right2").getText().toString());
        assertTrue(screen("btn_add").isShown());
        act("tap:btn_right2");
        assertEquals("学生", screen("btn_right2").getText().toString());
        assertFalse(screen("btn_add").isShown());
    }

    @Test
    public void tasksByMonthWithTheirChartsAndDeleteAPeriod() throws Exception {
        // done 2 of cishu 2 is a full task, which the chart draws as 100.
        seedWeek(false, 2, "00:00", "23:59"); // today's task, done twice of twice
        app.launch().steps(LOGIN).startAt("openReadTaskList");
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(monday(0).getTime()), text("item_ym"));
        // The chart's data is read through its private "data" field.
        BarData data = (BarData) field(shown("chart").get(0), "data");
        List<BarEntry> bars = data.getDataSets().get(0).getEntries();
        for (int i = 0; i < 7; i++) {
            // One bar per weekday, Monday first: today's bar is 100 and every other one is 0.
            assertEquals(i == today() ? 100 : 0, (int) bars.get(i).getVal());
        }
        // Holding the task name and confirming deletes the whole week on the server.
        app.steps("hold:=" + text("item_name") + ";tap:=确认;wait");
        assertTrue(weeks().isEmpty());
        assertTrue(shown("item_name").isEmpty());
    }

    @Test
    public void aFingerHeldOnATaskOnlyAsksToDeleteItAndAMonthOpensNothing() throws Exception {
        seedWeek(false, 0, "00:00", "23:59");
        // A Monday 42 or more days back always falls in an earlier month, because no month has
        // more than 31 days.
        String earlier = DAY.format(monday(-6).getTime()); // a week of an earlier month, with no task
        weeks().add(new JSONObject().fluentPut("gid", "w2").fluentPut("user", "u1").fluentPut("list", new JSONArray())
                .fluentPut("ksrq", earlier).fluentPut("jsrq", earlier));
        app.launch().steps(LOGIN).startAt("openReadTaskList");
        // Climbs from the text to the nearest ancestor that takes long clicks, which is the row
        // the list listens on.
        View row = Driver.findByText(app.root(), text("item_name"));
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        long t = SystemClock.uptimeMillis(); // a finger held on this week's task, then lifted
        // A raw press held for a second on the idling looper lets the long-press timeout fire
        // before the finger is lifted.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        act("wait:300");
        assertEquals(ReadTaskListActivity.class, app.current().getClass()); // the delete dialog alone, no task opened
        act("tap:=确认;wait");
        // Only the earlier, task-less week is left.
        assertEquals(1, weeks().size());
        // the deleted task's row now heads the earlier month
        act("tap:=" + new SimpleDateFormat("yyyy年MM月").format(monday(-6).getTime()));
        assertEquals(ReadTaskListActivity.class, app.current().getClass());
    }

    @Test
    public void aTaskOfABookThisPhoneHasNotListedOpensAndAsksForTheDownload() throws Exception {
        seedWeek(false, 0, "00:00", "23:59");
        app.launch().steps(LOGIN).startAt("openReadTaskList");
        act("tap:item_name");
        ((ExpandableListView) app.view("pinned_listView")).setSelectedChild(today(), 0, true);
        act("tick:100;tap:=开始任务");
        assertEquals(ReadWeekTaskActivity.class, app.current().getClass());
        // The book was never downloaded, so the week screen stays with a toast instead of opening
        // the reader.
        assertEquals("请先下载该书本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planAWeekAddEditAndDeleteItsTasks() throws Exception {
        toParentMode();
        // Dialog row 1 plans next week, as the ksrq check below shows. Dialog row 0 saves as type
        // "1", and the count is 2. The task goes on Monday and, by ticking Tuesday, on Tuesday
        // too, which is why Monday and Tuesday each hold one task and Wednesday none.
        act("tap:btn_add;item:dialog:1;tap:iv_add;tap:ll_start_time;time:8:00;tap:ll_end_time;time:20:30;tap:ll_task_type;"
                + "item:dialog:0;tap:ll_task_num;tap:=2;tap:=周二;tap:ll_select_class;tap:=英语点读 一年级上册;tap:=Part A;"
                + "tap:btn_finish;tap:btn_finish;tap:btn_save;wait");
        assertEquals(DAY.format(monday(1).getTime()), weeks().getJSONObject(0).getString("ksrq"));
        JSONObject monday = items(0).getJSONObject(0);
        assertEquals("08:00 20:30 1 2 b1", String.join(" ", monday.getString("kssj"), monday.getString("jssj"),
                monday.getString("lx"), monday.getString("cishu"), monday.getString("spgid")));
        assertTrue(monday.getString("rw").contains("Part A"));
        assertEquals(1, items(1).size());
        assertEquals(0, items(2).size());

        // Editing keeps the task's gid and changes only its start time.
        act("tap:item_name;tap:iv_task_edit;tap:ll_start_time;time:9:15;tap:btn_finish;tap:btn_save;wait");
        assertEquals(1, items(0).size());
        assertEquals(monday.getString("gid"), items(0).getJSONObject(0).getString("gid"));
        assertEquals("09:15", items(0).getJSONObject(0).getString("kssj"));

        // Monday's task goes, then the whole of Tuesday
        act("tap:item_name;tap:iv_task_delect;tap:=确认;wait;tap:iv_task_weekdelect;tap:=确认;wait");
        assertEquals(0, items(0).size());
        assertEquals(0, items(1).size());
    }

    @Test
    public void savingAWeekSetsAnAlarmThatOpensTheTasks() throws Exception {
        // A week starting next Monday with a task from 08:00, so the alarm lies in the future.
        seedWeek(true, 0, "08:00", "20:30"); // next Monday
        toParentMode();
        act("tap:item_name;tap:btn_save;wait");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar at = monday(1);
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 8, 0, 0);
        // at keeps the current milliseconds, because Calendar.set does not clear them, so both
        // times are compared in whole seconds: 08:00:00 next Monday.
        assertEquals(at.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        alarms.fireAlarm(alarm);
        Driver.settle(300);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent holds the intent it would start, and starting it must
        // open the task list.
        app.startWith(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(ReadTaskListActivity.class, app.current().getClass());
    }

    @Test
    public void theWeekPlanChecksItsFieldsAndOffersOnlyTheDaysAndLessonsAllowed() throws Exception {
        app.launch().steps(LOGIN + ";tap:tab_category;tap:fl_touch_read;wait;tap:=下载试读;wait");
        // Opens the week planner directly, with the free trial downloaded just before so the
        // lesson list has a book.
        Navigator.openReadWeekTask(app.current(), 1, 0, null); // this week, as a parent
        app.follow();
        act("tap:btn_save");
        assertEquals("请添加任务", ShadowToast.getTextOfLatestToast());
        // iv_add:6 taps the seventh visible add icon.
        act("tap:iv_add:6"); // Sunday
        // the days gone by can't take a task
        assertEquals(7 - today(), ((AdapterView<?>) shown("grid_week_select").get(0)).getCount());
        act("tap:btn_finish");
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        act("tap:ll_start_time;time:20:00;tap:ll_end_time;time:8:00");
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        // The refused end time is not kept.
        assertEquals("", text("end_time"));
        act("tap:ll_end_time;time:21:00;tap:btn_finish");
        assertEquals("请选择任务类型", ShadowToast.getTextOfLatestToast());
        act("tap:ll_task_type;item:dialog:1;tap:btn_finish");
        assertEquals("请选择任务次数", ShadowToast.getTextOfLatestToast());
        act("tap:ll_task_num;tap:=3;tap:btn_finish");
        assertEquals("请选择课时", ShadowToast.getTextOfLatestToast());
        // the trial of a book not bought: a lesson past its free pages can't be picked
        act("tap:ll_select_class;tap:=英语点读 三年级下册;wait;tap:isPay:3;tap:btn_finish");
        assertEquals("未购买", text("isPay", 3));
        assertEquals("请选择课时", ShadowToast.getTextOfLatestToast());
        assertEquals(ReadDirectoryActivity.class, app.current().getClass());
        act("tap:isPay:0;tap:btn_finish");
        // Lesson row 0 is free, so picking it is accepted and the summary counts one lesson.
        assertEquals("英语点读 三年级下册(共1课)", text("select_class"));
        act("tap:btn_finish");
        assertEquals("[1]", text("child_count"));
    }

    @Test
    public void doATaskInTheReader() throws Exception {
        seedWeek(false, 0, "00:00", "23:59"); // today's task: Part A of the free book, twice
        app.launch().steps(LOGIN + ";" + BOOK).startAt("openReadTaskList");
        act("tap:item_name");
        ((ExpandableListView) app.view("pinned_listView")).setSelectedChild(today(), 0, true); // scrolls to today's task
        act("tick:100;tap:=开始任务;wait");
        assertEquals(BookReadActivity.class, app.current().getClass());
        // The task header shows the rounds left, starting at the seeded cishu of 2.
        assertTrue(text("txt_task_content").endsWith("任务次数还剩2次"));
        act("tap:txt_task_confirm;" + READ);
        assertEquals("还有1个任务,是否继续？", text("txt_task_content"));
        // Each finished round is saved on the server at once as wccs.
        assertEquals(1, items(today()).getJSONObject(0).getIntValue("wccs"));
        assertEquals("1/2", screen("task_info").getText().toString()); // the header counts the round too
        act("tap:txt_task_confirm;" + READ);
        assertEquals("恭喜您，任务完成！", text("txt_task_content"));
        assertEquals(2, items(today()).getJSONObject(0).getIntValue("wccs"));
        act("tap:txt_task_confirm");
        assertEquals("2/2", text("task_count"));
        assertEquals(1, shown("iv_finish_task").size());
    }

    // ------------------------------------------------------------------ helpers

    /** logs in, downloads the free book, sets the parent password 1234 and opens the tasks as a parent */
    private void toParentMode() throws Exception {
        app.launch().steps(LOGIN);
        act("tap:ll_par_password;wait;keys:1234;wait;" + BOOK);
        app.startAt("openReadTaskList");
        act("tap:btn_right2;keys:1234;wait");
    }

    /**
     * Steps as the Driver's, in the window the user sees (Driver.root). Also: tap:ID:N (the Nth shown), keys:DIGITS (the keypad),
     * time:H:M (typed into the time picker's hour and minute wheels).
     */
    private void act(String steps) throws Exception {
        // Steps split on ';' and their parts on ':'; tap:= is checked before plain tap, so the
        // text after it may contain ':'. keys runs each digit as its own tap step, so every key
        // settles. type takes the id before the first '=' and the value after it, and writes into
        // the view or its first child. Any other step goes to app.steps whole and skips the settle
        // below.
        for (String s : steps.split(";")) {
            String[] p = s.split(":");
            if (s.startsWith("tap:=")) {
                click(Driver.findByText(app.root(), s.substring(5)));
            } else if (p[0].equals("tap")) {
                click(shown(p[1]).get(p.length > 2 ? Integer.parseInt(p[2]) : 0));
            } else if (p[0].equals("keys")) {
                for (char c : p[1].toCharArray()) {
                    act("tap:tenpay_keyboard_" + c);
                }
            } else if (p[0].equals("type")) {
                View v = shown(s.substring(5).split("=")[0]).get(0);
                ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).setText(s.split("=", 2)[1]);
            } else if (p[0].equals("time")) {
                TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
                // IME_ACTION_DONE makes each wheel commit the typed number before OK is pressed.
                for (int i = 2; i >= 1; i--) { // the minute's wheel first: its wrap from 59 to 00 turns the hour on
                    Resources r = Resources.getSystem();
                    TextView wheel = picker.findViewById(r.getIdentifier(i == 1 ? "hour" : "minute", "id", "android"))
                            .findViewById(r.getIdentifier("numberpicker_input", "id", "android"));
                    wheel.requestFocus();
                    wheel.setText(p[i]);
                    wheel.onEditorAction(EditorInfo.IME_ACTION_DONE);
                }
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                app.steps(s);
                continue;
            }
            // Lets posted work and animations run, then follows a newly started activity so
            // app.current stays right.
            Driver.settle(300);
            app.follow();
        }
    }

    private static void click(View v) {
        // Climbs to the nearest clickable ancestor; if there is none, the topmost view is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** the shown views with this id in the window the user sees, in order */
    private List<View> shown(String id) {
        List<View> out = new ArrayList<>();
        collect(app.root(), app.current().getResources().getIdentifier(id, "id", app.current().getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Views that are not VISIBLE are skipped together with all their children; the rest are
        // walked depth first, parents before children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private String text(String id) {
        return text(id, 0);
    }

    /**
     * Fails with an index error when fewer than n + 1 views with that id are shown.
     */
    private String text(String id, int n) {
        return ((TextView) shown(id).get(n)).getText().toString();
    }

    /** a view of the screen itself, under any dialog */
    private TextView screen(String id) {
        return (TextView) app.view(id);
    }

    private static int today() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7: Monday (2 + 5) % 7 = 0, Sunday (1 + 5) % 7
        // = 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 … Sunday 6
    }

    private static Calendar monday(int weeksAhead) {
        Calendar c = Calendar.getInstance();
        // Steps back to this week's Monday, then whole weeks ahead or, when negative, back; the
        // time of day is kept.
        c.add(Calendar.DAY_OF_YEAR, 7 * weeksAhead - today());
        return c;
    }

    /** a week of the demo user on the server, as the app saves it: one task, on today or on next Monday */
    private void seedWeek(boolean next, int done, String from, String to) throws Exception {
        // Seven days from that Monday, with gids d0 to d6 and px 1 to 7. The task's rw field is
        // itself a JSON string. The task goes on day 0 of next week, or on today in this week.
        // ksrq and jsrq are the first and last days.
        Calendar c = monday(next ? 1 : 0);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_YEAR, 1)) {
            JSONArray items = new JSONArray();
            if (i == (next ? 0 : today())) {
                items.add(JSON.parseObject("{gid:'i1',spgid:'b1',rw:'[{\"pmcheng\":\"Part A\",\"yema\":\"2\"}]',lx:1,cishu:2}")
                        .fluentPut("wccs", done).fluentPut("kssj", from).fluentPut("jssj", to));
            }
            days.add(new JSONObject().fluentPut("gid", "d" + i).fluentPut("riqi", DAY.format(c.getTime()))
                    .fluentPut("px", i + 1).fluentPut("list", items));
        }
        weeks().add(new JSONObject().fluentPut("gid", "w1").fluentPut("user", "u1").fluentPut("list", days)
                .fluentPut("ksrq", days.getJSONObject(0).getString("riqi")).fluentPut("jsrq", days.getJSONObject(6).getString("riqi")));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private JSONObject state() throws Exception {
        // The server's live state, read by reflection; tests change it in place, as weeks().add
        // does.
        return (JSONObject) field(field(server, "store"), "state");
    }

    private JSONArray weeks() throws Exception {
        return state().getJSONArray("weeks");
    }

    /** the tasks of a day (0 = Monday) of the first week on the server */
    private JSONArray items(int day) throws Exception {
        return weeks().getJSONObject(0).getJSONArray("list").getJSONObject(day).getJSONArray("list");
    }

    /** the parent password of the demo user on the server (hashed) */
    private String pwd() throws Exception {
        return state().getJSONArray("users").getJSONObject(0).getString("pwd");
    }

    private static String hash(String s) throws Exception {
        // Calls the server store's private hash, so expected values are computed the same way as
        // stored ones.
        Method m = Class.forName("stubs.server.Store").getDeclaredMethod("hash", String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, s);
    }
}
