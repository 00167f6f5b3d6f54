/*
 * Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here. Ads load at once as
 * blank ads; a shown interstitial is opened and closed by the user at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** A blank native ad; the loaded request is kept as the view's tag. */
public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
