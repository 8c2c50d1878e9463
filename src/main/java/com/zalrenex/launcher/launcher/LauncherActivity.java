/*
 * Runs the launcher's home screen. On create it queries launchable activities, loads the saved
 * pages (or builds and saves a first set), then wires a ViewPager of app pages, a page indicator,
 * a sliding bottom panel and a drag listener that forwards drag positions to GridState. App
 * refresh runs on a new thread in onResume and on back press, while page-count refresh is posted
 * to the view pager so it runs on the UI thread. Pages are saved in every onStop. Static fields
 * such as isTablet are read by other classes; CameraPreview uses it to pick its rotation.
 */
package com.zalrenex.launcher.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrenex.launcher.R;
import com.zalrenex.launcher.system.ErrorReporter;
import com.zalrenex.launcher.system.PrefsActivity;
import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends FragmentActivity {

    final String mobileCoreKey = "MOBILECORE_DEV_HASH";
    StartAppAd startAppAd = new StartAppAd(this);
    final String startAppId = "STARTAPP_DEVELOPER_ID";
    final String startAppAdId = "STARTAPP_APP_ID";
    private boolean hasFlash;
    Context context;
    /**
     * Static, so it is shared by every instance in the process; onBackPressed is where it is
     * cleared.
     */
    public static boolean editMode;
    public static boolean pendingUpdate;
    public GridState gridState;
    public AppPagerAdapter pagerAdapter;
    public DrawerController drawerController;
    SlidingUpPanelLayout slidingPanel;
    LinearLayout stripBar;
    BottomDrawer drawer;
    static boolean isTablet;
    static boolean supportsTransparency;
    int orientation;
    float previewAlpha;
    SharedPreferences prefs;
    PackageManager packageManager;
    public static int cellsPerScreen;
    /**
     * Outer list is the pages, inner list the items on one page; pages.size() drives the grid
     * state and pager page counts.
     */
    public ArrayList<ArrayList<LauncherItem>> pages;
    public List<ResolveInfo> launchApps;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    /**
     * Stays null until the view pager's first layout pass fills it.
     */
    static Point screenSize;
    public static int gridColumns;
    /**
     * Keeps the low-battery transparency notification to at most one post per activity instance.
     */
    private boolean transparentNotified = false;
    CameraPreview cameraView;
    FrameLayout cameraContainer;
    ImageView previewOverlay;

    /**
     * Started on a new Thread, so it runs off the UI thread; the cast works only because onCreate
     * sets context to this activity.
     */
    Runnable refreshAppsTask = new Runnable() {
        @Override
        public void run() {
            LauncherUtils.refreshApps((LauncherActivity) context, packageManager, pages);
        }
    };

    /**
     * Touches the adapter and drawer, so it must run on the UI thread; refreshPages posts it to
     * the view pager for that reason.
     */
    Runnable refreshPagesTask = new Runnable() {
        @Override
        public void run() {
            gridState.pageCount = pages.size();
            pagerAdapter.setPageCount(pages.size());
            drawerController.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        StartAppSDK.init(this, startAppId, startAppAdId, false);
        MobileCore.init(this, mobileCoreKey, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
        new FlurryAgent.Builder().build(this, "FLURRY_API_KEY");
        ((MyApplication) this.getApplication()).setActivity(this);
        packageManager = getPackageManager();
        //apps
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launchable activities found here seed the pages when no saved layout exists.
        launchApps = packageManager.queryIntentActivities(mainIntent, 0);
        cellsPerScreen = getResources().getInteger(R.integer.cell_per_screen);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run before the grid state and pager are set up, since both read pages.size().
        loadPages();

        drawerController = new DrawerController(this);
        // Cell width and height come from preferences, falling back to 0 when never stored.
        gridState = new GridState(this, prefs.getInt(getString(R.string.cell_width), 0), prefs.getInt(getString(R.string.cell_height), 0));
        isTablet = LauncherUtils.isTablet(this);
        // Tablets are locked to portrait, other devices to landscape.
        if (isTablet)
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        gridColumns = getResources().getInteger(R.integer.grid_columns);
        setRequestedOrientation(orientation);
        if (LauncherUtils.canMakeCalls(this)) {
            setContentView(R.layout.main_layout);
        } else {
            setContentView(R.layout.main_layout_no_call);
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        stripBar = (LinearLayout) findViewById(R.id.strip_bar);
        // View sizes are zero before layout, so the edges are computed on the first global layout
        // and the listener then removes itself so this runs once; a 1080-pixel-wide pager gives
        // edges at 54 and 1026.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenSize = new Point(viewPager.getWidth(), viewPager.getHeight());
                gridState.leftScrollEdge = (float) (screenSize.x * 0.05);
                gridState.rightScrollEdge = (float) (screenSize.x * 0.95);
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        int pageCount = pages.size();
        gridState.pageCount = pageCount;
        pagerAdapter = new AppPagerAdapter(getSupportFragmentManager(), pageCount);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to ten pages on each side of the current one alive, so page fragments are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(10);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circles);
        pageIndicator.setViewPager(viewPager);
        viewPager.setOnDragListener(dragListener);
        supportsTransparency = LauncherUtils.supportsTransparency(packageManager);
        hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without a camera flash the lantern view is removed from its parent; BottomDrawer also
        // receives hasFlash.
        if (!hasFlash)
            ((ViewGroup) slidingPanel.findViewById(R.id.lantern).getParent()).removeView(slidingPanel.findViewById(R.id.lantern));
        drawer = new BottomDrawer(this, prefs, packageManager, slidingPanel, hasFlash, supportsTransparency);
        FlurryAgent.onStartSession(this);
        // When the interstitial callback confirms, a second ad is shown and the next one is
        // loaded.
        MobileCore.showInterstitial(this, new CallbackResponse() {
            @Override
            public void onConfirmation(CallbackResponse.TYPE type) {
                startAppAd.showAd();
                startAppAd.loadAd();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Transparency is reapplied only when returning from a stop; onCreate does not call
        // applyTransparency.
        if (supportsTransparency)
            applyTransparency();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume returns to the first page, collapses an expanded panel and refreshes the
        // app list in the background.
        viewPager.setCurrentItem(0);
        if (slidingPanel != null && slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        new Thread(refreshAppsTask).start();
        startAppAd.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Saving on each stop keeps layout edits if the process is killed afterwards.
        LauncherUtils.savePages(getApplication(), pages);
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MyApplication) this.getApplication()).setActivity(null);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: collapse the panel, then deal with an open folder (finish
        // editing in edit mode, otherwise close it), then leave edit mode, else refresh apps.
        // super is never called, so back never finishes the home screen.
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else if (gridState.openFolder != null) {
            if (editMode) {
                ((Folder) gridState.openFolder.grid.getAdapter()).notifyDataSetChanged();
                gridState.openFolder.finishEditing();
                drawerController.exitEditMode();
                editMode = false;
            } else {
                gridState.openFolder.close(this);
            }
        } else if (editMode) {
            editMode = false;
            drawerController.exitEditMode();
        } else {
            new Thread(refreshAppsTask).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_Settings: {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            }

            case R.id.action_wallpaper:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), "Select Wallpaper"));
                break;

            case R.id.action_prefernces: {
                startActivity(new Intent(this, PrefsActivity.class));
                break;
            }
            case R.id.app_rate: {
                // Tries the store app URI first, falls back to the web store page, and shows a
                // toast if neither can be opened.
                Intent i = LauncherUtils.createViewIntent("market://details?id=" + getPackageName());
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    try {
                        ErrorReporter.report(e);
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())
                        ));
                    } catch (ActivityNotFoundException anf) {
                        ErrorReporter.report(anf);
                        Toast.makeText(this, "Unable to open google play application", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

        }


        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void loadPages() {
        pages = LauncherUtils.loadPages(getApplication());
        // A null result means nothing was saved; the pages are then filled from the launchable
        // apps and saved right away, and the default wallpaper is set.
        if (pages == null) {
            pages = new ArrayList<ArrayList<LauncherItem>>();
            LauncherUtils.fillPages(this, launchApps, pages);
            LauncherUtils.savePages(this.getApplication(), pages);
            LauncherUtils.setWallpaper(this, R.drawable.clouds);
        }
    }

    /**
     * Shows a camera preview behind the grid when the "transparent" preference is on and the
     * battery check passes, and otherwise hides it; the drawer is then given VISIBLE or GONE to
     * match and refreshed.
     */
    void applyTransparency() {
        int visibility = View.GONE;
        if (prefs.getBoolean("transparent", false)) {
            // The first value from getBatteryStatus is compared with 15: a reading of 14 hides the
            // preview, while 15 or more shows it.
            if (LauncherUtils.getBatteryStatus(context)[0] < 15) {
                // A null container means the preview was never built, so there is nothing to hide.
                if (cameraContainer != null) {
                    cameraView.setVisibility(View.GONE);
                    previewOverlay.setVisibility(View.GONE);
                }
                //if low battery and transparency, show notification once
                if (!transparentNotified) {
                    transparentNotified = true;
                    //transparent notification
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentTitle("Transparent")
                            .setContentText("Low battery, please charge to enable transparency")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0))
                            .build();

                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.notify(0, notification);
                }
            } else {
                // The preview is built lazily on first use and reused afterwards.
                if (cameraContainer == null) {
                    cameraContainer = (FrameLayout) findViewById(R.id.camera_preview);
                    previewOverlay = (ImageView) cameraContainer.findViewById(R.id.camera_preview_alpha);
                    cameraView = new CameraPreview(context, false);
                    cameraContainer.addView(cameraView);
                    // The overlay is moved in front of the newly added camera view so it tints the
                    // preview with previewAlpha.
                    cameraContainer.bringChildToFront(previewOverlay);
                }
                cameraView.setVisibility(View.VISIBLE);
                previewOverlay.setVisibility(View.VISIBLE);
                previewOverlay.setAlpha(previewAlpha);
                visibility = View.VISIBLE;
            }
        } else {
            if (cameraContainer != null) {
                cameraView.setVisibility(View.GONE);
                previewOverlay.setVisibility(View.GONE);
            }
            // Looked up directly rather than through previewOverlay, so the alpha is cleared even
            // if the container was never initialised.
            findViewById(R.id.camera_preview_alpha).setAlpha(0f);
        }
        drawer.setCameraVisibility(visibility);
        drawer.refresh();
    }

    public void refreshPages() {
        viewPager.post(refreshPagesTask);
    }

    View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            // Only drag-location events reach the grid state, and only while it is not scrolling;
            // returning true for every action keeps the pager receiving the rest of the drag.
            if (dragEvent.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                if (!gridState.scrolling) {
                    gridState.onDragLocation(dragEvent);
                }
            }
            return true;
        }
    };

    public void bottomDrawerClick(View v) {
        drawer.bottomDrawerClick(v);
    }

    public void stripClicked(View v) {
        LauncherUtils.handleStripClick(this, v);
    }

    /**
     * Toggles the panel: expanded collapses, any other state expands.
     */
    public void openPanel(View v) {
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    public void editFolder(View v) {
        // Requires gridState.openFolder to be non-null.
        gridState.openFolder.edit();
    }
}
