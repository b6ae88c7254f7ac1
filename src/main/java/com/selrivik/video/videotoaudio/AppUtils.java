package com.selrivik.video.videotoaudio;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Holds the ad state as statics, so every screen shares one network rotation and one pair of held
 * interstitials.
 */
public class AppUtils {
    /**
     * Picks the network for the next showFullScreenAd load. It flips on every call, so Google and
     * Appnext alternate.
     */
    public static boolean isGoogleAd = true;
    /**
     * Records which network the latest load went to, so viewNowFullScreenAd shows from that same
     * one.
     */
    public static boolean isLastGoogleAd;
    public static int counterShowAd=1;
    static Interstitial interstitial_Ad;
    static InterstitialAd mInterstitialAd;

    /******Google Full Screen Ad*****/
    public static void showFullScreenGoogleAd(final Context context) {
        // Each call replaces the held interstitial, so only the most recent load can ever be
        // shown.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
    }

    /*******Appnext Full Screen Ad********/
    public static void showFullScreenAppnextAd(final Context context) {
        // As with the Google loader, each call replaces the held Appnext interstitial.
        interstitial_Ad = new Interstitial(context, context.getString(R.string.fbfull_screen_id));
        interstitial_Ad.setBackButtonCanClose(true);
        interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // Errors are only logged. The holder stays set, so viewNowFullScreenAd finds it
                // not loaded and shows nothing.
                switch (error) {
                    case "No Ads":
                        Log.v("appnext", "no ads");
                        break;
                    case "Connection Error":
                        Log.v("appnext", "connection problem");
                        break;
                    default:
                        Log.v("appnext", "other error");
                        break;
                }
            }
        });
        interstitial_Ad.loadAd();
    }

    /*******Checking Full Screen Ad**********/
    public static void showFullScreenAd(Context context) {     // For showing Fullscreen Ad
        // This only starts a load. The ad is shown later by viewNowFullScreenAd.
        if (isGoogleAd) {
            isGoogleAd = false;
            isLastGoogleAd = true;
            showFullScreenGoogleAd(context);

        } else {
            isGoogleAd = true;
            isLastGoogleAd = false;
            showFullScreenAppnextAd(context);
        }


    }

    /********View Now Ad Full Screen*********/
    public static void viewNowFullScreenAd(Context context) {    // For showing FullScreen Ad
        // Shows what the previous showFullScreenAd call loaded. Before any load both holders are
        // null, and this returns.
        if (AppUtils.isLastGoogleAd) {
            if (mInterstitialAd == null) {
                return;
            }
            // If the ad is not loaded yet or failed to load, nothing is shown and there is no
            // retry.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        } else {
            if (interstitial_Ad == null) {
                return;
            }
            if (interstitial_Ad.isAdLoaded()) {
                interstitial_Ad.showAd();
            }
        }
    }

    /*******************Show Banner Ad******************/
    public static void showBannerAd(final AdView mAdView, Context context) {   //For Displaying Banner Ad
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown only once loaded. On failure it is set to GONE, so it takes
                // no space.
                mAdView.setVisibility(View.VISIBLE);
                Log.i("AdMob", "Ad is loaded!");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                Log.i("AdMob", "Ad is closed!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                Log.e("AdMob", "Ad failed to load! error code: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("AdMob", "Ad left application!");
            }
        });
    }
}
