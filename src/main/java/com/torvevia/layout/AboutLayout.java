/*
 * Shows a web page in a WebView and adds a titled header whose left button goes back. The page
 * comes from the request that TWap builds from the relative path in mURL. A custom WebViewClient
 * calls TProgress.show when each page load starts and TProgress.hide when it finishes. A
 * navigation URL accepted by T.isHtmlCallBack is not loaded; the layout goes back instead.
 */
package com.torvevia.layout;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvevia.base.R;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TWap;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

public class AboutLayout extends TLayout{
	private WebView mWebView;
	/**
	 * Relative path handed to TWap; the URL actually loaded is its getRequest result.
	 */
	private String  mURL = "/about/qieAbout";
	
	@Override
	public int getLayout() {
		return R.layout.layout_html;
	}

	@Override
	protected void onAttach(View root) {
		super.onAttach(root);
		T.setTitle(root, "关于骑鹅");
		T.setOnClickListener(root, this, R.id.btn_left);
		mWebView = U.findViewById(root, R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bool = false;
				// Returning true keeps the callback URL out of the WebView. Other URLs take the
				// default, which returns false and lets the WebView load them.
				if (T.isHtmlCallBack(url)) {
					LayoutManager.getInstance().goBack();
					bool = true;
				}
				else {
					bool = super.shouldOverrideUrlLoading(view, url);
				}
				return bool;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				TProgress.hide();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				TProgress.show();
				super.onPageStarted(view, url, favicon);
			}
		});
		
		TWap html = new TWap(mURL);
		// The client is installed before this first load, so the first page already gets the
		// progress calls and callback handling.
		mWebView.loadUrl(html.getRequest());
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
		super.onClick(id);
	}

}
