package run;

import com.evlavio.aixuexi.bean.URLs;

import net.ixvetor.app.ApiClient;
import net.ixvetor.app.BaseAppContext;

import stubs.server.ApiServer;

/** Points the running app at a backend replacement, as its api_host setting would. */
public final class Session {

    private Session() {
    }

    public static void pointAt(ApiServer server) {
        BaseAppContext.putSetting(ApiClient.API_HOST, server.getBaseUrl());
        URLs.init(server.getBaseUrl());
    }
}
