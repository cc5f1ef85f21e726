/*
 * Shows a full-screen web page and turns its callback URLs into app actions chosen by their
 * returnPage parameter. A value of 6 goes back, 7 opens the product publishing layout, and 8 posts
 * a share event. Publishing needs a login; without one, a one-shot watcher is stored and the login
 * layout is pushed. The Login event later delivered through EventBus then runs that watcher. The
 * EventBus registration made in onAttach is undone in onDetach.
 */
package com.torvevia.layout;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvevia.base.R;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TWap;
import com.torvevia.layout.seller.PublishProductLayout;
import com.torvevia.watcher.OnLoginWater;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.URLRequest;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class BannerLayout extends TLayout{
	private WebView  mWebView;
	/**
	 * Action to run after a login started from this layout; null when nothing is waiting.
	 */
	private OnLoginWater mLoginWatcher;
	private String mURL = "/prodView/indexShare";
	
	@Override
	public int getLayout() {
		return R.layout.layout_html_full;
	}

	/**
	 * The pending action runs only for a login raised with BannerLayout as caller. The watcher is
	 * cleared on every Login event, so it runs at most once.
	 */
	public void onEventMainThread(Event.Login e) {
		if (U.notNull(mLoginWatcher) && U.isName(BannerLayout.class, e.caller)) {
			mLoginWatcher.onCallBack();
		}
		mLoginWatcher = null; 
	}
	
	@Override
	protected void onAttach(View root) {
		// Registers this layout's onEventMainThread handler with EventBus; onDetach unregisters
		// it.
		EventBus.getDefault().register(this);
		super.onAttach(root);
		T.setOnClickListener(root, this, R.id.btn_left);
		mWebView = U.findViewById(root, R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bool = false;
				if (T.isHtmlCallBack(url)) {
					// Parameters come from the callback URL's query. A URL without returnPage, or
					// with any value other than 6, 7 or 8, does nothing but is still consumed
					// because bool is set to true below.
					Map<String, String> param = URLRequest.toParam(url);
					if (U.notNull(param) && param.containsKey("returnPage")) {
						String msg = param.get("returnPage");
						int returnPage = U.toInt(msg);
						switch (returnPage) {
						case 6:
							LayoutManager.getInstance().goBack();
							break;
						case 7:
							if (T.isLogin()) {
								LayoutManager.getInstance().add(new PublishProductLayout());
							}
							else {
								// Runs from onEventMainThread once a Login event names
								// BannerLayout as its caller; it uses replace where the logged-in
								// branch uses add.
								mLoginWatcher = new OnLoginWater() {
									@Override
									public void onCallBack() {
										LayoutManager.getInstance().replace(new PublishProductLayout());
									}
								};
								LayoutManager.getInstance().add(new LoginLayout());
							}
							break;
						case 8:
							String shareUrl = param.get("shareUrl");
							// A share event is posted only when the URL carries a shareUrl; the
							// event gets a fixed text, that URL and an empty third argument.
							if (U.notNull(shareUrl)) {
								EventBus.getDefault().post(new Event.Share("骑鹅卖家全宇宙招募ing，看什么看，找的就是你！", shareUrl, ""));
							}
						}
					}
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
		mWebView.loadUrl(html.getRequest());
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public void onDisplay(String callerName, View root, int flag,
			Object... params) {
		// Any pending login action is dropped whenever onDisplay runs, before the superclass
		// handles the display.
		mLoginWatcher = null;
		super.onDisplay(callerName, root, flag, params);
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
