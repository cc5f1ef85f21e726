/*
 * Static shortcuts for screens. View helpers find a child by id with U.findViewById and do nothing
 * when it is absent; they set text, images, visibility, click and enabled state, empty views and
 * pull-to-refresh list state. Session checks read APP.getPref(): a user counts as logged in when
 * the session token passes U.notNull. Buyer or seller type is tested only after that check.
 * isHtmlCallBack recognises a success return from the web flow.
 */
package com.torvevia.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvevia.base.R;
import com.garsatro.core.U;
import com.garsatro.helper.BitmapHelper;
import com.garsatro.utils.TabHelper;
import com.garsatro.utils.URLRequest;

import java.io.File;
import java.util.Map;

public class T {

    /** 这个页面是wap用的 */
    private static final String RETURN_PAGE = "http://wap.mall.example/main/goPlatfrom";

    /**
     * Read-and-set: true only on the first call of a first launch; every later call, even in the
     * same process, returns false.
     */
    public static boolean isFirstStart() {
	if (APP.getPref().getFirstStart()) {
	    APP.getPref().setFirstStart();
	    return true;
	}
	return false;
    }

    /**
     * A missing or empty decode leaves the view's current image.
     */
    public static void setImage(View view, int id, File file) {
	ImageView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    BitmapHelper bh = BitmapHelper.open(file);
	    if (U.notNull(bh) && !bh.isEmpty()) {
		v.setImageBitmap(bh.get());
	    }
	}
    }

    public static void setBackground(View view, int id, int res) {
	View v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    v.setBackgroundResource(res);
	}
    }

    public static void setTextColor(View view, int id, int color) {
	TextView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    v.setTextColor(APP.getResColor(color));
	}
    }

    public static void setText(View view, int id, String text) {
	TextView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    v.setText(text);
	}
    }

    /**
     * Loads asynchronously with the app-wide options; a null url leaves the view unchanged.
     */
    public static void setImage(View view, int id, String url) {
	if (U.notNull(url)) {
	    ImageView v = U.findViewById(view, id);
	    if (U.notNull(v)) {
		ImageLoader.getInstance().displayImage(url, v, APP.getImageOptions(), null, null);
	    }
	}
    }

    public static void setImage(ImageView view, String url) {
	if (U.notNull(view) && U.notNull(url)) {
	    ImageLoader.getInstance().displayImage(url, view, APP.getImageOptions(), null, null);
	}
    }

    public static void setImage(View view, int id, Bitmap bitmap) {
	// Recycled bitmaps are skipped, since drawing one throws.
	if (U.notNull(bitmap) && !bitmap.isRecycled()) {
	    ImageView v = U.findViewById(view, id);
	    if (U.notNull(v)) {
		v.setImageBitmap(bitmap);
	    }
	}
    }

    public static void setImage(View view, int id, int drawer) {
	ImageView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    v.setImageResource(drawer);
	}
    }

    /**
     * Every child fades in over 500 ms while moving, rotating and shrinking over 300 ms.
     * AnimationSet(false) lets each animation keep its own interpolator, and a delay of 1.0 starts
     * each child one full animation duration after the one before.
     */
    public static void setLayoutAnimation(ListView view) {
	if (U.notNull(view)) {
	    AnimationSet set = new AnimationSet(false);
	    Animation animation = new AlphaAnimation(0, 1);
	    animation.setDuration(500);
	    set.addAnimation(animation);
	    // Pixel offsets: x moves from 1 to 13 and y from 10 to 50.
	    animation = new TranslateAnimation(1, 13, 10, 50);
	    animation.setDuration(300);
	    set.addAnimation(animation);
	    animation = new RotateAnimation(30, 10);
	    animation.setDuration(300);
	    set.addAnimation(animation);
	    // Scales x from 5 to 0 and y from 2 to 0 about the top-left corner.
	    animation = new ScaleAnimation(5, 0, 2, 0);
	    animation.setDuration(300);
	    set.addAnimation(animation);
	    LayoutAnimationController controller = new LayoutAnimationController(set, 1.0f);
	    view.setLayoutAnimation(controller);
	}
    }

    /**
     * Unwraps the pull-to-refresh container to reach its inner ListView.
     */
    public static void setLayoutAnimation(View view, int id) {
	PullToRefreshListView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    setLayoutAnimation(v.getRefreshableView());
	}
    }

    public static void setListAdapter(View view, int id, ListAdapter adapter) {
	if (U.notNull(adapter)) {
	    PullToRefreshListView v = U.findViewById(view, id);
	    if (U.notNull(v)) {
		v.setAdapter(adapter);
	    }
	}
    }

    /**
     * A new R.layout.empty is inflated each call, replacing any previous empty view.
     */
    public static void setEmptyView(View view, int id) {
	PullToRefreshListView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    View empty = APP.inflate(R.layout.empty);
	    v.setEmptyView(empty);
	}
    }

    public static void setEmptyView(ListView v, int id) {
	if (U.notNull(v)) {
	    View empty = APP.inflate(R.layout.empty);
	    v.setEmptyView(empty);
	}
    }

    public static void setLoadingText(View view, int id) {
	PullToRefreshListView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    setLoadingText(v.getRefreshableView());
	}
    }

    /**
     * Has an effect only after an empty view containing R.id.text was set, e.g. by setEmptyView.
     */
    public static void setLoadingText(ListView v) {
	if (U.notNull(v)) {
	    View empty = v.getEmptyView();
	    if (U.notNull(empty)) {
		setText(empty, R.id.text, "正在加载中...");
	    }
	}
    }

    public static void setEmptyText(View view, int id, String text) {
	PullToRefreshListView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    setEmptygText(v.getRefreshableView(), text);
	}
    }

    public static void setEmptygText(ListView v, String text) {
	if (U.notNull(v)) {
	    View empty = v.getEmptyView();
	    if (U.notNull(empty)) {
		setText(empty, R.id.text, text);
	    }
	}
    }

    public static void setRefreshComplete(View view, int id) {
	PullToRefreshListView v = U.findViewById(view, id);
	if (U.notNull(v)) {
	    v.onRefreshComplete();
	}
    }

    public static void setTitle(View view, String title) {
	setText(view, R.id.title, title);
    }

    /**
     * True only for a logged-in session whose token equals key by U.equals.
     */
    public static boolean isMyself(String key) {
	if (isLogin() && U.notNull(key)) {
	    String token = APP.getPref().getSessionToken();
	    return U.equals(token, key);
	}
	return false;
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {
	return U.notNull(APP.getPref().getSessionToken());
    }

    /**
     * 是否买家
     */
    public static boolean isBuyer() {
	// Logged-out users are neither buyer nor seller, whatever type is stored.
	if (isLogin()) {
	    int type = APP.getPref().getUserType();
	    return type == AppConstants.MODE.BUYER;
	} else {
	    return false;
	}
    }

    /**
     * 是否卖家
     */
    public static boolean isSeller() {
	if (isLogin()) {
	    int type = APP.getPref().getUserType();
	    return type == AppConstants.MODE.SELLER;
	} else {
	    return false;
	}
    }

    /**
     * 有问题sz=0
     */
    public static boolean notUserSz(String result) {
	// True only for the exact string "0".
	return U.notNull(result) && "0".equals(result);
    }

    public static void setOnClickListener(View view, View.OnClickListener l, int key) {
	View v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.setOnClickListener(l);
	}
    }

    /**
     * A null array does nothing; each id goes through the single-id overload, so missing ids are
     * skipped.
     */
    public static void setOnClickListener(View view, View.OnClickListener l, int... keys) {
	if (U.notNull(keys)) {
	    for (int key : keys) {
		setOnClickListener(view, l, key);
	    }
	}
    }

    public static void setEnabled(View view, boolean enable, int... keys) {
	if (U.notNull(keys)) {
	    for (int key : keys) {
		View v = U.findViewById(view, key);
		if (U.notNull(v)) {
		    v.setEnabled(enable);
		}
	    }
	}
    }

    /**
     * 是否成功
     */
    public static boolean isSuccess(TResult data) {
	// Success means a non-null result with resultCode 0.
	return U.notNull(data) && data.resultCode == 0;
    }

    public static TabHelper<View> bindTab(View view, int select, TabHelper.OnTabChangeListener<View> tabListener, int... ids) {
	// The tab at index select is checked as soon as the helper is built.
	TabHelper<View> tabHelper = new TabHelper<View>(view, ids, tabListener);
	tabHelper.setCheckedItem(select, false);
	return tabHelper;
    }

    /**
     * GONE frees the child's layout space; hide keeps the space with INVISIBLE.
     */
    public static void gone(View view, int key) {
	View v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.setVisibility(View.GONE);
	}
    }

    public static void gone(View view, int... keys) {
	if (U.notNull(keys)) {
	    for (int key : keys) {
		gone(view, key);
	    }
	}
    }

    public static void hide(View view, int key) {
	View v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.setVisibility(View.INVISIBLE);
	}
    }

    public static void hide(View view, int... keys) {
	if (U.notNull(keys)) {
	    for (int key : keys) {
		hide(view, key);
	    }
	}
    }

    public static void show(View view, int key) {
	View v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.setVisibility(View.VISIBLE);
	}
    }

    public static void show(View view, int... keys) {
	if (U.notNull(keys)) {
	    for (int key : keys) {
		show(view, key);
	    }
	}
    }

    public static void refreshComplete(View view, int key) {
	PullToRefreshBase v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.onRefreshComplete();
	}
    }

    /**
     * Called when no more data remains: stops the spinner and allows only pull from start, so
     * loading more stays off until resetRefresh restores BOTH. The toast appears only when display
     * is true.
     */
    public static void pullComplete(View view, int key, boolean display) {
	if (display) {
	    TToast.show("已加载完毕");
	}
	PullToRefreshBase v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.onRefreshComplete();
	    v.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
    }

    public static void pullComplete(View view, int key) {
	TToast.show("已加载完毕");
	PullToRefreshBase v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.onRefreshComplete();
	    v.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
    }

    public static void resetRefresh(View view, int key) {
	PullToRefreshBase v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.setMode(PullToRefreshBase.Mode.BOTH);
	}
    }

    /**
     * A transparent selector hides the press highlight; one listener handles both refresh and item
     * clicks.
     */
    public static void setOnRefreshListener(View view, TOnRefreshListener l, int key) {
	PullToRefreshListView v = U.findViewById(view, key);
	if (U.notNull(v)) {
	    v.getRefreshableView().setSelector(R.color.transparent);
	    v.setOnRefreshListener(l);
	    v.setOnItemClickListener(l);
	}
    }

    public static void showToast(Context context, String text) {
	TToast.show(text);
    }

    /**
     * True only when the url's path equals RETURN_PAGE and its msg parameter is exactly "success";
     * msg=fail or a missing msg gives false.
     */
    public static boolean isHtmlCallBack(String url) {
	if (U.notNull(url)) {
	    String path = URLRequest.toPath(url);
	    if (U.equals(path, RETURN_PAGE)) {
		Map<String, String> param = URLRequest.toParam(url);
		if (U.notNull(param) && param.containsKey("msg")) {
		    String mag = param.get("msg");
		    if (U.equals(mag, "success"))
			return true;
		}
	    }
	}
	return false;
    }

}
