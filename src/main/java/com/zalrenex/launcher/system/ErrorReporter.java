package com.zalrenex.launcher.system;

import android.util.Log;

/** Logs the errors the launcher recovers from. */
public class ErrorReporter {
    public static void report(Throwable t) {
        Log.e("ErrorReporter", t.toString(), t);
    }
}
