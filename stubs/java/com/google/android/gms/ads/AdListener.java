package com.google.android.gms.ads;

/**
 * Stand-in for AdMob (an ad service that is not rebuilt here): the events an ad reports.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
