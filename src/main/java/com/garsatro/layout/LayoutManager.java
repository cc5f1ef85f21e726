package com.garsatro.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garsatro.core.U;

import java.util.ArrayList;

/**
 * Stack of layouts shown in the activity's container. Covered layouts stay attached (their view
 * is only hidden). The params and flag set beforehand go, once, to the next onDisplay made by
 * add, replace, goBack or goRoot. UI thread only.
 */
public class LayoutManager {

    private static final Object[] NO_PARAMS = new Object[0];

    private static LayoutManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ArrayList<BaseLayout> mStack = new ArrayList<>();

    private Activity mActivity;

    private ViewGroup mContainer;

    private Object[] mParams = NO_PARAMS;

    private int mFlag;

    private LayoutManager() {
    }

    public static synchronized LayoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new LayoutManager();
        }
        return sInstance;
    }

    /** Called by the hosting activity once its container exists. */
    public void init(Activity activity, ViewGroup container) {
        destroy();
        mActivity = activity;
        mContainer = container;
    }

    /** Detaches every layout, top first, and forgets the activity. */
    public void destroy() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            mStack.get(i).detach();
        }
        mStack.clear();
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        mActivity = null;
        mContainer = null;
        mParams = NO_PARAMS;
        mFlag = 0;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** The layout on top, or null. */
    public BaseLayout getCurrent() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public void setParam(Object... params) {
        mParams = params == null ? NO_PARAMS : params;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public void add(BaseLayout layout) {
        BaseLayout prev = getCurrent();
        mStack.add(layout);
        mContainer.addView(layout.attach(mActivity, mContainer));
        if (prev != null) {
            prev.getView().setVisibility(View.GONE);
        }
        display(layout, nameOf(prev));
    }

    /** Swaps the top for layout; the new one is displayed with the replaced one's name. */
    public void replace(BaseLayout layout) {
        BaseLayout prev = getCurrent();
        if (prev == null) {
            add(layout);
            return;
        }
        // The leaving layout detaches first. The new view goes where the old one was, below it
        // while the old one's hide animation runs.
        int index = mContainer.indexOfChild(prev.getView());
        mStack.set(mStack.size() - 1, layout);
        remove(prev, layout);
        mContainer.addView(layout.attach(mActivity, mContainer), index);
        display(layout, nameOf(prev));
    }

    /** Pops the top; at the root the activity finishes. */
    public void goBack() {
        if (mStack.size() < 2) {
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        BaseLayout top = mStack.remove(mStack.size() - 1);
        BaseLayout below = getCurrent();
        below.getView().setVisibility(View.VISIBLE);
        remove(top, below);
        display(below, nameOf(top));
    }

    /** Pops every layout above the root and displays the root again. */
    public void goRoot() {
        if (mStack.isEmpty()) {
            return;
        }
        String caller = nameOf(getCurrent());
        BaseLayout root = mStack.get(0);
        root.getView().setVisibility(View.VISIBLE);
        while (mStack.size() > 1) {
            remove(mStack.remove(mStack.size() - 1), root);
        }
        display(root, caller);
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    private void remove(BaseLayout layout, BaseLayout next) {
        long delay = layout.onHide(nameOf(next));
        layout.detach();
        final View view = layout.getView();
        if (delay > 0) {
            mHandler.postDelayed(() -> removeView(view), delay);
        } else {
            removeView(view);
        }
    }

    private void removeView(View view) {
        if (mContainer != null) {
            mContainer.removeView(view);
        }
    }

    private void display(BaseLayout layout, String caller) {
        Object[] params = mParams;
        int flag = mFlag;
        mParams = NO_PARAMS;
        mFlag = 0;
        layout.onDisplay(caller, layout.getView(), flag, params);
        if (getCurrent() == layout) {
            layout.onShow(caller, layout.getView());
        }
    }

    /** The caller name of layout (as U.getName), null for none. */
    static String nameOf(BaseLayout layout) {
        return layout == null ? null : U.getName(layout.getClass());
    }
}
