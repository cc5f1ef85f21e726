package com.garsatro.layout;

import android.app.Activity;

/**
 * The app's part of an activity that hosts layouts: it puts the first layout on screen and does
 * the work that outlives single layouts. The activity calls onAttach once its screens are set
 * up and onDetach when it is destroyed.
 */
public interface IBackground {

    void onAttach(Activity activity);

    void onDetach();
}
