package com.ironsource.mobilcore;

/** Stand-in for the mobileCore interstitial callback. */
public interface CallbackResponse {
    enum TYPE {
        NOT_SHOWN
    }

    void onConfirmation(TYPE type);
}
