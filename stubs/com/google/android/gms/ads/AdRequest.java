/*
 * Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here. Ads load at once as
 * blank ads; a shown interstitial is opened and closed by the user at once.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
