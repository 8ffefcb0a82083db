/*
 * Helps decide how a WebView reacts to SSL errors and removes three JavaScript interfaces on older
 * platform levels. The decision resolves the failing page's host and looks it up among the keys of
 * CertPinStore.
 */
package net.selladex;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

public class SslErrorPolicy implements Serializable {
    /**
     * Used only when no URL can be read from the error or the WebView.
     */
    private String fallbackUrl;

    public final static void clearUnsafeJsInterfaces(WebView webView) {
        // Runs only on API levels 11 to 16, and any error during removal is printed and swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a malformed URL, and the caller treats that the same as an empty host.
     */
    private final static String extractHost(String urlValue) {
        String host = null;
        try {
            URL url = new URL(urlValue);
            host = url.getHost();
        } catch (MalformedURLException e) {
            // ignore
        }
        return host;
    }

    public final void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    /**
     * Whether to proceed with loading the page in a WebView, despite SSL error.
     */
    public final boolean shouldProceedOnSslError(WebView webView, SslError sslError) {
        // The error carries its URL only from API 14 on, so older levels fall back to the
        // WebView's current URL.
        String currentUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            currentUrl = sslError.getUrl();
        } else {
            currentUrl = webView.getUrl();
        }
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = fallbackUrl;
        }
        String host = extractHost(currentUrl);
        if (!TextUtils.isEmpty(host)) {
            // Host comparison ignores case, so "API.example.com" matches a pinned
            // "api.example.com".
            final Collection<String> hosts = CertPinStore.getInstance().pinsByHost.keySet();
            // pinned hosts must never be loaded over a failed SSL handshake
            boolean pinned = false;
            for (String hostname : hosts) {
                if (hostname.equalsIgnoreCase(host)) {
                    pinned = true;
                    break;
                }
            }
            if (pinned) {
                return false;
            }
        }
        // Every path returns false, whether or not the host is pinned.
        return false;
    }

}
