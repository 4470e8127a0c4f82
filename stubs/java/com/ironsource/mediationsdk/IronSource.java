/*
 * Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), which no registry here
 * serves. It shows no ads and uses no network, so it has no use for metadata. It keeps the ad
 * units it was started with; rewarded video is available once REWARDED_VIDEO is started, an
 * interstitial is ready after a load once INTERSTITIAL is started, and each ad reports to its
 * listener later on the main thread, as the real SDK does, so a listener set right after the call
 * still hears it.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final Set<AD_UNIT> started = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        started.add(adUnit);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean isRewardedVideoAvailable() {
        return started.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Plays nothing: the video counts as watched to the end. */
    public static void showRewardedVideo(String placementName) {
        later(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = started.contains(AD_UNIT.INTERSTITIAL);
        if (interstitialReady) {
            later(() -> interstitialListener.onInterstitialAdReady());
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (interstitialReady) {
            interstitialReady = false;
            later(() -> {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            });
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        later(() -> banner.listener.onBannerAdLoaded());
    }

    private static void later(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
