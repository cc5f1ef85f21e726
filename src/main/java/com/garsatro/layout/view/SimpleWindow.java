package com.garsatro.layout.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup shown by PopupManager above the layouts.
 */
public abstract class SimpleWindow {

    /** Builds the content view; it is shown full-screen. */
    public abstract View onAttach(LayoutInflater inflater, Object... args);

    /** Runs once the view is shown; caller is the top layout's name. */
    public void onDisplay(String caller, View view, Object... args) {
    }

    /** Runs when the popup is hidden. */
    public void onDetach() {
    }

    /** Back key: true consumes it and the popup stays, false closes it. */
    public boolean onGoBack() {
        return false;
    }

    /** An activity result while this popup is on top; true when the popup took it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
