package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.common.DesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.AppTest;

/** Issue 3: the rules of the base library that the jobs rest on. */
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
}
