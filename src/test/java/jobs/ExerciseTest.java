/*
 * Checks the exercises and the questions under the class video of unit vp1 by driving the app
 * through the shared Driver `app` with step scripts and then reading the screen and the server's
 * tables. classVideo must run first in each test, since every other helper reads whichever screen
 * `app` currently shows. The helpers find the matching view by a recursive search, draw a line
 * between two items with four synthetic touch events, and tell a selected icon from an unselected
 * one by the image it currently draws. The line-exercise tests rely on drawLine's geometry
 * matching the rows of the left and right columns.
 */
package jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.ui.AskQuestionActivity;
import com.rendaria.patternview.PatternView;

import java.util.List;

import app.common.Navigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import run.AppTest;
import run.Driver;

/** 单元课堂视频里的练习与问答：练习列表、做题与试题分析、提问与回答 */
public class ExerciseTest extends AppTest {

    /** 登录（可选）后打开单元 vp1 的课堂视频 */
    void classVideo(boolean login) throws Exception {
        // Only the tests about questions need a user, so logging in is optional; the login part of
        // the script comes from VideoTest.LOGIN.
        if (login) {
            app.launch().steps("swipe:pager:3;tap:pager_ok;tap:layout_xx;tap:btn_next;wait;tap:tab_mine;tap:btn_login;"
                    + VideoTest.LOGIN);
        }
        // A bare Activity acts as the caller, so Navigator.openClassVideo runs as it would in the
        // app, and the Intent it started is then handed to the Driver.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openClassVideo(host, "vp1");
        app.startWith(shadowOf(host).getNextStartedActivity());
    }

    List<String> texts(String id) {
        return VideoTest.texts(app.root(), id);
    }

