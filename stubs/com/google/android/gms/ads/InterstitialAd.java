package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's interstitial: it loads no ad and only logs that one shows.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void show() {
        Log.i("InterstitialAd", "interstitial ad shown");
    }
}
