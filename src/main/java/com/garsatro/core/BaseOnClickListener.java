package com.garsatro.core;

import android.view.View;

/**
 * Click listener bound to one adapter row: clicks arrive with the view id, the row's position
 * and its item.
 */
public abstract class BaseOnClickListener<T> implements View.OnClickListener {

    private final int mPosition;

    private final T mItem;

    public BaseOnClickListener(int position, T item) {
        mPosition = position;
        mItem = item;
    }

    public BaseOnClickListener(T item, int position) {
        this(position, item);
    }

    public abstract void onClick(View view, int id, int position, T item);

    @Override
    public void onClick(View v) {
        onClick(v, v.getId(), mPosition, mItem);
    }
}
