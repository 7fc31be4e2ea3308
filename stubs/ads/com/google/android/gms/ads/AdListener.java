// Stand-in for the ad SDK (play-services-ads, not served here): no ad network, called members only.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
