package com.garsatro.nineold;

import android.util.DisplayMetrics;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * In and out animations of a view: slide from the right edge, slide from the bottom edge, or
 * fade. reverse plays the out animation and returns its length.
 */
public enum Anim {
    SlideRight, SlideBottom, Fade;

    private static final long DURATION = 300;

    public void start(View v) {
        play(v, true);
    }

    /** Plays the out animation; returns its duration in ms. */
    public long reverse(View v) {
        play(v, false);
        return v == null ? 0 : DURATION;
    }

    private void play(View v, boolean in) {
        if (v == null) {
            return;
        }
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        String property;
        float away;
        switch (this) {
            case SlideRight:
                property = "translationX";
                away = dm.widthPixels;
                break;
            case SlideBottom:
                property = "translationY";
                away = dm.heightPixels;
                break;
            default:
                property = "alpha";
                away = 0;
                break;
        }
        float shown = this == Fade ? 1 : 0;
        ObjectAnimator a = in ? ObjectAnimator.ofFloat(v, property, away, shown)
                : ObjectAnimator.ofFloat(v, property, shown, away);
        a.setDuration(DURATION);
        a.start();
    }
}
