/*
 * Shows one page in a WebView built in code. newInstance stores a type and a content string in the
 * arguments, and onCreateView reads them back, enables JavaScript and routes SSL errors through an
 * SslErrorPolicy. It then loads the content either as HTML text or as an address.
 */
package net.ixvetor.app.base;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.selladex.SslErrorPolicy;

/**
 * 在 WebView 中显示网页的 Fragment。
 * type 为 1 时 content 是 html 文本，其他值时 content 是网页地址。
 */
public class WebFragment extends Fragment {

	public static WebFragment newInstance(int type, String content) {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Relies on the arguments that newInstance sets.
		int type = getArguments().getInt("type");
		String content = getArguments().getString("content");

		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		SslErrorPolicy.clearUnsafeJsInterfaces(webView);
		final SslErrorPolicy sslPolicy = new SslErrorPolicy();
		// The same content string is given to the policy as its fallback URL, even when type 1
		// makes it HTML text.
		sslPolicy.setFallbackUrl(content);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The policy decides each error; anything it rejects is cancelled instead of
				// loaded.
				if (sslPolicy.shouldProceedOnSslError(view, error)) {
					handler.proceed();
				} else {
					handler.cancel();
				}
			}
		});
		if (type == 1) {
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} else {
			webView.loadUrl(content);
		}
		return webView;
	}
}
