/*
 * Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here. Ads load at once as
 * blank ads; a shown interstitial is opened and closed by the user at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
