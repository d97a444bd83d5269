package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardedAd (the ads SDK can't be had here); only named as a
 * field type, no ad is ever loaded.
 */
public abstract class RewardedAd {
}
