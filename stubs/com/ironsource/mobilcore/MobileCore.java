package com.ironsource.mobilcore;

import android.app.Activity;

/** Stand-in for the mobileCore ad SDK: no ads, no network; calls back once. */
public class MobileCore {
    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL
    }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        callback.onConfirmation(CallbackResponse.TYPE.NOT_SHOWN);
    }
}
