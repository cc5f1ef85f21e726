package com.garsatro.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatro.layout.view.SimpleWindow;

import java.util.ArrayList;

/**
 * Stack of popups in their own container above the layouts, so they outlive layout changes.
 * UI thread only.
 */
public class PopupManager {

    private static PopupManager sInstance;

    private final ArrayList<SimpleWindow> mWindows = new ArrayList<>();

    private final ArrayList<View> mViews = new ArrayList<>();

    private Activity mActivity;

    private ViewGroup mContainer;

    private PopupManager() {
    }

    public static synchronized PopupManager getInstance() {
        if (sInstance == null) {
            sInstance = new PopupManager();
        }
        return sInstance;
    }

    /** Called by the hosting activity once its popup container exists. */
    public void init(Activity activity, ViewGroup container) {
        destroy();
        mActivity = activity;
        mContainer = container;
    }

    /** Hides every popup and forgets the activity. */
    public void destroy() {
        while (!mWindows.isEmpty()) {
            hideWindow();
        }
        mActivity = null;
        mContainer = null;
    }

    public void show(SimpleWindow window) {
        View view = window.onAttach(LayoutInflater.from(mActivity));
        mWindows.add(window);
        mViews.add(view);
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.onDisplay(LayoutManager.nameOf(LayoutManager.getInstance().getCurrent()), view);
    }

    /** Hides the top popup; nothing happens when none is shown. */
    public void hideWindow() {
        if (mWindows.isEmpty()) {
            return;
        }
        SimpleWindow window = mWindows.remove(mWindows.size() - 1);
        View view = mViews.remove(mViews.size() - 1);
        if (mContainer != null) {
            mContainer.removeView(view);
        }
        // Told after the current event, as once a popup has faded out: a click handler that
        // hides its own popup may still use its fields (MessageDialog).
        TaskManager.getInstance().async(window::onDetach);
    }

    /** Back key: false when no popup is shown; otherwise the top popup stays or is hidden. */
    public boolean onGoBack() {
        if (mWindows.isEmpty()) {
            return false;
        }
        if (!mWindows.get(mWindows.size() - 1).onGoBack()) {
            hideWindow();
        }
        return true;
    }

    /** Offers an activity result to the top popup; true when it took it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return !mWindows.isEmpty()
                && mWindows.get(mWindows.size() - 1).onActivityResult(requestCode, resultCode, data);
    }
}
