/*
 * Stand-in for the Appnext SDK's interstitial (the SDK is not served here): an ad network that
 * never fills. loadAd() reports "No Ads" to the error callback and isAdLoaded() stays false.
 */
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdError;

public class Interstitial {
    private OnAdError onAdError;

    public Interstitial(Context context, String placementId) {
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void loadAd() {
        if (onAdError != null) {
            onAdError.adError("No Ads");
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
