package com.zenteto.forfree;

/**
 * Settings shared by the adapters: every nbShowInterstitial-th counted action shows the
 * interstitial, and mCount holds how many actions have been counted since the last one.
 */
public class ConfigSettings {

    public static int mCount = 0;
    public static int nbShowInterstitial = 3;
}
