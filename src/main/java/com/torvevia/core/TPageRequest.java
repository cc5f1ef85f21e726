package com.torvevia.core;

/**
 * A TRequest for one page of a list. Pages count from 1: async() and refresh() load page 1,
 * more() the page after the last one loaded. The subclass calls postEnd() when a page has no
 * rows.
 */
public abstract class TPageRequest<T> extends TRequest<T> {

    /** The page the next or running request asks for. */
    private int mPage = 1;

    /** The last page delivered to onSuccess, 0 before the first. */
    private int mLoaded;

    private boolean mEnd;

    /** The page being requested: 1 for the first. */
    public int getCurrentPage() {
        return mPage;
    }

    /** page 1 starts the list (a first load or a reload); later pages follow it. */
    public abstract void onSuccess(T data, int page);

    /** No more pages: on the UI thread, after postEnd or a more() past the end. */
    public abstract void onEnd(int page);

    @Override
    public void onSuccess(T data) {
        mLoaded = mPage;
        onSuccess(data, mPage);
    }

    /** Marks the list as ended and calls onEnd. */
    public void postEnd() {
        mEnd = true;
        onEnd(mPage);
    }

    /** Loads the list from page 1 again, so a display after paging does not repeat a page. */
    @Override
    public void async() {
        mPage = 1;
        mLoaded = 0;
        mEnd = false;
        super.async();
    }

    /** Called by refresh() before page 1 is requested. */
    protected void onRefresh() {
    }

    /** Calls onRefresh, then loads page 1. */
    public void refresh() {
        onRefresh();
        async();
    }

    /** Requests the next page; once ended, only calls onEnd again. */
    public void more() {
        if (mEnd) {
            onEnd(mPage);
        } else {
            mPage = mLoaded + 1;
            super.async();
        }
    }
}
