/*
 * Robolectric tests that drive LauncherActivity through LauncherHost's helpers. The tests install
 * launchable apps and start the activity, waiting for its app rescan. They then act on grids,
 * folders, the panel, the strip, menus and the lifecycle. Checks cover pages, started intents,
 * camera flash modes, views and notifications. names flattens all pages into one string, with
 * folders as their name plus app count, so arrangements compare as text.
 */
package com.zalrenex.launcher.launcher;

import static com.zalrenex.launcher.launcher.LauncherHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.zalrenex.launcher.R;
import com.zalrenex.launcher.system.PrefsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Example: a page holding app mail and a folder Work of three apps gives "mail Work3 ", with a
     * trailing space after each item.
     */
    static String names(LauncherActivity activity) {
        String names = "";
        for (ArrayList<LauncherItem> page : activity.pages)
            for (LauncherItem item : page)
                names += (item instanceof Folder ? ((Folder) item).name + ((Folder) item).apps.size() : ((AppItem) item).packageName) + " ";
        return names;
    }

    /**
     * Used to check that a first start sets a wallpaper and that a second start leaves it
     * unchanged.
     */
    int wallpaper() {
        return WallpaperManager.getInstance(app()).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void firstStartFillsPages() throws Exception {
        for (int i = 0; i < 20; i++)
            install("app" + i);
        LauncherActivity activity = start().get();
        // With twenty apps installed, page 0 is filled to twenty items and a second page exists,
        // so the pager counts 2.
        assertEquals(20, activity.pages.get(0).size());
        assertEquals(2, activity.pagerAdapter.getCount());
        assertTrue(activity.getFileStreamPath("pages").exists());
        assertTrue(wallpaper() > 0);
        assertSame(activity, ((MyApplication) app()).getActivity());
        assertTrue(activity.startAppAd.loaded);
        // start() leaves edit mode off, so a tap on the first cell launches its app.
        activity.drawerController.grids.get(0).performItemClick(null, 0, 0);
        assertEquals("app0", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void pagesPersist() throws Exception {
        install("mail");
        ActivityController<LauncherActivity> first = start();
        // Moves the first item to the end, so the saved order differs from the query order. The
        // second start must restore it from the file and not rebuild it.
        first.get().pages.get(0).add(first.get().pages.get(0).remove(0));
        String arranged = names(first.get());
        int wallpaper = wallpaper();
        first.pause().stop().destroy();
        // Destroying the activity clears the application's reference to it.
        assertNull(((MyApplication) app()).getActivity());

        LauncherActivity second = start().get();
        assertEquals(arranged, names(second));
        // The loaded app has an icon, which the rescan puts back whenever a saved item has none.
        assertNotNull(((AppItem) second.pages.get(0).get(0)).icon);
        assertEquals(wallpaper, wallpaper());
    }

    @Test
    public void backRefreshesApps() throws Exception {
        ComponentName mail = install("mail");
        install("maps");
        ComponentName notes = install("notes");
        LauncherActivity activity = start().get();
        ArrayList<LauncherItem> page = activity.pages.get(0);
        // The second remove(1) takes what was index 2, so the items at indexes 1 and 2 form folder
        // F at the end of the page.
        page.add(new Folder("F", (AppItem) page.remove(1), (AppItem) page.remove(1)));
        // mail and notes stop being launchable and music appears. After the rescan the folder
        // keeps one app, and music is appended at the end.
        packageManager().clearIntentFilterForActivity(mail);
        packageManager().clearIntentFilterForActivity(notes);
        install("music");
        // Back is what triggers the rescan that awaitRefresh waits for here.
        activity.onBackPressed();
        awaitRefresh();
        assertEquals("com.zalrenex.launcher F1 music ", names(activity));
    }

    @Test
    public void dragTurnsPageAndMoves() throws Exception {
        for (int i = 0; i < 20; i++)
            install("app" + i);
        LauncherActivity activity = start().get();
        GridView first = activity.drawerController.grids.get(0);
        Object item = activity.pages.get(0).get(0);
        // The long press turns edit mode on and starts the drag, with the item as local state.
        first.getOnItemLongClickListener().onItemLongClick(first, first.getChildAt(0), 0, 0);
        first.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0, item));
        // One pixel past the right edge turns the pager to page 1 and starts the settle delay.
        first.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_LOCATION, activity.gridState.rightScrollEdge + 1, item));
        // ignored while the pager turns
        first.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_LOCATION, 0, item));
        assertEquals(1, activity.viewPager.getCurrentItem());

        GridView second = activity.drawerController.grids.get(1);
        // The drop lands on empty space in page 1's top row, so the item is appended after the one
        // item already there and leaves page 0.
        drop(second, second.getWidth() - 1, item);
        assertSame(item, activity.pages.get(1).get(1));
        assertTrue(LauncherActivity.editMode);
        // Back leaves edit mode.
        activity.onBackPressed();
        assertFalse(LauncherActivity.editMode);
    }

    @Test
    public void dropMakesFolder() throws Exception {
        install("mail");
        install("maps");
        install("notes");
        LauncherActivity activity = start().get();
        GridView grid = activity.drawerController.grids.get(0);
        ArrayList<LauncherItem> page = activity.pages.get(0);
        // x = 1 lies in the first cell, so each drop targets item 0. The first drop makes a folder
        // of items 0 and 1. The second moves the new item 1 into that folder, leaving the folder
        // of three and notes.
        drop(grid, 1, page.get(1));
        drop(grid, 1, page.get(1));
        assertEquals("Folder3 notes ", names(activity));

        grid.performItemClick(null, 0, 0);
        FolderView open = activity.gridState.openFolder;
        // The folder's second app is the first one dropped, which the assertion shows is mail.
        open.grid.performItemClick(null, 1, 0);
        assertEquals("mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The first back after editing saves the typed name into the folder; the second closes the
        // folder.
        activity.editFolder(null);
        open.name.setText("Work");
        activity.onBackPressed();
        assertEquals("Work3 notes ", names(activity));
        activity.onBackPressed();
        assertNull(activity.gridState.openFolder);
    }

    @Test
    public void panelAndLantern() throws Exception {
        LauncherActivity activity = start().get();
        // Without the flash feature the lantern is absent from the layout.
        assertNull(activity.findViewById(R.id.lantern));
        activity.openPanel(null);
        // settle advances the slide animation about one second before the state is read.
        settle(activity.slidingPanel);
        assertEquals(PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        activity.onBackPressed();
        settle(activity.slidingPanel);
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());

        // The flash feature is read when the activity is built, so a new activity is started after
        // setting it.
        packageManager().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        activity = start().get();
        View lantern = activity.findViewById(R.id.lantern);
        activity.bottomDrawerClick(lantern);
        // the host makes the preview's surface
        activity.drawer.torch.surfaceCreated(activity.drawer.torch.getHolder());
        // The flash mode is read back through Camera.open.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());
        activity.bottomDrawerClick(lantern);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open().getParameters().getFlashMode());
    }

    @Test
    public void transparency() throws Exception {
        // The camera feature and the transparent preference enable the camera preview behind the
        // home screen. The preference takes effect on a restart, hence stop().restart().
        packageManager().setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        prefs.edit().putBoolean("transparent", true).commit();
        battery(80);
        ActivityController<LauncherActivity> controller = start();
        LauncherActivity activity = controller.get();
        controller.stop().restart();
        assertEquals(View.VISIBLE, activity.cameraView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_tint).getVisibility());
        // the torch waits for a surface
        activity.cameraView.setFlash(true);
        // Before a surface exists, the mode is still auto.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, Camera.open().getParameters().getFlashMode());
        activity.cameraView.surfaceCreated(activity.cameraView.getHolder());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());

        // At 10 percent battery the restarts leave the preview hidden, and one notification is
        // posted.
        battery(10);
        controller.stop().restart().stop().restart();
        assertEquals(View.GONE, activity.cameraView.getVisibility());
        assertEquals(1, shadowOf((NotificationManager) activity.getSystemService("notification")).size());

        prefs.edit().putBoolean("transparent", false).commit();
        battery(80);
        controller.stop().restart();
        assertEquals(View.GONE, activity.cameraView.getVisibility());
    }

    @Test
    public void stripShortcuts() throws Exception {
        // Without the telephony feature the strip has no phone button.
        assertNull(start().get().findViewById(R.id.strip_phone));
        packageManager().setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        LauncherActivity activity = start().get();
        activity.findViewById(R.id.strip_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.strip_browser).performClick();
        // The browser opens through a selector intent that carries the browser category.
        assertTrue(shadowOf(activity).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
    }

    @Test
    public void optionsMenu() throws Exception {
        ShadowActivity activity = shadowOf(start().get());
        activity.clickMenuItem(R.id.action_Settings);
        assertEquals(Settings.ACTION_SETTINGS, activity.getNextStartedActivity().getAction());
        activity.clickMenuItem(R.id.action_wallpaper);
        assertEquals(Intent.ACTION_CHOOSER, activity.getNextStartedActivity().getAction());
        activity.clickMenuItem(R.id.action_prefernces);
        assertEquals(PrefsActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());

        // neither the store nor the web page opens
        shadowOf(app()).checkActivities(true);
        activity.clickMenuItem(R.id.app_rate);
        // With activity checking on, neither target resolves, so only the toast remains.
        assertEquals("Unable to open google play application", ShadowToast.getTextOfLatestToast());
    }
}
