/*
 * Tests the kindergarten tab: choosing a course set, its categories, the category list with its
 * first ten free items, the audio detail page, and the kindergarten introduction page under
 * "Category". Tests start the app with START (guide pages, then the kindergarten choice) and log
 * in with LOGIN once an action brings up the login screen. The server's seed data is changed
 * beforehand where a case needs it, such as a free price or a paid order. tapInRow clicks a button
 * inside a list row and lets the Driver follow the screen that the click opens, as the steps'
 * item: and tap: actions do.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.ShipinType;
import com.evlavio.aixuexi.ui.MainActivity;
import com.evlavio.aixuexi.ui.NurseryDetailActivity;
import com.evlavio.aixuexi.ui.NurseryListActivity;
import com.evlavio.aixuexi.ui.NurserySchoolActivity;
import com.evlavio.aixuexi.ui.pay.MainPayActivity;

import java.time.Duration;

import app.common.Navigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import run.AppTest;
import run.Driver;

/** 幼儿园（第一个页签）：选课程、看类目、听音频、前 10 条免费，以及“分类”里的幼儿园介绍页 */
public class NurseryTest extends AppTest {

    /**
     * layout_yey chooses the kindergarten track, and the final wait lets its first page load.
     */
    static final String START = "swipe:pager:3;tap:pager_ok;tap:layout_yey;tap:btn_next;wait";
    /**
     * No btn_login tap comes first, because here the login screen is opened by the action that
     * needed the login.
     */
    static final String LOGIN = "type:edit_account=13800000000;type:edit_passwd=123456;tap:btn_login;wait";

