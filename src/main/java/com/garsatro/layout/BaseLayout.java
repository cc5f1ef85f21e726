package com.garsatro.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatro.core.U;

/**
 * A screen driven by LayoutManager. The view is inflated from getLayout() before onAttach, so
 * the hooks need not call super for getView, findViewById or getActivity to work.
 */
public abstract class BaseLayout {

    private Activity mActivity;

    private View mView;

    private boolean mAttached;

    public abstract int getLayout();

    /** Inflates the view and runs onAttach; called once per push. */
    final View attach(Activity activity, ViewGroup parent) {
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(getLayout(), parent, false);
        mAttached = true;
        onAttach(mView);
        return mView;
    }

    /** Runs onDetach; the view and fields stay for late callbacks. */
    final void detach() {
        mAttached = false;
        onDetach();
    }

    protected void onAttach(View root) {
    }

    /** Runs on every display: caller is the previous layout's name, flag and params are one-shot. */
    public void onDisplay(String caller, View view, int flag, Object... params) {
    }

    /** Runs right after onDisplay. */
    public void onShow(String caller, View view) {
    }

    /** Runs when the layout is popped or replaced; returns the ms to wait before its view goes. */
    public long onHide(String name) {
        return 0;
    }

    public void onDetach() {
    }

    /** Back key: true consumes it. */
    public boolean onGoBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onClick(int id) {
    }

    public View getView() {
        return mView;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public View findViewById(int id) {
        return U.findViewById(mView, id);
    }

    public boolean isLayoutAttach() {
        return mAttached;
    }
}
