/*
 * Covers the video screens: the tiny and excellent class lists with their filters, watching,
 * collecting and commenting on a class, lecture series, search, synchronized videos per book and
 * unit, books with class videos, unit class videos and the message list. Tests reach a screen
 * either through home, which walks the launcher to the category tab and can log in, or through
 * startFrom, which makes a Navigator call from a throwaway fragment and opens the intent it
 * starts. Screens are checked through texts, which gathers the visible texts of one view id, and
 * the server through tables of its store.
 */
package jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.ui.BookClassVideoActivty;
import com.evlavio.aixuexi.ui.TinyDetailsActivty;
import com.evlavio.aixuexi.ui.TinyListClassActivity;
import com.evlavio.aixuexi.ui.VideoDirBookListActivity;
import com.evlavio.aixuexi.ui.book.BookVideoPlayerActivity;
import com.evlavio.aixuexi.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.common.Navigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import run.AppTest;
import run.Driver;
import stubs.server.ApiServer;

/** 视频的事：微课优课筛选、看课与收藏、评论、名师讲堂、搜索、同步视频、有课的课本、单元课堂视频、消息 */
public class VideoTest extends AppTest {

    /**
     * Step script for the login screen: account and password typed, login tapped, then a wait for
     * the answer.
     */
    static final String LOGIN = "type:edit_account=13800000000;type:edit_passwd=123456;tap:btn_login;wait";

    /** 启动器 → 引导 → 选小学：停在第二个页签（分类） */
    void home(boolean login) throws Exception {
        // The first-run path: guide swiped through, stage layout_xx chosen, which gives grade 1.
        app.launch().steps("swipe:pager:3;tap:pager_ok;tap:layout_xx;tap:btn_next;wait");
        // With login, goes through the Mine tab's login button and then back to the category tab.
        if (login) app.steps("tap:tab_mine;tap:btn_login;" + LOGIN + ";tap:tab_category");
    }

    /** 从某个页面的 Fragment 发出的 Navigator 调用打开的页面 */
    void startFrom(Consumer<Fragment> call) throws Exception {
        // A bare FragmentActivity hosts an empty fragment, committed at once so it is attached
        // before the call; the activity the call starts is taken from the host's shadow and opened
        // through the app.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        call.accept(fragment);
        app.startWith(shadowOf(host).getNextStartedActivity());
    }

