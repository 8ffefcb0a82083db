/*
 * Tests the "Mine" tab's features: coupons and redeeming card codes, feedback with pictures,
 * sharing and rating the app, the prize pop-up, and the red-packet share dialog. Each test reaches
 * the tab through toMine with the Driver `app` and then runs scripted steps, asserting on toasts,
 * on the current activity and on view text. Several checks read list rows by child index, so they
 * look at the rows laid out on screen. The prize and share tests open their screens directly
 * through Navigator, or by showing a DialogFragment, and record the listener callbacks in order.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.SpecialOffer;
import com.evlavio.aixuexi.ui.MainActivity;
import com.evlavio.aixuexi.ui.MineFeeBackActivity;
import com.evlavio.aixuexi.ui.MineVoucherActivity;
import com.evlavio.aixuexi.ui.dialog.PrizeDialogActivity;
import com.evlavio.aixuexi.ui.dialog.ShareHongbaoDialog;
import com.evlavio.aixuexi.ui.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.CustomShare;
import app.common.Navigator;
import app.update.UriPathResolver;
import cn.sharesdk.framework.Platform;
import net.ixvetor.app.BaseAppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.AppTest;
import run.Driver;

/** “我的”页的事：订单、卡券、意见反馈、历史与收藏、推荐与评分、奖品弹窗与红包分享 */
public class MineTest extends AppTest {

    /**
     * The first tap opens the login screen from "Mine", and the last tap submits the account and
     * password.
     */
    static final String LOGIN = "tap:btn_login;type:edit_account=13800000000;type:edit_passwd=123456;tap:btn_login;wait";

    /** 启动器 → 引导 → 选幼儿园 → “我的” */
    static void toMine(Driver app) throws Exception {
        // Goes through the guide pages, chooses the kindergarten (layout_yey) and opens the "Mine"
        // tab.
        app.launch().steps("swipe:pager:3;tap:pager_ok;tap:layout_yey;tap:btn_next;tap:tab_mine");
    }