    /**
     * Depth-first search that returns the first PatternView in pre-order, or null when the tree
     * has none.
     */
    static PatternView patternView(View v) {
        if (v instanceof PatternView) return (PatternView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PatternView p = patternView(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** 手指在连线区从左栏的 left 项拖到右栏的 right 项 */
    void drawLine(String left, String right) {
        View root = app.root();
        PatternView p = patternView(root);
        List<String> lefts = VideoTest.texts(app.view("ll_left"), "item_name");
        List<String> rights = VideoTest.texts(app.view("ll_right"), "item_name");
        // Each row is assumed to take an equal share of the PatternView's height, and the left
        // column's count sets that share for both columns, so the two columns must list the same
        // number of items; for example, a height of 200 with two items gives a cell of 100, and
        // the second item's centre falls at y = 150.
        float cell = p.getHeight() / (float) lefts.size();
        // The finger starts a quarter of the way across, in the left column, and ends three
        // quarters across, in the right column, each at the middle of its row.
        float x0 = p.getWidth() * 0.25f, y0 = cell * (lefts.indexOf(left) + 0.5f);
        float x1 = p.getWidth() * 0.75f, y1 = cell * (rights.indexOf(right) + 0.5f);
        // All four events share t as their down time and are spaced 20 ms apart; the first MOVE
        // stays on the start point before the second jumps to the end point.
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x0, y0, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** 图标此刻画出的图（选中与否各有一种） */
    static Object shows(View row, String id) {
        // The id is resolved by name at run time; getCurrent picks the drawable for the icon's
        // present state, and comparing constant states compares the images drawn rather than the
        // Drawable objects.
        ImageView icon = row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
        return icon.getDrawable().getCurrent().getConstantState();
    }

    /**
     * The parent of the text view is the option's row, which holds the item_icon that shows the
     * selection.
     */
    View option(String text) {
        return (View) Driver.findByText(app.root(), text).getParent();
    }

    int page() {
        return ((ViewPager) app.view("base_pager")).getCurrentItem();
    }

    @Test
    public void unitExerciseListShowsLockedAndUnlockedPoints() throws Exception {
        classVideo(false);
        app.steps("tap:class_exer;wait");
        assertEquals(asList("Unit 1 Part A 讲解"), texts("class_part"));
        assertEquals(asList("问候语 Hello / Hi", "自我介绍 I'm ...", "告别语 Goodbye"), texts("tv_point"));
        ViewGroup list = (ViewGroup) app.view("base_list");
        // 第一行是头部；只有第一个知识点已解锁
        assertTrue(list.getChildAt(1).findViewById(com.evlavio.aixuexi.R.id.iv_lock).isSelected());
        assertFalse(list.getChildAt(2).findViewById(com.evlavio.aixuexi.R.id.iv_lock).isSelected());
        // Unequal constant states mean the locked and unlocked rows draw different images, not
        // merely different selected flags.
        assertNotEquals(shows(list.getChildAt(1), "iv_lock"), shows(list.getChildAt(2), "iv_lock")); // 两种图标
        app.steps("item:base_list:2;wait:1000");
        assertEquals(asList("“我是 Tom” 用英语怎么说？"), texts("exer_name"));
    }

    @Test
    public void rightAnswersAreCheckedAndTheAnalysisShowsThem() throws Exception {
        classVideo(false);
        app.steps("tap:class_exer;wait:1000;item:base_list:1;wait:1000;tap:=Hello");
        // 选中的答案看得出来
        assertNotEquals(shows(option("Hello"), "item_icon"), shows(option("Goodbye"), "item_icon"));
        app.steps("tap:next_exer");
        // Page 1 of base_pager is the line-matching exercise that follows the choice question.
        assertEquals(1, page());
        drawLine("hello", "你好");
        drawLine("bye", "再见");
        app.steps("tap:=完成");
        assertEquals(asList("正确", "正确"), texts("item_name"));
        assertEquals("见面时说 Hello。", texts("item_ana").get(0));
    }

    @Test
    public void wrongAndUnfinishedAnswersAreCaught() throws Exception {
        classVideo(false);
        app.steps("tap:class_exer;wait:1000;item:base_list:1;wait:1000;tap:next_exer");
        // Tapping next with nothing chosen shows a toast and leaves the pager on page 0.
        assertEquals("请完成习题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page());
        app.steps("tap:=Goodbye;tap:next_exer");
        assertEquals(1, page());
        // Only one of the two left items is joined, so pressing done is refused with the same
        // toast.
        drawLine("hello", "再见");
        app.steps("tap:=完成");
        assertEquals("请完成习题", ShadowToast.getTextOfLatestToast());
        // 重画从 hello 出发的线会换掉旧的
        drawLine("hello", "你好");
        drawLine("bye", "你好");
        // After the three drawings a single line is left, so a line to a right item that is
        // already used also removes the older line ending there.
        assertEquals(1, patternView(app.root()).getPatternLine().size());
        drawLine("hello", "再见");
        app.steps("tap:=完成");
        assertEquals(asList("答错", "答错"), texts("item_name"));
    }

    @Test
    public void lineExerciseKeepsItsCellsAndGoesOnAfterItsViewOrScreenIsMadeAgain() throws Exception {
        classVideo(false);
        app.steps("tap:class_exer;wait:1000;item:base_list:1;wait:1000");
        // 屏幕重建（如转屏）后，题目仍交给这一页
        app.current().recreate();
        app.steps("wait:1000;tap:=Hello;tap:next_exer");
        assertEquals(1, page());
        // 翻页器放下又重建这一页的视图，连线格不重复
        FragmentManager fm = ((FragmentActivity) app.current()).getSupportFragmentManager();
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form, so
        // this finds the pager's fragment at position 1.
        Fragment line = fm.findFragmentByTag("android:switcher:" + com.evlavio.aixuexi.R.id.base_pager + ":1");
        // Detaching and then attaching with commitNow destroys and rebuilds only the fragment's
        // view, synchronously; the count of 2 left items afterwards shows that the cells were not
        // added a second time.
        fm.beginTransaction().detach(line).commitNow();
        fm.beginTransaction().attach(line).commitNow();
        Driver.settle(300);
        assertEquals(2, VideoTest.texts(app.view("ll_left"), "item_name").size());
        drawLine("hello", "你好");
        drawLine("bye", "再见");
        app.steps("tap:=完成");
        assertEquals(asList("正确", "正确"), texts("item_name"));
    }

    @Test
    public void questionWithPictureAndItsReply() throws Exception {
        classVideo(true);
        app.steps("tap:user_que;wait:1000;tap:btn_right2");
        // 加一张照片：相机交回一张图
        ((View) app.view("image").getParent()).performClick();
        // Item 0 of the picture dialog starts the camera; the Bitmap under the "data" extra is
        // returned as the camera's result for that Intent.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AskQuestionActivity ask = (AskQuestionActivity) app.current();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, photo);
        app.steps("type:edit_title=怎么读;type:edit_content=Hello 怎么读？;tap:btn_right2;wait:1500");
        assertEquals(asList("Hello 怎么读？"), texts("item_content"));
        JSONObject question = store(server, "table", "questions").getJSONObject(0);
        // tplist has one entry, one for each picture attached.
        assertEquals(asList("vp1", "怎么读", 1), asList(question.getString("spgid"), question.getString("biaoti"),
                question.getJSONArray("tplist").size()));
        app.steps("item:base_list:0;wait:1000;tap:btn_right2;type:edit_content=读作 哈喽;tap:btn_right2;wait:1500");
        assertEquals(asList("回答列表"), texts("head_title"));
        assertEquals(asList("读作 哈喽"), texts("item_content"));
        // The reply's twgid equals the question's gid, which ties the answer stored on the server
        // to the question it replies to.
        assertEquals(question.getString("gid"), store(server, "table", "replies").getJSONObject(0).getString("twgid"));
    }
}
