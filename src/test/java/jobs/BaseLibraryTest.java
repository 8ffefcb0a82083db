package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.common.DesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import run.AppTest;
import run.Driver;

/** The rules of the base library that the jobs rest on. */
public class BaseLibraryTest extends AppTest {

    private static final String LOGIN = "{\"gid\":\"u7\",\"nicheng\":\"小明\",\"dlsj\":\"2024-05-06 07:08:09\"}";

    /** What the app's ApiCallback got: onSuccess (ok) or onFailure, with the code and the data. */
    static final class Answer {
        boolean ok;
        int code;
        String data;
    }

    /** Hands a raw answer body to the app's ApiCallback, as loopj does, and returns what the screen gets. */
    private static Answer answer(String body) {
        Answer a = new Answer();
        new ApiCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(int code, String data) {
                a.ok = true;
                a.code = code;
                a.data = data;
            }

            @Override
            public void onFailure(int code, String data) {
                a.code = code;
            }
        }.onSuccess(200, null, body.getBytes());
        return a;
    }

    @Test
    public void answersAreDecryptedWithTheKeyOfTheLoginState() {
        String ok = "{\"result\":200,\"desc\":\"\",\"data\":{\"list\":[1,2]}}";
        Answer a = answer(DesUtils.encryptDES(ok));
        assertTrue(a.ok);
        assertEquals(200, a.code);
        assertEquals("[1,2]", JSON.parseObject(a.data).getString("list"));

        a = answer(DesUtils.encryptDES("{\"result\":500,\"desc\":\"验证码错误\",\"data\":\"\"}"));
        assertFalse(a.ok);
        assertEquals(500, a.code);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        AppContext.getInstance().saveLoginInfo(LOGIN);
        assertTrue(answer(DesUtils.encryptDES("2024-05-06 07:08:09", ok)).ok);
        // an answer that the session's key can't open (the login is gone on the server): logged out
        a = answer(DesUtils.encryptDES(ok));
        assertFalse(a.ok);
        assertEquals(-1, a.code);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(AppContext.getInstance().getLoginUser());
        assertEquals("", AppContext.getInstance().getGid());
    }

    /** The rows of the list that shows, without its header and footer. */
    private int rows() {
        ListView list = (ListView) app.view("base_list");
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list down to its footer, as the user's finger does, and the list asks for its next page. */
    private AbsListView.OnScrollListener scrollToTheEnd() {
        ListView list = (ListView) app.view("base_list");
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AbsListView.OnScrollListener screen = shadowOf(list).getOnScrollListener();
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return screen;
    }

    /** The user pulls to refresh while the next page is on its way: the first page shows, and the next one follows it. */
    private void refreshWhileTheNextPageLoads() throws Exception {
        assertEquals(20, rows());
        ((SwipeRefreshLayout.OnRefreshListener) scrollToTheEnd()).onRefresh();
        Driver.settle(3000);
        assertEquals(20, rows());
        scrollToTheEnd();
        Driver.settle(3000);
        assertEquals(40, rows());
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsKeepsThePages() throws Exception {
        for (int i = 1; i <= 40; i++) {
            store(server, "table", "orders").add(JSON.parseObject("{\"ddhao\":\"D" + i + "\",\"user\":\"u1\",\"mcheng\":\"课" + i + "\",\"paid\":true}"));
            store(server, "table", "vouchers").add(JSON.parseObject("{\"gid\":\"q" + i + "\",\"user\":\"u1\",\"quanhao\":\"LT" + i + "\",\"jiage\":\"10\",\"yhqlx\":2,\"zt\":2}"));
            store(server, "table", "comments").add(JSON.parseObject("{\"gid\":\"pl" + i + "\",\"user\":\"u1\",\"lygid\":\"c2\",\"nrong\":\"好" + i + "\"}"));
        }
        app.launch().steps("swipe:pager:3;tap:pager_ok;tap:layout_xx;tap:btn_next;wait;tap:tab_mine;tap:btn_login;"
                + "type:edit_account=13800000000;type:edit_passwd=123456;tap:btn_login;wait;tap:ll_mine_order;wait");
        refreshWhileTheNextPageLoads(); // BaseListActivity
        app.steps("back;tap:ll_mine_coupon;wait");
        refreshWhileTheNextPageLoads(); // BaseListFragmentActivity
        app.steps("back;tap:tab_category;tap:fl_tiny_class;wait:1000;item:base_list:2;wait:1500;swipe:base_pager:1;wait");
        refreshWhileTheNextPageLoads(); // BaseListFragment
    }
}
