/*
 * Loads Google Mobile Ads banner, native express, interstitial and rewarded video ads, each with a
 * fresh default AdRequest. getInstance makes a new wrapper per call, but the interstitial and
 * rewarded ads sit in static fields, so every instance sees whichever ad was created last.
 */
package ru.bridelin.befit;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdManager {

    private Context context;

    /**
     * Shared by all instances; stays null until createInterstitialAd runs, just as the video ad
     * below does until updateVideoAd runs.
     */
    private static InterstitialAd mInterstitialAd;
    private static RewardedVideoAd mRewardedVideoAd;

    private AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        return new AdManager(context);
    }

    private AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns null until updateVideoAd has run on some instance.
     */
    public static RewardedVideoAd getVideoAd() {
        return mRewardedVideoAd;
    }

    /**
     * Replaces any earlier interstitial and starts loading it; load failures are only logged, so
     * getAd can return an ad that has not loaded.
     */
    public void createInterstitialAd() {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_training_activity_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("createInterstitialAd", "createInterstitialAd" + errorCode);
            }
        });
        mInterstitialAd.loadAd(getRequest());
    }

    public InterstitialAd getAd() {
        return mInterstitialAd;
    }

    public void update(AdView adView) {
        adView.loadAd(getRequest());
    }

    public void update(NativeExpressAdView adView) {
        adView.loadAd(getRequest());
    }

    public void updateVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.loadAd(context.getString(R.string.ad_video_unit_id), getRequest());
    }
}
