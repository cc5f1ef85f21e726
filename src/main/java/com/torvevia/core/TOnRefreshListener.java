package com.torvevia.core;

import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down, pull-up and row clicks of a pull-to-refresh list, in one listener.
 */
public interface TOnRefreshListener extends PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {
}
