// Stand-in for the ad SDK (play-services-ads, not served here): no ad network, called members only.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
