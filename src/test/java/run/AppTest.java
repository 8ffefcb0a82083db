package run;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** Base of the job tests: the app under Robolectric against a fresh backend replacement on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected Driver app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        Session.pointAt(server);
        app = new Driver();
    }

    @After
    public void stopServer() throws Exception {
        app.close();
        // answers still on their way are delivered to this test's app, not to the next one's
        Driver.settle(300);
        server.stop();
        Driver.settle(300);
    }

    /** A list of the server's store, which is not public: Store.table(name), what users did, or Store.seedList(name). */
    protected static JSONArray store(ApiServer server, String method, String name) throws Exception {
        Field f = ApiServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Method m = store.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        return (JSONArray) m.invoke(store, name);
    }
}
