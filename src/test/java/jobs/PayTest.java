/*
 * Drives the app from the "mine" tab through the payment page with the step strings and helpers
 * from MineTest, checking the price, voucher and pay way shown before paying. In both tests
 * pressing pay leaves the order unpaid. The payment page stays open, the order list shows the
 * order, and in the first test the coupon is still usable afterwards. The second test also checks
 * that a book purchase asks for a login first, and that a pay way the page does not accept is
 * refused with a toast.
 */
package jobs;

import static jobs.MineTest.LOGIN;
import static jobs.MineTest.assertToast;
import static jobs.MineTest.rowText;
import static jobs.MineTest.text;
import static jobs.MineTest.toMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evlavio.aixuexi.ui.book.BookListActivity;
import com.evlavio.aixuexi.ui.login.LoginActivity;
import com.evlavio.aixuexi.ui.pay.MainPayActivity;

import org.junit.Test;

import run.AppTest;

/** 支付：支付宝、微信，用券或不用；替身都答“没付”，单子不付、内容仍锁着 */
public class PayTest extends AppTest {

    @Test
    public void alipayWithCouponEndsUnpaidAndContentStaysLocked() throws Exception {
        toMine(app);
        // A coupon code is redeemed on the coupon screen first, so the voucher list on the payment
        // page has a row to pick; back then returns to the tabs, and the home tab's buy item opens
        // the payment page.
        app.steps(LOGIN + ";tap:ll_mine_coupon;wait:1500;type:et_barcode=LT1001;tap:btn_affirm;wait:1500"
                + ";back;tap:tab_home;tap:item_buy");
        assertTrue(app.current() instanceof MainPayActivity);
        assertEquals("￥68.0", text(app, "order_price"));
        assertEquals("朗听卡", text(app, "tv_voucher"));
        assertTrue(app.view("ll_alipay").isSelected());
        app.steps("tap:ll_voucher;wait:1500;item:base_list:0");
        assertTrue(app.current() instanceof MainPayActivity);
        // Picking voucher row 0 turns the price from 68.0 into 58.0 while the total stays 68.0, so
        // this coupon takes 10 off.
        assertEquals("￥58.0", text(app, "order_price"));
        assertEquals("￥68.0", text(app, "order_totalprice"));
        assertTrue(app.view("ll_voucher").isSelected() && app.view("ll_alipay").isSelected());
        app.steps("tap:btn_pay;wait:1500");
        assertToast("用户取消"); // 支付宝替身：6001
        assertTrue(app.current() instanceof MainPayActivity);
        // The page is not finishing and the pay button is enabled again, so the user can retry on
        // the same page.
        assertFalse(app.current().isFinishing());
        assertTrue(app.view("btn_pay").isEnabled());
        // 回到首页：课程仍要购买，进它的付费类目又到支付页
        app.steps("back;tap:item_online;wait:1500;item:list_data:1");
        assertTrue(app.current() instanceof MainPayActivity);
        app.steps("back;tap:tab_mine;tap:ll_mine_order;wait:1500");
        assertEquals(2, ((ListView) app.view("base_list")).getCount());
        // The order exists but shows nothing paid.
        assertEquals("实付：¥0", text(app, "item_pay_count"));
        app.steps("back;tap:ll_mine_coupon;wait:1500"); // 券没用掉
        // Row 0 of the coupon list keeps its usable state because the payment never went through.
        assertEquals("可使用", rowText(app, "base_list", 0, "item_state"));
    }

    @Test
    public void bookPaymentChecksLoginAndPayWay() throws Exception {
        toMine(app);
        // 没登录：支付页先开登录，用户退回则支付页也关掉
        app.steps("tap:tab_category;tap:fl_touch_read;wait:1500;tap:=购买");
        assertTrue(app.current() instanceof LoginActivity);
        app.steps("back");
        assertTrue(app.current() instanceof BookListActivity);
        // Logging in from the login screen carries on to the payment page.
        app.steps("tap:=购买;" + LOGIN);
        assertTrue(app.current() instanceof MainPayActivity);
        assertEquals("英语点读 三年级下册", text(app, "order_name"));
        assertEquals("￥30.0", text(app, "order_price"));
        assertEquals("点读卡", text(app, "tv_voucher"));
        app.steps("tap:ll_bank;tap:btn_pay;wait:1000"); // 银行卡不是可用的支付方式
        assertToast("请选择支付方式！");
        app.steps("tap:ll_wechat");
        assertTrue(app.view("ll_wechat").isSelected());
        // Selecting one pay way clears the selection of the other two.
        assertFalse(app.view("ll_alipay").isSelected() || app.view("ll_bank").isSelected());
        app.steps("tap:btn_pay;wait:1500"); // 微信替身答作取消：不付，留在支付页
        assertTrue(app.current() instanceof MainPayActivity);
        app.steps("back;back;tap:tab_mine;tap:ll_mine_order;wait:1500");
        assertEquals(2, ((ListView) app.view("base_list")).getCount()); // 只有微信那一单
        assertEquals("英语点读 三年级下册", text(app, "item_name"));
    }
}
