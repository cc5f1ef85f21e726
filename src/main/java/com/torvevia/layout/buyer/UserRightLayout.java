/*
 * Shows a web page for filing a rights claim on an order. onAttach sets up the WebView with
 * JavaScript on and a client that shows a progress indicator while pages load and catches the
 * page's callback URL. onDisplay then loads the relative URL with the session token and order id.
 * When the callback URL arrives, a dialog confirms the submission and then goes back.
 */
package com.torvevia.layout.buyer;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TWap;
import com.torvevia.view.MessageDialog;
import com.torvevia.view.OnClickDialogListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

public class UserRightLayout extends TLayout {

	private WebView mWebView;
	/**
	 * Relative path passed to TWap, which builds the request URL from it and the added params.
	 */
	private String mURL = "/user/initRightsInfo";
	private String mOrder;

	@Override
	public int getLayout() {
		return R.layout.layout_html;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		super.onDisplay(callerName, view, flag, params);
		// Uses the mWebView assigned in onAttach, so the view must be attached before it is
		// displayed.
		if (U.size(1, params)) {
			mOrder = U.findById(params, 0);
			TWap html = new TWap(mURL);
			// When the user is not logged in, nothing is loaded and the page stays blank.
			if (T.isLogin()) {
				html.setParam("userId", APP.getPref().getSessionToken());
				html.setParam("orderId", mOrder);
				mWebView.loadUrl(html.getRequest());
			}

		}
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setTitle(view, "维权");
		T.setOnClickListener(view, this, R.id.btn_left);

		mWebView = U.findViewById(view, R.id.webview);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A callback URL is consumed by returning true, so the WebView does not navigate
				// to it; closing the dialog leaves this layout.
				if (T.isHtmlCallBack(url)) {
					MessageDialog d = new MessageDialog("系统信息",
							"已收到您的意见已提交成功", "我知道了",
							new OnClickDialogListener() {
								@Override
								public void onClick(int action) {
									LayoutManager.getInstance().goBack();
								}
							});
					PopupManager.getInstance().show(d);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the progress shown in onPageStarted, so each page load has one show and
				// one hide.
				TProgress.hide();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				TProgress.show();
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
		// After the back button is handled, the base onClick still runs for every id.
		super.onClick(id);
	}

}
