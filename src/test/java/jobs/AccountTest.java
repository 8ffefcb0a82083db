/*
 * Robolectric tests that drive the account screens through scripted steps on the app helper from
 * AppTest, while a stub ApiServer answers the requests. Each test first reaches the Mine tab via
 * toMine, then logs in or opens the login, register or settings pages. It checks the logged-in
 * user from AppContext, saved preferences, the latest toast and the current activity. The helpers
 * fill in SMS codes, pick dialog items and replay the pause and resume that MainActivity misses
 * when a page above it closes.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.ui.LLCityActivity;
import com.evlavio.aixuexi.ui.MainActivity;
import com.evlavio.aixuexi.ui.ServiceAgreementActivity;
import com.evlavio.aixuexi.ui.login.ChangePasswordActivity;
import com.evlavio.aixuexi.ui.login.CommonWebActivity;
import com.evlavio.aixuexi.ui.login.LoginActivity;
import com.evlavio.aixuexi.ui.login.RegiterActivity;
import com.evlavio.aixuexi.ui.login.SetActivity;
import com.evlavio.aixuexi.ui.login.UserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.update.DesUtils;
import net.ixvetor.app.ApiClient;
import net.ixvetor.app.BaseAppContext;
import net.ixvetor.app.bean.LLUser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import run.AppTest;
import run.Driver;
import stubs.server.ApiServer;

/** 帐号：登录、注册、找回与修改密码、个人资料、选城市、设置与退出，以及这些页面的输入检查 */
public class AccountTest extends AppTest {

    /**
     * Account the stub server accepts with password 123456; it logs in as gid u1 with the nickname
     * 演示用户.
     */
    private static final String DEMO = "13800000000";

    /** 启动器 → 引导 → 选幼儿园 → “我的” */
    private void toMine() throws Exception {
        // Each test starts here, so every test begins on the Mine tab.
        app.launch().steps("swipe:pager:3;tap:pager_ok;tap:layout_yey;tap:btn_next;tap:tab_mine");
    }

    private void logIn(String phone, String pwd) throws Exception {
        // The first btn_login tap is on the Mine tab and opens the login page; the second, after
        // typing, submits there. Callers must be on the Mine tab.
        app.steps("tap:btn_login;type:edit_account=" + phone + ";type:edit_passwd=" + pwd + ";tap:btn_login;wait");
    }

