package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.LLComment;

import java.util.function.Consumer;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.bean.LLUser;
import net.ixvetor.app.bean.ResultList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.AppTest;
import run.Driver;
import stubs.server.ApiServer;

/** Issue 4: the app's own AppContext/ApiClient calls through the backend replacement, answers decrypted into its beans. */
public class BackendTest extends AppTest {

    /** What the app's ApiCallback got: onSuccess (ok) or onFailure, with the code and the data. */
    static final class Answer {
        boolean ok, done;
        int code;
        String data;
    }

    static Answer call(Consumer<ApiCallback> request) throws Exception {
        Answer a = new Answer();
        request.accept(new ApiCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(int code, String data) {
                a.ok = true;
                a.code = code;
                a.data = data;
            }

            @Override
            public void onFailure(int code, String data) {
                a.code = code;
                a.data = data;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                a.done = true;
            }
        });
        for (int i = 0; i < 100 && !a.done; i++) {
            Driver.settle(50);
        }
        assertTrue("no answer", a.done);
        return a;
    }

    private static ResultList<LLComment> comments(String page) throws Exception {
        Answer a = call(h -> AppContext.getInstance().getCommentList("v1", page, h));
        assertTrue(a.ok);
        ResultList<LLComment> list = new ResultList<LLComment>();
        list.parse(JSON.parseObject(a.data, BaseDataList.class).list, LLComment.class);
        return list;
    }

    @Test
    public void registerLogInWriteAndPagedList() throws Exception {
        AppContext ac = AppContext.getInstance();
        assertTrue(call(h -> ac.getVerifyCode("13900000001", h)).ok);
        Answer reg = call(h -> ac.registerUser("13900000001", "abc123", "1", ApiServer.lastCode("13900000001"), "北京", h));
        assertTrue(reg.ok);
        String gid = JSON.parseObject(reg.data, LLUser.class).gid;
        assertFalse(gid.isEmpty());

        Answer login = call(h -> ac.login("13900000001", "abc123", h));
        assertTrue(login.ok);
        ac.saveLoginInfo(login.data);
        assertEquals(gid, ac.getGid());
        assertEquals("13900000001", ac.getLoginUser().nicheng);

        // from here the answers come in the logged-in user's key
        for (int i = 1; i <= 21; i++) {
            String text = "评论" + i;
            assertTrue(call(h -> ac.addComment("v1", text, h)).ok);
        }
        ResultList<LLComment> first = comments("1"), second = comments("2");
        assertEquals(20, first.getPageSize()); // a full page: the list offers more
        assertEquals("评论21", first.getList().get(0).nrong);
        assertEquals("13900000001", first.getList().get(0).nicheng);
        assertEquals(1, second.getPageSize());
        assertEquals("评论1", second.getList().get(0).nrong);
    }

    @Test
    public void unknownUserAndWrongPasswordAreRefused() throws Exception {
        for (String[] account : new String[][] {{"13900000009", "123456"}, {"13800000000", "654321"}}) {
            ShadowToast.reset();
            Answer a = call(h -> AppContext.getInstance().login(account[0], account[1], h));
            assertFalse(a.ok);
            assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(call(h -> AppContext.getInstance().login("13800000000", "123456", h)).ok);
    }
}
