package com.torvevia.core;

import android.view.View;

import com.garsatro.layout.BaseLayout;

/**
 * Base of the app's screens. The layout is its own click listener: clicks go to onClick(int)
 * with the clicked view's id.
 */
public abstract class TLayout extends BaseLayout implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }
}
