package com.gitonway.lee.niftymodaldialogeffects.lib.effects;

import android.view.View;

/**
 * Stand-in for the NiftyDialogEffects library's effect: fades the view in over the duration.
 */
public class BaseEffects {

    private long mDuration = 700;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void start(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(mDuration);
    }
}