    static String text(Driver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** 列表第 row 行里 id 的文字 */
    static String rowText(Driver app, String listId, int row, String id) {
        // getChildAt takes the index of a laid-out child view, not an adapter position, so row 0
        // is the first visible row.
        ListView list = (ListView) app.view(listId);
        return ((TextView) list.getChildAt(row).findViewById(app.current().getResources()
                .getIdentifier(id, "id", app.current().getPackageName()))).getText().toString();
    }

    static void assertToast(String msg) {
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemedCodeShowsInCouponList() throws Exception {
        toMine(app);
        app.steps(LOGIN + ";tap:ll_mine_coupon;wait:1500");
        app.steps("tap:btn_affirm");
        assertToast("请输入的学习卡码");
        // With no camera, the scan screen finishes without a card number, so the app stays on the
        // voucher page and nothing is redeemed.
        app.steps("tap:btn_barcode"); // 扫码页没有相机：不带卡号结束，什么也不兑换
        assertToast("无法使用相机扫码，请手动输入卡号");
        assertTrue(app.current() instanceof MineVoucherActivity);
        app.steps("type:et_barcode=XX0000;tap:btn_affirm;wait:1500");
        assertToast("券号无效");
        assertEquals("暂无数据", text(app, "more_loading_text"));
        app.steps("type:et_barcode=LT1001;tap:btn_affirm;wait:1500");
        assertEquals("朗听卡", rowText(app, "base_list", 0, "item_name"));
        assertEquals("LT1001", rowText(app, "base_list", 0, "item_content"));
        assertEquals("¥10", rowText(app, "base_list", 0, "item_price1"));
        assertEquals("可使用", rowText(app, "base_list", 0, "item_state"));
        app.steps("tap:btn_affirm;wait:1500");
        assertToast("该券号已被使用");
        // getCount includes any header and footer views, so 2 is not the number of vouchers alone;
        // reusing a code that is already redeemed leaves it unchanged.
        assertEquals(2, ((ListView) app.view("base_list")).getCount());
        // 首页选了课程后的“学习卡”也打开卡券（朗听卡可用于幼儿园课程）
        app.steps("back;tap:tab_home;tap:item_online;wait:1500;tap:iv_card;wait:1500");
        assertTrue(app.current() instanceof MineVoucherActivity);
        assertEquals("LT1001", rowText(app, "base_list", 0, "item_content"));
    }

    /** 点图片格，选“从相册选择”，相册交回一张图片 */
    private void addPicture(String slot, int n) throws Exception {
        Activity form = app.current();
        app.steps("tap:" + slot);
        // Item 1 of the dialog's list is "choose from album"; a real row view is built from the
        // adapter and passed to performItemClick.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1); // 从相册选择
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picture is a real 8×8 JPEG in the cache directory, and n keeps each call's file name
        // separate.
        File photo = new File(form.getCacheDir(), "fb" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The Intent that was started for a result gets RESULT_OK with a file Uri, as a gallery
        // app returns it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Driver.settle(300);
    }

    @Test
    public void sentFeedbackWithPicturesShowsInHistory() throws Exception {
        toMine(app);
        app.steps(LOGIN + ";tap:ll_mine_opinion;tap:btn_submit");
        assertToast("请输入问题描述！");
        app.steps("type:edit_feedback_content=点读没有声音;type:edit_feedback_contact=QQ 10000");
        addPicture("iv_feedback_img_0", 0);
        addPicture("iv_feedback_img_1", 1);
        // With two pictures added, slot 2 becomes the add button and slot 3 stays hidden.
        assertTrue(app.view("iv_feedback_img_2").isShown()); // 下一格是添加
        assertFalse(app.view("iv_feedback_img_3").isShown());
        app.steps("tap:btn_submit;wait:2000");
        assertToast("提交成功，感谢您的反馈");
        assertTrue(app.current() instanceof MainActivity);
        app.steps("tap:ll_mine_opinion;tap:tv_my_feedback;wait:1500");
        assertTrue(app.current() instanceof MineFeeBackActivity);
        assertEquals("点读没有声音", text(app, "tv_usercontent"));
        assertTrue(app.view("ll_imglist").isShown()); // 两张图片排成一行
        // 没有调用者的 Navigator.openFeeBack 打开同一份历史
        app.startAt("openFeeBack");
        assertTrue(app.current() instanceof MineFeeBackActivity);
        assertEquals("点读没有声音", text(app, "tv_usercontent"));
    }

    @Test
    public void recommendSharesWithLauncherIconAndRateOpensMarket() throws Exception {
        // The mounted state lets the launcher icon be written to storage before sharing; the check
        // that its file has content follows below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 有存储卡的手机
        toMine(app);
        app.perform("tap:ll_mine_share");
        Driver.settle(300);
        assertToast("取消分享"); // 分享替身：用户取消
        assertTrue(new File(UriPathResolver.getStorageDir(), "ic_launcher_app.png").length() > 0);
        app.perform("tap:ll_app_evaluate");
        Intent market = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.current().getPackageName(), market.getDataString());
    }

    private void openPrize(int type) throws Exception {
        // The prize pop-up is opened through Navigator from a bare caller Activity, and the Driver
        // then starts from the Intent it recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openPrizeDialog(host, type);
        app.startWith(shadowOf(host).getNextStartedActivity());
        assertTrue(app.current() instanceof PrizeDialogActivity);
    }

    @Test
    public void prizePopUpLeadsToCouponsAfterLogin() throws Exception {
        toMine(app);
        openPrize(1);
        // Type 1 sets iv_bg to selected and type 0 leaves it unselected, so the type changes how
        // the pop-up looks.
        assertTrue(app.view("iv_bg").isSelected());
        // Without a login, v_detail leads to LoginActivity; after a login, the same tap opens the
        // coupons.
        app.steps("tap:v_detail"); // 没登录：先登录
        assertTrue(app.current() instanceof LoginActivity);
        app.steps(LOGIN);
        assertTrue(app.current() instanceof MainActivity);
        openPrize(0);
        assertFalse(app.view("iv_bg").isSelected());
        app.steps("tap:v_detail;wait:1500");
        assertTrue(app.current() instanceof MineVoucherActivity);
        app.steps("back");
        openPrize(0);
        app.steps("tap:iv_hongbao_cancel");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void redPacketShareToMomentsEndsCancelled() throws Exception {
        toMine(app);
        app.steps(LOGIN);
        SpecialOffer offer = new SpecialOffer(); // 活动信息的缓存（huodong 的应答）
        // The offer is saved under "special_offer_info" with an image URL on the test server, and
        // the static AppContext.specialOffer is set to null.
        offer.hdurl = server.getBaseUrl() + "uploadfiles/app/gywm.png";
        AppContext.getInstance().saveObject(offer, "special_offer_info");
        AppContext.specialOffer = null;
        final List<String> results = new ArrayList<String>();
        // The listener records each callback in the order it arrives, so results.get(1) below is
        // the second event overall.
        CustomShare.ShareResultListener listener = new CustomShare.ShareResultListener() {
            public void onResult(int resultCode, Platform platform) {
                results.add(resultCode + ":" + platform.getName());
            }

            public void onDismiss() {
                results.add("dismiss");
            }
        };
        ShareHongbaoDialog dialog = ShareHongbaoDialog.newInstance();
        dialog.setListener(listener);
        dialog.show(((FragmentActivity) app.current()).getSupportFragmentManager(), "hongbao");
        Driver.settle(300);
        app.steps("tap:tv_share");
        assertEquals("[3:WechatMoments]", results.toString()); // 3 = 取消
        assertToast("取消分享");
        assertFalse(dialog.isAdded());
        // “不再显示”后关掉
        dialog = ShareHongbaoDialog.newInstance();
        dialog.setListener(listener);
        dialog.show(((FragmentActivity) app.current()).getSupportFragmentManager(), "hongbao");
        Driver.settle(300);
        app.steps("tap:tv_is_show;tap:iv_hongbao_cancel");
        assertEquals("dismiss", results.get(1));
        // The setting is read with a default of true, so false means that ticking "don't show
        // again" stored the value.
        assertFalse(BaseAppContext.getSetting("is_show_hongbao", true));
        assertFalse(dialog.isAdded());
        // 没有监听时也能关掉
        dialog = ShareHongbaoDialog.newInstance();
        dialog.show(((FragmentActivity) app.current()).getSupportFragmentManager(), "hongbao");
        Driver.settle(300);
        app.steps("tap:tv_is_show;tap:iv_hongbao_cancel");
        assertFalse(dialog.isAdded());
    }
}
