package com.garsatro.utils;

import android.view.View;

import java.util.ArrayList;

/**
 * A group of tab views of which one is checked. Checking a tab, by click or by code, calls the
 * listener for every tab: isChecked true for the checked one, false for the others. The
 * fromUser flag is passed through (true for clicks).
 */
public class TabHelper<V extends View> {

    public interface OnTabChangeListener<V> {
        void onChange(V view, int position, int id, boolean isChecked, boolean fromUser);
    }

    private final ArrayList<V> mTabs = new ArrayList<>();

    private final OnTabChangeListener<V> mListener;

    private int mCurrent = -1;

    public TabHelper(OnTabChangeListener<V> l) {
        mListener = l;
    }

    /** Each id found under root becomes a tab, in order. */
    public TabHelper(View root, int[] ids, OnTabChangeListener<V> l) {
        this(l);
        for (int id : ids) {
            addTab(root.findViewById(id));
        }
    }

    /** Checks the tab with checkedId; an id no tab has leaves all unchecked. */
    public static <V extends View> TabHelper<V> bind(View root, int checkedId, int[] ids,
            OnTabChangeListener<V> l) {
        TabHelper<V> tab = new TabHelper<>(root, ids, l);
        tab.setCheckedItem(checkedId, false);
        return tab;
    }

    public void addTab(V tab) {
        final int position = mTabs.size();
        mTabs.add(tab);
        tab.setOnClickListener(v -> setCheckedPosition(position, true));
    }

    public void setCheckedItem(int id, boolean fromUser) {
        int position = -1;
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).getId() == id) {
                position = i;
                break;
            }
        }
        setCheckedPosition(position, fromUser);
    }

    public void setCheckedPosition(int position, boolean fromUser) {
        mCurrent = position;
        for (int i = 0; i < mTabs.size(); i++) {
            V tab = mTabs.get(i);
            mListener.onChange(tab, i, tab.getId(), i == position, fromUser);
        }
    }

    /** The checked tab's id, or View.NO_ID when none is checked. */
    public int getCurrent() {
        return mCurrent < 0 ? View.NO_ID : mTabs.get(mCurrent).getId();
    }

    public V getItem(int position) {
        return mTabs.get(position);
    }
}
