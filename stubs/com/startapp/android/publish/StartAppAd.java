package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for the StartApp interstitial: no ads, no network; loadAd marks it loaded. */
public class StartAppAd {
    public boolean loaded;

    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public void loadAd() {
        loaded = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
