// Stand-in for the ad SDK's interstitial: no ad ever loads, so isLoaded() is always false and
// callers take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here; the real one returns true once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
