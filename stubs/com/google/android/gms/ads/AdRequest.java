// Stand-in for the ad SDK's AdRequest: an empty request that no ad service ever answers.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
