/*
 * Stacks two full-screen frames in one root: layouts below, popups above, because a later child of
 * a FrameLayout draws on top. onCreate hands each frame to its manager singleton before calling
 * the subclass's onAttach, so the returned background already has containers to fill. Back presses
 * and activity results go to the popup manager first, then to the top layout. onDestroy detaches
 * the background and closes the progress before destroying the managers.
 */
package com.torvevia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garsatro.layout.BaseLayout;
import com.garsatro.layout.IBackground;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

/**
 * Activity hosting the layouts, with popups in a layer above them. The IBackground from
 * onAttach puts the first layout on screen. Back goes to the popup, then to the top layout's
 * onGoBack, then pops the layout (at the root the activity finishes).
 */
public abstract class TActivity extends Activity {

    /**
     * Set in onCreate from the subclass; onAttach must not return null, since both onCreate and
     * onDestroy call methods on it.
     */
    private IBackground mBackground;

    public abstract IBackground onAttach();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout layouts = new FrameLayout(this);
        FrameLayout popups = new FrameLayout(this);
        root.addView(layouts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(popups, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Both managers are initialised before onAttach runs, so the background can add its first
        // layout.
        LayoutManager.getInstance().init(this, layouts);
        PopupManager.getInstance().init(this, popups);
        mBackground = onAttach();
        mBackground.onAttach(this);
    }

    @Override
    public void onBackPressed() {
        if (PopupManager.getInstance().onGoBack()) {
            return;
        }
        BaseLayout top = LayoutManager.getInstance().getCurrent();
        if (top != null && top.onGoBack()) {
            return;
        }
        LayoutManager.getInstance().goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A popup that claims the request code stops the result from reaching the layout.
        if (PopupManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        BaseLayout top = LayoutManager.getInstance().getCurrent();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        mBackground.onDetach();
        TProgress.hide();
        PopupManager.getInstance().destroy();
        LayoutManager.getInstance().destroy();
        APP.destroyCache();
        super.onDestroy();
    }
}
