package com.garsatro.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List adapter that keeps one row view per position. A row view is never reused for another
 * position or item: hasCache is true only when the view was built earlier for the same position
 * and item, so binders fill fixed fields once and reapply changing state on every bind.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private Context mContext;

    private final int mItemLayout;

    private final List<T> mList;

    private final SparseArray<Row<T>> mRows = new SparseArray<>();

    private int mSelected = -1;

    private static class Row<T> {
        View view;
        T item;
        BaseOnClickListener<T> holder;
    }

    public BaseAdapter(Context ctx, int itemLayoutRes, List<T> data) {
        mContext = ctx;
        mItemLayout = itemLayoutRes;
        mList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public BaseAdapter(Context ctx, int itemLayoutRes, T[] data) {
        this(ctx, itemLayoutRes, data == null ? null : Arrays.asList(data));
    }

    /** Binds a row; returns the row view, usually view itself. */
    protected abstract View bindItemView(View view, ViewGroup parent, int position, int selectedPosition,
            boolean hasCache, T item, BaseOnClickListener<T> holder);

    /** Called once when a row view is built. */
    protected BaseOnClickListener<T> getViewHolder(View view, int position, T item) {
        return null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /** Null when position is out of range. */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        Row<T> row = mRows.get(position);
        boolean hasCache = row != null && row.item == item;
        if (!hasCache) {
            row = new Row<>();
            row.item = item;
            row.view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
            row.holder = getViewHolder(row.view, position, item);
            mRows.put(position, row);
        }
        row.view = bindItemView(row.view, parent, position, mSelected, hasCache, item, row.holder);
        return row.view;
    }

    public List<T> getArrayList() {
        return mList;
    }

    public void addAll(Collection<? extends T> more) {
        if (more != null) {
            mList.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        mRows.clear();
        notifyDataSetChanged();
    }

    /** Drops data, rows and context; called when the owning layout detaches. */
    public void destroy() {
        mList.clear();
        mRows.clear();
        mContext = null;
    }

    public void setSelectedItem(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    public void resetSelectedItem() {
        mSelected = -1;
    }

    public int getSelectPositison() {
        return mSelected;
    }

    /** Binds every row afresh, as if no view had been built yet. */
    public void rebindView() {
        mRows.clear();
        notifyDataSetChanged();
    }
}