    /** 当前屏幕上（先找弹窗）这个 id 的可见文字，按界面顺序 */
    static List<String> texts(View root, String id) {
        List<String> out = new ArrayList<>();
        collect(root, root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Any view not VISIBLE stops the walk, so children of a hidden or gone parent are skipped
        // too; the depth-first order gives the screen's order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    List<String> texts(String id) {
        return texts(app.root(), id);
    }

    List<String> collected() throws Exception {
        List<String> out = new ArrayList<>();
        // The lygid of each collect row, in the store's order.
        for (Object o : store(server, "table", "collects")) out.add(((JSONObject) o).getString("lygid"));
        return out;
    }

    @Test
    public void tinyClassesFollowTheHeaderAndThePopupFilter() throws Exception {
        home(false);
        app.steps("tap:fl_tiny_class;wait:1000");
        assertEquals(asList("认识分数", "古诗《静夜思》", "一元一次方程"), texts("item_name"));
        // The header filters narrow by stage, grade and subject, each change reloading the list.
        app.steps("tap:=小学;wait:1000;tap:=三年级;wait:1000;tap:=数学;wait:1000");
        assertEquals(asList("认识分数"), texts("item_name"));
        // 列表滚过了头部的筛选：收起的筛选条出现，点开是弹出的筛选，选“初中”
        TinyListClassActivity list = (TinyListClassActivity) app.current();
        // onScroll is called directly with the first visible item at 1, as if the list had
        // scrolled past its header.
        list.onScroll((ListView) app.view("base_list"), 1, 2, 3);
        app.steps("tap:label_down;tap:=初中;wait:1000");
        // Choosing a new stage in the popup resets grade and subject to all, as the collapsed
        // label shows.
        assertEquals("初中 · 全部 · 全部", ((TextView) app.view("tv_label_down")).getText().toString());
        assertEquals(asList("一元一次方程"), texts("item_name"));
        // 优课同样按筛选取服务器的列表
        app.steps("back;tap:fl_excellent_class;wait:1000;tap:=小学;wait:1000;tap:=语文;wait:1000");
        assertEquals(asList("看图写话"), texts("item_name"));
    }

    @Test
    public void watchedClassIsCollectedUncollectedAndInTheHistory() throws Exception {
        home(true);
        // item:base_list:1 opens the second row; the wait lets the details arrive.
        app.steps("tap:fl_tiny_class;wait:1000;item:base_list:1;wait:1500");
        assertEquals("认识分数", ((TextView) app.view("tv_title")).getText().toString());
        assertEquals("教师：李老师", ((TextView) app.view("tv_teach")).getText().toString());
        View collect = app.view("ll_collect");
        // Each collect tap flips the state on the server; collected() reads the server's store,
        // not the screen.
        app.steps("tap:ll_collect;wait:1000");
        assertTrue(collect.isSelected());
        assertEquals(asList("c1"), collected());
        app.steps("tap:ll_collect;wait:1000");
        assertFalse(collect.isSelected());
        assertEquals(asList(), collected());
        // Collected again, shared and closed: closing writes a record with lx 1 for class c1.
        app.steps("tap:ll_collect;wait:1000;tap:ll_share;back");
        JSONObject record = store(server, "table", "records").getJSONObject(0);
        assertEquals(asList("1", "c1"), asList(record.getString("lx"), record.getString("lygid")));
        // The Mine tab's collection and history both list the class.
        app.steps("back;tap:tab_mine;tap:btn_collect;wait:1000");
        assertEquals(asList("认识分数"), texts("item_name"));
        app.steps("back;tap:btn_history;wait:1000");
        assertEquals("认识分数", texts("item_name").get(0));
        // 再打开时显示已收藏，点一下就取消
        app.steps("item:base_list:0;wait:1500");
        assertTrue(app.view("ll_collect").isSelected());
        app.steps("tap:ll_collect;wait:1000");
        assertEquals(asList(), collected());
    }

    @Test
    public void commentNeedsLoginThenShowsInTheList() throws Exception {
        home(false);
        // The comment page is the second page of base_pager; sending without login opens the login
        // screen, and after login the app is back on the details screen where the text is typed
        // again.
        app.steps("tap:fl_tiny_class;wait:1000;item:base_list:2;wait:1500;swipe:base_pager:1");
        app.steps("type:album_comment_content_et=讲得真好;tap:album_comment_send_btn");
        assertTrue(app.current() instanceof LoginActivity);
        app.steps(LOGIN);
        assertTrue(app.current() instanceof TinyDetailsActivty);
        app.steps("type:album_comment_content_et=讲得真好;tap:album_comment_send_btn;wait:1000");
        // The new comment shows with the login's display name and is stored against c2.
        assertEquals(asList("讲得真好"), texts("item_content"));
        assertEquals(asList("演示用户"), texts("item_name"));
        assertEquals("c2", store(server, "table", "comments").getJSONObject(0).getString("lygid"));
    }

    @Test
    public void lectureSeriesWithChaptersIsCollected() throws Exception {
        home(true);
        app.steps("tap:fl_classroom;wait:1000");
        // Teachers come in the server's order; the first opens on its profile text and its
        // chapters.
        assertEquals(asList("孙老师", "钱老师", "李老师", "周老师"), texts("item_name"));
        app.steps("item:base_list:0;wait:1500");
        assertEquals("小学语文教师，擅长拼音与识字教学。", ((TextView) app.view("tv_title")).getText().toString());
        assertEquals(asList("拼音 a o e", "识字方法"), texts("item_name"));
        app.steps("tap:ll_collect;wait:1000");
        assertTrue(collected().contains("m1"));
        // 换一章再回来：仍显示已收藏
        app.steps("swipe:base_pager:1;item:base_list:1;wait:1000;item:base_list:0;wait:1000");
        assertTrue(app.view("ll_collect").isSelected());
        // Share, then the third page for comments; the comment is stored against the series m1,
        // not a chapter.
        app.steps("tap:ll_share;swipe:base_pager:2;wait:1000");
        app.steps("type:album_comment_content_et=好课;tap:album_comment_send_btn;wait:1000");
        assertEquals("m1", store(server, "table", "comments").getJSONObject(0).getString("lygid"));
        // History shows the teacher at the top.
        app.steps("back;back;tap:tab_mine;tap:btn_history;wait:1000");
        assertEquals("孙老师", texts("item_name").get(0));
    }

    @Test
    public void searchFromTheTabTheTinyListAndTheLectures() throws Exception {
        home(false);
        // Search from the tab's right icon sends the query to the server and lists matching
        // titles.
        app.steps("tap:iv_right2;type:search_edt=分数;tap:search_btn;wait:1000");
        assertEquals(asList("认识分数"), texts("item_name"));
        // 种子里只有同步课堂的视频段叫 Unit，它们不在微课、优课与名师讲堂里
        app.steps("type:search_edt=Unit;tap:search_btn;wait:1000");
        // No match shows the empty text in the list footer.
        assertEquals(asList("暂无数据"), texts("more_loading_text"));
        app.steps("type:search_edt=English;tap:search_btn;wait:1000;item:base_list:0;wait:1500");
        assertEquals("English Colours", ((TextView) app.view("tv_title")).getText().toString());
        // From the tiny list, searching a teacher returns all three classes; the list is scrolled
        // back to its top and settled first, since texts only sees the rows laid out.
        app.steps("back;back;tap:fl_tiny_class;wait:1000;tap:iv_right2;type:search_edt=老师;tap:search_btn;wait:1000");
        ((ListView) app.view("base_list")).setSelection(0);
        Driver.settle(100);
        assertEquals(asList("认识分数", "古诗《静夜思》", "一元一次方程"), texts("item_name"));
        app.steps("back;back;tap:fl_classroom;wait:1000;tap:iv_right2;type:search_edt=孙老师;tap:search_btn;wait:1000");
        assertEquals(asList("拼音 a o e", "识字方法"), texts("item_name"));
    }

    /** 手指在滚轮上向上拖一项 */
    static void dragWheelOneUp(View wheel) {
        // The move distance is 18 times the scaled density, doubled; at density 2 that is 72
        // pixels up from y 200. The three events share the down time t and are 50 ms apart.
        float step = 18 * wheel.getResources().getDisplayMetrics().scaledDensity * 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 - step, 0));
    }

    @Test
    public void synchronizedVideosByBookAndUnit() throws Exception {
        // The list opens on the first book and its parts without any choice made.
        startFrom(f -> Navigator.openTongbuList(f, 3));
        assertEquals("同步动画", ((TextView) app.view("head_title")).getText().toString());
        assertEquals("英语点读 一年级上册", ((TextView) app.view("tv_grade")).getText().toString());
        assertEquals(asList("Part A", "Part B"), texts("item_name"));
        // 滚轮选第二本书、第一单元
        app.steps("tap:select_grade");
        // The picker is a PopupWindow found through the application shadow; its wheel is dragged
        // one row and confirmed.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = picker.getContentView();
        dragWheelOneUp(content.findViewById(com.evlavio.aixuexi.R.id.wv_option));
        content.findViewById(com.evlavio.aixuexi.R.id.btnSubmit).performClick();
        app.steps("wait:1000");
        assertEquals("英语点读 三年级下册", ((TextView) app.view("tv_grade")).getText().toString());
        assertEquals("Unit 1", ((TextView) app.view("tv_unit_name")).getText().toString());
        assertEquals(asList("Part A"), texts("item_name"));
        app.steps("item:base_list:0");
        // The first part opens the player with the server's media url in the MediaItemRes extra.
        Activity player = app.current();
        assertTrue(player instanceof BookVideoPlayerActivity);
        assertEquals(server.getBaseUrl() + "media/bv4.mp4", player.getIntent().getStringExtra("MediaItemRes"));
    }

    @Test
    public void gradePickerBeforeTheBooksKeepsTheScreen() throws Exception {
        server.stop(); // no answer: the book list does not arrive
        startFrom(f -> Navigator.openTongbuList(f, 3));
        app.steps("tap:select_grade");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.evlavio.aixuexi.R.id.btnSubmit).performClick();
        // Confirming the picker with no books loaded leaves the grade text empty and keeps the
        // screen.
        assertEquals("", ((TextView) app.view("tv_grade")).getText().toString());
        // A server is started again on a free port, since this test stopped the shared one.
        server = ApiServer.start(0);
    }

    @Test
    public void booksWithClassVideosStepThroughUnitsAndParts() throws Exception {
        app.startAt("openVideoBookList");
        assertEquals(asList("英语点读 一年级上册", "英语点读 三年级下册"), texts("item_name"));
        app.steps("tap:=英语点读 一年级上册;wait:1000");
        assertEquals(asList("Unit 1 Hello"), texts("name"));
        assertEquals(asList("Unit 1 Part A 讲解", "Unit 1 Part B 讲解"), texts("part_name"));
        // 占位图的地址来自 api_host 设置
        assertEquals(server.getBaseUrl() + "demo/houtai.aspx", app.view("image").getTag());
        // 四张图片，没有“添加”格
        ViewGroup grid = (ViewGroup) app.view("gv_photos").findViewById(com.evlavio.aixuexi.R.id.content);
        // The photo grid holds one row of four images and no add cell.
        assertEquals(1, grid.getChildCount());
        assertEquals(4, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // The right arrow steps to the next book and from the last one wraps to the first; the
        // left arrow from the first wraps to the last.
        app.steps("tap:iv_right;wait:1000");
        assertEquals(asList("英语点读 三年级下册"), texts("book_name"));
        assertEquals(asList("Unit 1 Animals"), texts("name"));
        app.steps("tap:iv_right;wait:1000");
        assertEquals(asList("英语点读 一年级上册"), texts("book_name"));
        app.steps("tap:iv_left;wait:1000");
        assertEquals(asList("英语点读 三年级下册"), texts("book_name"));
        // Tapping a part opens its class video with the teacher's name.
        app.steps("tap:=Unit 1 Part A 讲解;wait:1000");
        assertTrue(app.current() instanceof BookClassVideoActivty);
        assertEquals("赵老师", ((TextView) app.view("tv_username")).getText().toString());
    }

    @Test
    public void arrowsDoNothingWhenTheServerHasNoBooks() throws Exception {
        // Empties the seed's book list, so the arrows have nothing to step to; neither tap may
        // finish the screen.
        store(server, "seedList", "books").clear();
        startFrom(fragment -> Navigator.openVideoDirBookList(fragment.getActivity(), 0));
        app.steps("tap:iv_left;tap:iv_right");
        assertTrue(app.current() instanceof VideoDirBookListActivity);
        assertFalse(app.current().isFinishing());
    }

    @Test
    public void unitClassVideoWithTeacherAndKnowledgeIsCollected() throws Exception {
        home(true);
        // Opens unit class video vp1 after login; the screen shows the teacher, the text and the
        // knowledge points.
        startFrom(f -> Navigator.openClassVideo(f.getActivity(), "vp1"));
        assertEquals("王老师", ((TextView) app.view("tv_username")).getText().toString());
        assertEquals("王老师讲 Unit 1 Part A 的单词和句型。", ((TextView) app.view("tv_info")).getText().toString());
        assertEquals(asList("问候语 Hello / Hi", "自我介绍 I'm ...", "告别语 Goodbye"), texts("know_name"));
        app.steps("tap:ll_collect;wait:1000;tap:ll_share");
        assertTrue(app.view("ll_collect").isSelected());
        assertEquals(asList("vp1"), collected());
        // Uncollecting and leaving removes the collect and writes a record with lx 5.
        app.steps("tap:ll_collect;wait:1000;back");
        assertEquals(asList(), collected());
        assertEquals("5", store(server, "table", "records").getJSONObject(0).getString("lx"));
    }

    @Test
    public void messagesListTheCommentedVideos() throws Exception {
        home(true);
        // Comments on the second excellent class; the Mine tab's messages then list it and open it
        // with the comment.
        app.steps("tap:fl_excellent_class;wait:1000;item:base_list:1;wait:1500;swipe:base_pager:1");
        app.steps("type:album_comment_content_et=好听;tap:album_comment_send_btn;wait:1000;back;back");
        app.steps("tap:tab_mine;tap:ll_mine_message;wait:1000");
        assertEquals(asList("乘法口诀"), texts("item_name"));
        app.steps("item:base_list:0;wait:1500");
        assertEquals("乘法口诀", ((TextView) app.view("tv_title")).getText().toString());
        assertEquals(asList("好听"), texts("item_content"));
    }
}
