/*
 * Shows a user-feedback web page inside a screen with a title bar and a back button. onAttach sets
 * up the title and back button, then configures the WebView with JavaScript and zoom. It builds
 * the request from a relative path, adding the session token as the userId parameter when the user
 * is logged in, and loads it. A custom WebViewClient shows a progress indicator while each page
 * loads. It also catches a callback URL and answers it with a confirmation dialog whose button
 * returns to the previous screen.
 */
package com.torvevia.layout;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TWap;
import com.torvevia.view.MessageDialog;
import com.torvevia.view.OnClickDialogListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

public class UseSuggestLayout extends TLayout {

	/**
	 * Relative path handed to TWap; the string its getRequest returns is what the WebView actually
	 * loads.
	 */
	private String mURL = "/user/toUserSuggest";
	
	private WebView mWebView;
	
	public UseSuggestLayout() {

	}

	@Override
    public int getLayout() {
	    return R.layout.layout_html;
    }
	
	@Override
    protected void onAttach(View view) {
	    super.onAttach(view);
	    com.torvevia.core.T.setTitle(view, "用户反馈");
	    com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left);
	    mWebView = U.findViewById(view, R.id.webview);
	    // JavaScript is turned on and zoom is allowed, but the built-in zoom controls stay hidden.
	    mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean onCallBack = false;
				// A callback URL returns true, so the WebView does not navigate to it and the
				// dialog is shown instead; any other URL gets the default WebViewClient decision.
				if (com.torvevia.core.T.isHtmlCallBack(url)) {
					onCallBack = true;
					MessageDialog dialog = new MessageDialog("系统信息", "已收到您的意见已提交成功", "我知道了", new OnClickDialogListener() {
							@Override
							public void onClick(int action) {
								// Dismissing the confirmation leaves the feedback screen, the same
								// as the back button.
								LayoutManager.getInstance().goBack();
							}
					});
					PopupManager.getInstance().show(dialog);
				} else {
					onCallBack = super.shouldOverrideUrlLoading(view, url);
				}
				return onCallBack;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Paired with TProgress.show in onPageStarted, so the indicator lasts from the
				// start to the finish of each page load.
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
		// Without a login the page is requested with no userId parameter.
		if (com.torvevia.core.T.isLogin()) {
			html.setParam("userId", APP.getPref().getSessionToken());
		}
		mWebView.loadUrl(html.getRequest());
    }
	
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	    // super.onClick runs for every id, after the back handling.
	    super.onClick(id);
	}
}
