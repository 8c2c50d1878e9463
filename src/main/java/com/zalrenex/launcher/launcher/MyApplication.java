/*
 * Keeps a reference to the current LauncherActivity, which the activity sets in onCreate and
 * clears in onDestroy; getActivity returns null otherwise.
 */
package com.zalrenex.launcher.launcher;

import android.app.Application;

public class MyApplication extends Application
{
    private LauncherActivity activity = null;
    @Override
    public void onCreate() {
        super.onCreate();

    }

    public LauncherActivity getActivity()
    {
        return this.activity;
    }

    public void setActivity(LauncherActivity activity)
    {
        this.activity = activity;
    }

}
