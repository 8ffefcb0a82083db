/*
 * Decides whether a WebView SSL error counts as untrusted by reducing the failing URL to a host
 * and looking it up in SecurityUtil's trusted host keys. It also strips the JavaScript bridges
 * that older Android versions register. The URL comes from the error on API 14 and later, or from
 * the WebView's current URL before that. An empty URL falls back to the value stored by
 * setBaseUrl, so that value must be set before errors arrive.
 */
package net.ixvetor.app.security;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class WebViewSecurity implements Serializable {

	private String baseUrl; // 错误中没有URL时使用的地址

	/**
	 * removeJavascriptInterfaces: removes the JavaScript interfaces that
	 * older platforms expose by default.
	 */
	public static final void removeJavascriptInterfaces(final WebView webView) {
		// Applies only from API 11 up to, but not including, 17 (JELLY_BEAN_MR1). Any throwable
		// from removal is printed and swallowed so that WebView setup continues.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}

	/**
	 * extractHost:(提取主机字符串，URL无效时返回null).
	 */
	private static final String extractHost(final String url) {
		String host = null;
		try {
			host = new URL(url).getHost();
		} catch (MalformedURLException e) {
		}
		return host;
	}

	public final void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	/**
	 * isTrustedSslError:(确定SSL错误)
	 * 
	 * @return 主机在信任列表中时返回false，否则返回true
	 */
	public final boolean isTrustedSslError(WebView webView, SslError error) {
		String url;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			url = error.getUrl();
		} else {
			url = webView.getUrl();
		}
		if (TextUtils.isEmpty(url)) {
			url = this.baseUrl;
		}
		String host = extractHost(url);
		boolean trusted = false;
		// A null or empty host skips the lookup and falls through to true (untrusted).
		if (!TextUtils.isEmpty(host)) {
			for (String s : SecurityUtil.getInstance().trustedHosts.keySet()) {
				// Case-insensitive match, so host "Example.COM" matches key "example.com" and the
				// method returns false.
				if (s.equalsIgnoreCase(host)) {
					trusted = true;
					break;
				}
			}
			if (trusted) {
				return false;
			}
		}
		return true;
	}

}
