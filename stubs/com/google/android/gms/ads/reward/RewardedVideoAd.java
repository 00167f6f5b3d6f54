/*
 * Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here. Ads load at once as
 * blank ads; a shown interstitial is opened and closed by the user at once.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private String mAdUnitId;

    public void loadAd(String adUnitId, AdRequest request) {
        mAdUnitId = adUnitId;
    }

    /**
     * Loaded right after loadAd, unlike the SDK.
     */
    public boolean isLoaded() {
        return mAdUnitId != null;
    }
}
