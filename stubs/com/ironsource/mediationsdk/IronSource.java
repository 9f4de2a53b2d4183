// Stand-in for the IronSource SDK: a network with no ad to give. Loads and shows fail through the
// listener, and no interstitial is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    private static final String TAG = "IronSource";
    private static InterstitialListener listener;

    public enum AD_UNIT { INTERSTITIAL }

    /**
     * Only logs and ignores the key and ad units; IronSource initialises its SDK with them.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init");
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        if (listener != null) {
            listener.onInterstitialAdLoadFailed(new IronSourceError("No ads to show"));
        }
    }

    /**
     * Never true here, unlike IronSource after a successful load.
     */
    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(String placementName) {
        if (listener != null) {
            listener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
        }
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }
}
