/*
 * Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here. Ads load at once as
 * blank ads; a shown interstitial is opened and closed by the user at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A blank banner; the loaded request is kept as the view's tag. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches nothing, unlike the SDK, which requests an ad.
     */
    public void loadAd(AdRequest request) {
        setTag(request);
    }
}
