// Stand-in for the ad SDK's MobileAds: the ad service is not rebuilt here, so nothing is set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the real call initializes the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
