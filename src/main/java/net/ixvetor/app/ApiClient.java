/*
 * Builds each URL from the configured host, then the relative path, then the logged-in user's gid,
 * and sends it through one shared AsyncHttpClient. The host comes from the api_host setting, with
 * DEFAULT_HOST as fallback, so changing that setting affects the next request.
 */
package net.ixvetor.app;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

/**
 * 接口请求：相对路径（如 "api.ashx?functionName=login&gid="）前加服务器地址（设置 api_host），
 * 后接登录用户的 gid。
 */
public class ApiClient {

	public static final String API_HOST = "api_host";
	public static final String DEFAULT_HOST = "http://127.0.0.1:8090/";

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static String getHost() {
		return BaseAppContext.getSetting(API_HOST, DEFAULT_HOST);
	}

	private static String url(String path) {
		// The path must end where the gid belongs; when logged out gid is "", so a path ending in
		// "gid=" is sent with an empty value.
		return getHost() + path + BaseAppContext.getInstance().getGid();
	}

	private static ResponseHandlerInterface handler(ResponseHandlerInterface handler) {
		// A null handler is replaced by BlackholeHttpResponseHandler, which discards the response,
		// so callers can pass null when they don't care about it.
		return handler == null ? new BlackholeHttpResponseHandler() : handler;
	}

	/** POST 表单（application/x-www-form-urlencoded） */
	public static void request(Context context, String path, Map<String, String> params, ResponseHandlerInterface handler) {
		client.post(context, url(path), new RequestParams(params), handler(handler));
	}

	/** GET，参数放在查询串 */
	public static void get(Context context, String path, Map<String, String> params, ResponseHandlerInterface handler) {
		client.get(context, url(path), new RequestParams(params), handler(handler));
	}

	/** POST multipart，上传 params 里的文件 */
	public static void upload(String path, RequestParams params, ResponseHandlerInterface handler) {
		client.post(url(path), params, handler(handler));
	}
}
