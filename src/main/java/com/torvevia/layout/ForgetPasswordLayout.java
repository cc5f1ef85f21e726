/*
 * Shows a titled WebView page loaded from the TWap request for mURL, with a left button that goes
 * back. TProgress.show and TProgress.hide run around every page load. A navigation URL accepted by
 * T.isHtmlCallBack is not loaded; a toast is shown instead and the layout stays open.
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
import com.torvevia.core.TToast;
import com.torvevia.core.TWap;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

public class ForgetPasswordLayout extends TLayout{
	private WebView mWebView;
	private String  mURL = "/user/toForgetPassword";
	
	@Override
	public int getLayout() {
		return R.layout.layout_html;
	}

	@Override
	protected void onAttach(View root) {
		super.onAttach(root);
		T.setTitle(root, "忘记密码");
		T.setOnClickListener(root, this, R.id.btn_left);
		mWebView = U.findViewById(root, R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bool = false;
				// The callback only shows a toast and does not go back, so the user leaves through
				// the back button.
				if (T.isHtmlCallBack(url)) {
					TToast.show("提交成功");
					bool = true;
				}
				else {
					// The default returns false, letting the WebView load ordinary links itself.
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
		// The client is installed before this load, so the first page already gets the progress
		// calls.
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
