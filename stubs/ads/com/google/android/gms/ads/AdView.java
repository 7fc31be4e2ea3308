// Stand-in for the ad SDK (play-services-ads, not served here): no ad network, called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that takes its request and shows nothing. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the SDK fetches and displays a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
