package com.gitonway.lee.niftymodaldialogeffects.lib;

import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;

/**
 * Stand-in for the NiftyDialogEffects library (not on a package registry): the one effect that
 * the app uses, a fade-in.
 */
public enum Effectstype {
    Fadein;

    public BaseEffects getAnimator() {
        return new BaseEffects();
    }
}