    private static LLUser user() {
        // Null while logged out.
        return AppContext.getInstance().getLoginUser();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private void assertToast(String msg) {
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    /** 请求验证码，再照“短信”里的验证码（或给定的 code）填进验证码框 */
    private void typeCode(String phone, String code) throws Exception {
        // Waits for the stub to answer before lastCode(phone) is read. The code box is a container
        // whose first child is the EditText, and tests pass "0" to force a wrong code.
        app.steps("tap:=获取验证码;wait:1500");
        ((EditText) ((ViewGroup) app.view("edit_verifycode")).getChildAt(0)).setText(code != null ? code : ApiServer.lastCode(phone));
    }

    /** 点对话框列表的第 which 项 */
    private static void pickInDialog(int which) throws Exception {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking needs a row view, so one is built from the adapter; which also serves as the
        // id.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        Driver.settle(300);
    }

    /** 上层页面关掉后回到 MainActivity：设备上它会 onPause/onResume，Driver 不做，这里补上 */
    private void backOnMain() throws Exception {
        // Fails early if the closed pages did not return to MainActivity.
        assertTrue(app.current() instanceof MainActivity);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(app.current());
        in.callActivityOnResume(app.current());
        Driver.settle(300);
    }

    @Test
    public void logInFromMineTabRemembersPassword() throws Exception {
        toMine();
        logIn(DEMO, "123456");
        assertEquals("u1", user().gid);
        String saved = AppContext.getStringProperty("password", "");
        // The saved password differs from the typed one but decrypts back to it with DesUtils.
        assertNotEquals("123456", saved);
        assertEquals("123456", DesUtils.decrypt(saved));
        backOnMain();
        assertEquals("演示用户", text("tv_nickname"));
        assertFalse(app.view("btn_login").isShown());
    }

    @Test
    public void registerWithCodeGradeCityAndAgreementThenLoggedIn() throws Exception {
        toMine();
        String phone = "13900000001";
        app.steps("tap:btn_login;tap:tv_regiter;type:edit_account=" + phone);
        typeCode(phone, null);
        // Grade row 1 is stored as nianji "1"; the agreement page is opened and closed again
        // before registering.
        app.steps("type:edit_passwd=abc123;type:edit_affirm_passwd=abc123;tap:tv_grade;wait:1500;item:pinned_listView:1;"
                + "tap:tv_city;tap:=长沙;tap:tv_agreement_info");
        assertTrue(app.current() instanceof ServiceAgreementActivity);
        app.steps("back;tap:btn_regiter;wait");
        LLUser u = user();
        // A newly registered account, not the demo user u1.
        assertNotEquals("u1", u.gid);
        assertEquals("1", u.nianji);
        assertEquals("长沙", u.shi);
        backOnMain(); // 注册页与登录页都已关闭
        // A new user's nickname shows as the phone number.
        assertEquals(phone, text("tv_nickname"));
    }

    @Test
    public void resetForgottenPasswordWithSmsCode() throws Exception {
        toMine();
        app.steps("tap:btn_login;tap:tv_foget_passwd;type:edit_account=" + DEMO);
        typeCode(DEMO, null);
        app.steps("type:edit_passwd=newpass1;type:edit_affirm_passwd=newpass1;tap:btn_save;wait");
        // A successful reset returns to the login page, where the new password works.
        assertTrue(app.current() instanceof LoginActivity);
        app.steps("type:edit_account=" + DEMO + ";type:edit_passwd=newpass1;tap:btn_login;wait");
        assertEquals("u1", user().gid);
    }

    @Test
    public void changePasswordThenLogInAgain() throws Exception {
        toMine();
        logIn(DEMO, "123456");
        app.steps("tap:iv_right2;tap:reset_password");
        // The hint shows that the change-password page uses edit_passwd for the old password.
        assertEquals("原密码", ((TextView) app.view("edit_passwd")).getHint().toString());
        app.steps("type:edit_passwd=123456;type:edit_affirm_passwd=654321;tap:btn_save;wait");
        assertTrue(app.current() instanceof LoginActivity);
        // Changing the password logs the user out.
        assertNull(user());
        app.steps("tap:btn_login;wait"); // 记住的旧密码已失效
        assertToast("帐号或密码错误");
        app.steps("type:edit_passwd=654321;tap:btn_login;wait");
        assertEquals("u1", user().gid);
        // Logging in again returns to the settings page it came from.
        assertTrue(app.current() instanceof SetActivity);
    }

    @Test
    public void editProfileWithUploadedAvatar() throws Exception {
        toMine();
        logIn(DEMO, "123456");
        app.steps("tap:root_mine_header;wait:1500");
        Activity info = app.current();
        assertTrue(info instanceof UserInfoActivity);
        app.steps("type:edit_nickname=小明;tap:tv_sex");
        // Sex option 1 is stored as xingbie "2".
        pickInDialog(1);
        // Grade row 6 is stored as "12", so the row index is not the grade value.
        app.steps("tap:tv_grade;item:pinned_listView:6;tap:tv_city;tap:=成都;tap:ll_avator");
        pickInDialog(1); // 从相册选择
        // The gallery pick must be an ACTION_PICK intent; it is then answered with a small JPEG
        // written to app storage.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(info.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.steps("tap:btn_save;wait");
        LLUser u = user(); // 服务器应答里的用户
        assertEquals("小明", u.nicheng);
        assertEquals("2", u.xingbie);
        assertEquals("12", u.nianji);
        assertEquals("成都", u.shi);
        // The avatar is the address the stub server gives the upload, under its upload path.
        assertTrue(u.tupian, u.tupian.startsWith(server.getBaseUrl() + "uploadfiles/upload/"));
        backOnMain();
        assertEquals("小明", text("tv_nickname"));
    }

    @Test
    public void pickCityWithLetterIndex() throws Exception {
        toMine();
        app.steps("tap:btn_regiter;tap:tv_city");
        Activity city = app.current();
        assertTrue(city instanceof LLCityActivity);
        // With no location available the page shows the fallback message, and 郑州 is not yet on
        // screen.
        assertTrue(Driver.findByText(app.root(), "定位失败，请在下面选择城市") != null);
        assertNull(Driver.findByText(app.root(), "郑州"));
        // The letter bar and the overlay are the second and third children of the content view.
        View bar = ((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(1);
        // A touch 2px above the bar's bottom picks the last letter, Z, and the overlay shows it
        // while pressed.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 2, 0));
        TextView overlay = (TextView) ((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(2);
        assertEquals("Z", overlay.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, bar.getHeight() - 2, 0));
        Driver.settle(300);
        // Releasing scrolls the list to the Z section, past the first 10 rows.
        assertTrue(((ListView) app.view("base_list")).getFirstVisiblePosition() > 10); // 跳到了 Z
        app.steps("tap:=郑州");
        assertTrue(app.current() instanceof RegiterActivity);
        assertEquals("郑州", text("tv_city"));
    }

    @Test
    public void settingsThenLogOut() throws Exception {
        toMine();
        logIn(DEMO, "123456");
        // An empty file in the cache dir, which clearing the cache must delete.
        File junk = new File(AppContext.getInstance().getCacheDir(), "junk.bin");
        new FileOutputStream(junk).close();
        app.steps("tap:iv_right2;tap:reset_net");
        assertTrue(app.view("reset_net").isSelected());
        // The reset_net switch is both selected and saved.
        assertTrue(AppContext.getBooleanProperty("reset_net", false));
        app.steps("tap:ll_clean_cache;wait:1000");
        assertFalse(junk.exists());
        assertToast("缓存清除成功");
        assertEquals("清除缓存(0KB)", text("tv_clean_cache"));
        app.steps("tap:check_updata;wait");
        assertTrue(Driver.findByText(app.root(), "您当前已经是最新版本") != null);
        app.steps("tap:=确定;tap:about_we");
        assertTrue(app.current() instanceof CommonWebActivity);
        assertEquals("关于我们", text("head_title"));
        app.steps("back;tap:reset_user_info");
        assertTrue(app.current() instanceof UserInfoActivity);
        app.steps("back;tap:reset_password");
        assertTrue(app.current() instanceof ChangePasswordActivity);
        app.steps("back");
        // Pointing the API host at an unreachable port makes the update check fail.
        BaseAppContext.putSetting(ApiClient.API_HOST, "http://127.0.0.1:1/"); // 服务器连不上
        app.steps("tap:check_updata;wait");
        assertTrue(Driver.findByText(app.root(), "无法获取版本更新信息") != null);
        app.steps("tap:=确定;tap:quit_login;tap:=退出");
        assertNull(user());
        backOnMain();
        assertTrue(app.view("btn_login").isShown());
        assertFalse(app.view("tv_nickname").isShown());
        // After logout the remembered account and password are still filled in.
        app.steps("tap:btn_login"); // 记住的帐号和密码
        assertEquals(DEMO, text("edit_account"));
        assertEquals("123456", text("edit_passwd"));
    }

    @Test
    public void loginChecks() throws Exception {
        toMine();
        app.steps("tap:btn_login;tap:btn_login");
        assertToast("帐号不能为空");
        app.steps("type:edit_account=" + DEMO + ";tap:btn_login");
        assertToast("密码不能为空");
        app.steps("type:edit_passwd=wrong1;tap:btn_login;wait");
        assertToast("帐号或密码错误");
        assertNull(user());
        assertTrue(app.current() instanceof LoginActivity);
        // Tapping tv_remember_password turns remembering off, so the flag is saved as false and
        // the password as empty; the defaults true and "x" prove both were written.
        app.steps("type:edit_passwd=123456;tap:tv_remember_password;tap:btn_login;wait");
        assertEquals("u1", user().gid);
        assertFalse(AppContext.getBooleanProperty("remember_password", true));
        assertEquals("", AppContext.getStringProperty("password", "x"));
    }

    @Test
    public void registerChecks() throws Exception {
        toMine();
        // Checks run in a fixed order, and each assert reads the newest toast, so each step clears
        // only the previous complaint.
        app.steps("tap:btn_regiter;tap:=获取验证码");
        assertToast("帐号不能为空！");
        // Tapping tv_agreement unticks the agreement; it is ticked again below.
        app.steps("tap:tv_agreement;tap:btn_regiter");
        assertToast("请同意爱学习服务协议");
        String phone = "13900000002";
        app.steps("tap:tv_agreement;type:edit_account=" + phone + ";type:edit_passwd=123;tap:btn_regiter");
        assertToast("请输入6-16位密码！");
        app.steps("type:edit_passwd=abc123;type:edit_affirm_passwd=abc124;tap:btn_regiter");
        assertToast("密码和确认密码不相同！");
        app.steps("type:edit_affirm_passwd=abc123;tap:btn_regiter");
        assertToast("验证码不能为空！");
        // A code is typed so the local check passes; the server then rejects "0".
        typeCode(phone, "0");
        app.steps("tap:btn_regiter");
        assertToast("请选择年级！");
        app.steps("tap:tv_grade;wait:1500;item:pinned_listView:1;tap:btn_regiter");
        assertToast("请选择城市！"); // 没选城市时不把提示文字当城市
        app.steps("tap:tv_city;tap:=北京;tap:btn_regiter;wait");
        assertToast("验证码错误或已过期");
        assertNull(user());
        assertTrue(app.current() instanceof RegiterActivity);
    }

    @Test
    public void passwordResetAndChangeChecks() throws Exception {
        toMine();
        app.steps("tap:btn_login;tap:tv_foget_passwd;type:edit_account=" + DEMO
                + ";type:edit_passwd=newpass1;type:edit_affirm_passwd=newpass2;tap:btn_save");
        assertToast("密码和确认密码不相同！");
        typeCode(DEMO, "0");
        app.steps("type:edit_affirm_passwd=newpass1;tap:btn_save;wait");
        assertToast("验证码错误或已过期");
        app.steps("back;type:edit_account=" + DEMO + ";type:edit_passwd=123456;tap:btn_login;wait"); // 旧密码仍然有效
        app.steps("tap:iv_right2;tap:reset_password;tap:btn_save");
        assertToast("密码不能为空！");
        // The server checks the old password; the user stays logged in and on the change page.
        app.steps("type:edit_passwd=wrong1;type:edit_affirm_passwd=654321;tap:btn_save;wait");
        assertToast("原密码错误");
        assertEquals("u1", user().gid);
        assertTrue(app.current() instanceof ChangePasswordActivity);
    }
}
