/*
 * Shows the settings screen built from the preferences XML resource. The framework stores each
 * change in the default shared preferences.
 */
package com.zalrenex.launcher.system;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalrenex.launcher.R;

/** The preferences; LauncherActivity applies them on its restart. */
public class PrefsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
