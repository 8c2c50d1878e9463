/*
 * Handles taps in the sliding bottom panel. The lantern button toggles a flashlight, and the tint
 * button steps the darkness of the camera-preview overlay. When the activity's camera preview is
 * visible, the lantern flashes through that preview; otherwise it adds a CameraPreview of its own.
 * setCameraVisibility records whether the preview is shown. refresh, run after every click, copies
 * the lit state and that visibility onto the two buttons.
 */
package com.zalrenex.launcher.launcher;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zalrenex.launcher.R;

/** The bottom panel: the lantern, and the camera preview's tint while it shows. */
public class BottomDrawer {
    LauncherActivity activity;
    boolean hasFlash;
    View lantern;
    View tint;
    // the lantern's own camera, while lit without the camera preview
    CameraPreview torch;
    boolean lit;
    int cameraVisibility = View.GONE;

    public BottomDrawer(LauncherActivity activity, SharedPreferences prefs, PackageManager packageManager,
                        SlidingUpPanelLayout panel, boolean hasFlash, boolean supportsTransparency) {
        this.activity = activity;
        this.hasFlash = hasFlash;
        lantern = panel.findViewById(R.id.lantern);
        tint = panel.findViewById(R.id.preview_tint);
    }

    public void bottomDrawerClick(View v) {
        switch (v.getId()) {
            case R.id.lantern:
                // There are three cases. If an own torch exists, its flash is turned off, its
                // camera released and its view removed. If the preview is visible, the preview's
                // flash is toggled. Otherwise a new torch is created and counted as lit.
                if (torch != null) {
                    torch.setFlash(false);
                    torch.releaseCamera(true);
                    ((ViewGroup) torch.getParent()).removeView(torch);
                    torch = null;
                    lit = false;
                } else if (cameraVisibility == View.VISIBLE) {
                    lit = !lit;
                    activity.cameraView.setFlash(lit);
                } else {
                    // The torch is added to the lantern's parent as a view only 1 by 1 pixel in
                    // size.
                    torch = new CameraPreview(activity, true);
                    ((ViewGroup) lantern.getParent()).addView(torch, 1, 1);
                    lit = true;
                }
                break;
            case R.id.preview_tint:
                // a quarter darker a tap, clear again after the darkest
                activity.previewAlpha = (activity.previewAlpha + 0.25f) % 1f;
                activity.previewOverlay.setAlpha(activity.previewAlpha);
                break;
        }
        refresh();
    }

    /**
     * Only stored here; the tint button follows on the next refresh.
     */
    public void setCameraVisibility(int visibility) {
        cameraVisibility = visibility;
    }

    public void refresh() {
        // Without a flash, the lantern's selected state is left untouched.
        if (hasFlash)
            lantern.setSelected(lit);
        tint.setVisibility(cameraVisibility);
    }
}
