// Stand-in for the ad SDK (play-services-ads, not served here): no ad network, called members only.
package com.google.android.gms.ads;

import android.content.Context;

/** Loaded by loadAd; show takes the loaded ad and fills nothing. */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Marks the ad loaded at once here; the SDK loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