    static String text(Driver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    static int color(Driver app, String id) {
        return ((TextView) app.view(id)).getCurrentTextColor();
    }

    static boolean shows(Driver app, String text) {
        return Driver.findByText(app.root(), text) != null;
    }

    /** 列表第 row 行里的按钮 */
    static void tapInRow(Driver app, String listId, int row, String id) throws Exception {
        ListView list = (ListView) app.view(listId);
        // The id is resolved by name, and getChildAt takes a laid-out child index, so row counts
        // the visible rows.
        list.getChildAt(row).findViewById(app.current().getResources()
                .getIdentifier(id, "id", app.current().getPackageName())).performClick();
        Driver.settle(300);
        // After the click settles, follow() brings the Driver to the screen it opened; for
        // example, the LOGIN steps after the "buy" tap type into the login screen.
        app.follow();
    }

    @Test
    public void chosenSetShowsItsCategoriesAndIsKeptAcrossRestart() throws Exception {
        app.launch().steps(START);
        assertEquals(3, ((ListView) app.view("base_list")).getCount());
        app.steps("tap:=免费试读;wait"); // 第一套：小班
        assertEquals("小班 课程", text(app, "tv_grade_name"));
        assertEquals(2, ((ListView) app.view("list_data")).getCount());
        assertTrue(shows(app, "认识自己") && shows(app, "歌曲 4 故事 4 童谣 3") && shows(app, "歌曲 0 故事 1 童谣 1"));
        // 换一套：教材选择里“购买”开支付页，“免费试读”换成中班
        app.steps("tap:iv_choose_grade;wait");
        tapInRow(app, "base_list", 1, "item_buy");
        app.steps(LOGIN);
        assertTrue(app.current() instanceof MainPayActivity);
        assertEquals("中班 课程", text(app, "order_name"));
        assertEquals("￥78.0", text(app, "order_price"));
        app.steps("back;wait");
        tapInRow(app, "base_list", 1, "item_online");
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("中班 课程", text(app, "tv_grade_name"));
        assertTrue(shows(app, "四季"));
        // 重启：引导页 2 秒后进首页，仍是中班
        assertTrue(AppContext.getStringProperty("key_user_choose_yey", "").contains("\"n2\""));
        Driver again = new Driver().launch();
        // Two seconds of main-looper time let the splash screen move on by itself before follow()
        // picks up MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        again.follow();
        Driver.settle(1500);
        assertTrue(again.current() instanceof MainActivity);
        assertEquals("中班 课程", text(again, "tv_grade_name"));
        assertTrue(shows(again, "四季"));
    }

    @Test
    public void freeSetsPriceIsNotCrossedOut() throws Exception {
        // A price of 0 on the first seeded set makes it free; the bitmask checks below show that
        // only the paid set's original price is struck through.
        store(server, "seedList", "nurseries").getJSONObject(0).put("jiage", 0);
        app.launch().steps(START);
        TextView free = (TextView) Driver.findByText(app.root(), "免费中");
        assertEquals(0, free.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        TextView paid = (TextView) Driver.findByText(app.root(), "原价：108元");
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, paid.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void freeItemOfACategoryPlaysItsThemeAndAudio() throws Exception {
        // Each source reports 60 000 ms of media with no preparation delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app.launch().steps(START + ";tap:=免费试读;wait;item:list_data:0;" + LOGIN + ";item:list_data:0;wait");
        assertTrue(app.current() instanceof NurseryListActivity);
        assertEquals("认识自己", text(app, "tv_name"));
        ListView list = (ListView) app.view("base_list");
        // The footer is subtracted, so 11 is the number of items in the category.
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
        app.steps("item:base_list:0;wait");
        NurseryDetailActivity detail = (NurseryDetailActivity) app.current();
        assertEquals("目标：我的小手", text(app, "tv_title_top"));
        assertEquals("歌曲：我的小手", text(app, "tv_title_two"));
        assertTrue(shows(app, "拍拍小手的儿歌。"));
        // 先放主题曲，再（点第二行）放这条音频
        assertEquals(2, detail.player.getItemCount());
        assertEquals(0, detail.player.getCurrentIndex());
        assertEquals(server.getBaseUrl() + "uploadfiles/yey/theme1.wav", detail.player.getCurrentItem().getUri());
        assertTrue(app.view("btn_pause").isShown());
        // 主题名与条目同名（“我的小手”）：放主题曲时标亮的仍是上面一行
        assertEquals(Color.parseColor("#FF962F"), color(app, "tv_title_top"));
        assertEquals(Color.parseColor("#333333"), color(app, "tv_title_two"));
        app.steps("tap:layout_music;wait");
        assertEquals(1, detail.player.getCurrentIndex());
        assertEquals(server.getBaseUrl() + "media/a3.wav", detail.player.getCurrentItem().getUri());
        assertEquals("我的小手", text(app, "tv_curmiscname"));
        assertEquals(Color.parseColor("#FF962F"), color(app, "tv_title_two"));
        // 两首都放不出来：不显示暂停键
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
        app.steps("tap:layout_top;wait");
        assertTrue(app.view("btn_play").isShown());
        assertFalse(app.view("btn_pause").isShown());
    }

    @Test
    public void categoryListLoadsWithoutAChosenSet() throws Exception {
        // The list is opened directly with grade 1 and category t11 without choosing a set first,
        // and it still loads all 11 items.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShipinType type = new ShipinType();
        type.gid = "t11";
        type.name = "认识自己";
        Navigator.openNurseryList(host, 1, type);
        app.startWith(shadowOf(host).getNextStartedActivity());
        assertTrue(app.current() instanceof NurseryListActivity);
        ListView list = (ListView) app.view("base_list");
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void unpaidSetOpensOnlyTheFirstCategoryAndTenItems() throws Exception {
        app.launch().steps(START + ";tap:=免费试读;wait;item:list_data:1;" + LOGIN);
        assertTrue(app.current() instanceof MainActivity);
        // For an unpaid set the second category goes straight to payment, while the first opens.
        app.steps("item:list_data:1"); // 第二个类目要购买
        assertTrue(app.current() instanceof MainPayActivity);
        assertEquals("小班 课程", text(app, "order_name"));
        // Position 9 is the tenth item, the last free one, so it opens the detail page.
        app.steps("back;item:list_data:0;wait;item:base_list:9;wait");
        assertTrue(app.current() instanceof NurseryDetailActivity); // 第 10 条免费
        // Position 10, the eleventh, stays on the list and asks to buy; "buy" opens payment
        // without creating an order on the server.
        app.steps("back;item:base_list:10");
        assertTrue(app.current() instanceof NurseryListActivity);
        assertTrue(shows(app, "您尚未购买这套音频(小班 课程)，市场价98元，现价68.0元,是否购买？"));
        app.steps("tap:=购买");
        assertTrue(app.current() instanceof MainPayActivity);
        assertTrue(store(server, "table", "orders").isEmpty());
    }

    @Test
    public void paidSetOpensEveryCategoryAndItem() throws Exception {
        // A paid order for user u1 and set n1, seeded before launch, makes every category and item
        // open once that user logs in.
        store(server, "table", "orders").add(new JSONObject().fluentPut("user", "u1").fluentPut("spgid", "n1").fluentPut("paid", true));
        app.launch().steps(START + ";tap:=免费试读;wait;item:list_data:1;" + LOGIN + ";item:list_data:1;wait");
        assertTrue(app.current() instanceof NurseryListActivity); // 登录后刷新为已购
        assertEquals("可爱的动物", text(app, "tv_name"));
        // 登录后在教材选择里“进入学习”，第 11 条也能听
        app.steps("back;tap:iv_choose_grade;wait");
        assertTrue(shows(app, "进入学习"));
        tapInRow(app, "base_list", 0, "item_online");
        app.steps("item:list_data:0;wait;item:base_list:10;wait");
        assertTrue(app.current() instanceof NurseryDetailActivity);
        assertEquals("故事：我的好爸爸", text(app, "tv_title_two"));
    }

    @Test
    public void nurserySchoolShowsEachGradesDirectoryAndBackHidesIt() throws Exception {
        app.launch().steps(START + ";tap:tab_category;tap:fl_nursery_school;wait");
        NurserySchoolActivity school = (NurserySchoolActivity) app.current();
        View directory = app.view("nd_directory");
        assertEquals(View.GONE, directory.getVisibility());
        assertEquals(2, ((android.support.v4.view.ViewPager) app.view("pager")).getAdapter().getCount());
        assertTrue(shows(app, "298.0元/学年")); // the price of getbannerinfo(lx=1)
        app.steps("tap:btn_centre_book;wait");
        assertEquals(View.VISIBLE, directory.getVisibility());
        assertTrue(shows(app, "1小蝌蚪找妈妈")); // 中班的故事
        assertFalse(shows(app, "1三只小猪"));
        app.steps("tap:iv_small_directory;wait");
        assertTrue(shows(app, "1三只小猪") && shows(app, "2我爱我家"));
        // 音量键留给系统，目录不动
        assertFalse(school.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(View.VISIBLE, directory.getVisibility());
        // 返回键先收起目录，留在本页；再按才离开
        app.steps("back");
        assertFalse(school.isFinishing());
        // The first back press only hides the directory, which is gone after a second of idle
        // time; the activity is not finishing until the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, directory.getVisibility());
        app.steps("back");
        assertTrue(school.isFinishing());
    }
}
