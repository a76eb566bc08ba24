/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner view that never shows an ad,
 * since there is no ad network. Usable in XML layouts.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fails with ERROR_CODE_NETWORK_ERROR, posted on the main looper; the listener is read when
     * that runs, so one set right after loadAd is told too.
     */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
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

    /** After this, pending load results are dropped. */
    public void destroy() {
        destroyed = true;
    }
}
