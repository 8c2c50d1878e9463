package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for the StartApp ad SDK: no ads, no network. */
public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
