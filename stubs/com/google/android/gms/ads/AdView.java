/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner view. There is no ad
 * network, so every load succeeds with a plain placeholder ad: a solid box with the word "Ad".
 * Usable in XML layouts.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    /** Height of the placeholder banner in dp, that of a standard banner. */
    private static final int BANNER_HEIGHT_DP = 50;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the placeholder ad and reports onAdLoaded, posted on the main looper; the listener is
     * read when that runs, so one set right after loadAd is told too.
     */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density)));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void pause() {
    }

    public void resume() {
    }

    /** After this, pending loads are dropped. */
    public void destroy() {
        destroyed = true;
    }
}
