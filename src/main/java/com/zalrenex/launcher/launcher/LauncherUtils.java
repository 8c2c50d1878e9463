/*
 * Static helpers for the launcher. Pages are saved and loaded by Java serialization in the app's
 * private file "pages". Other helpers fill pages with app items and reconcile the saved pages with
 * the installed launchable activities. Small device and intent helpers complete the class. Items
 * are appended through addItem, which opens a new page once the last holds cellsPerScreen items.
 * File, wallpaper and camera errors are logged through ErrorReporter and turned into null or no
 * action.
 */
package com.zalrenex.launcher.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalrenex.launcher.R;
import com.zalrenex.launcher.system.ErrorReporter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class LauncherUtils {
    // null when nothing is saved
    @SuppressWarnings("unchecked")
    static ArrayList<ArrayList<LauncherItem>> loadPages(Context context) {
        if (!context.getFileStreamPath("pages").exists())
            return null;
        // Any failure, including a corrupt file, a missing class or a wrong type, is logged and
        // treated as nothing saved.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("pages"))) {
            return (ArrayList<ArrayList<LauncherItem>>) in.readObject();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    static void savePages(Context context, ArrayList<ArrayList<LauncherItem>> pages) {
        // MODE_PRIVATE replaces the file's previous contents on each save.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("pages", Context.MODE_PRIVATE))) {
            out.writeObject(pages);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    static void fillPages(Context context, List<ResolveInfo> apps, ArrayList<ArrayList<LauncherItem>> pages) {
        for (ResolveInfo info : apps)
            addItem(pages, newAppItem(info, context.getPackageManager()));
    }

    // after the last item, on a new page when the last is full
    static void addItem(ArrayList<ArrayList<LauncherItem>> pages, LauncherItem item) {
        // Example: with cellsPerScreen at 20, items 1 to 20 go on page 0 and the 21st opens page
        // 1. An empty page list gets its first page here.
        if (pages.isEmpty() || pages.get(pages.size() - 1).size() >= LauncherActivity.cellsPerScreen)
            pages.add(new ArrayList<LauncherItem>());
        pages.get(pages.size() - 1).add(item);
    }

    static AppItem newAppItem(ResolveInfo info, PackageManager pm) {
        // The icon and label are loaded from the package manager when the item is made.
        return new AppItem(info.loadIcon(pm), info.activityInfo.packageName, info.loadLabel(pm).toString(), info.activityInfo.name, true);
    }

    // drops the gone apps, folders' too, gives the rest their icons back and adds the new ones
    static void refreshApps(LauncherActivity activity, PackageManager pm, ArrayList<ArrayList<LauncherItem>> pages) {
        // what is left after the pages' apps are taken out is new
        LinkedHashMap<String, ResolveInfo> installed = new LinkedHashMap<String, ResolveInfo>();
        // Keys are "package/activity" pairs, the same form takeInstalled builds from an AppItem.
        // The LinkedHashMap keeps the query's order, so new apps are appended in that order.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
            installed.put(info.activityInfo.packageName + "/" + info.activityInfo.name, info);
        // Iterators are used so that items can be removed during the walk.
        for (ArrayList<LauncherItem> page : pages) {
            Iterator<LauncherItem> items = page.iterator();
            while (items.hasNext()) {
                LauncherItem item = items.next();
                if (item instanceof Folder) {
                    Iterator<AppItem> apps = ((Folder) item).apps.iterator();
                    while (apps.hasNext())
                        if (!takeInstalled(apps.next(), installed, pm))
                            apps.remove();
                    // A folder emptied of apps is removed from its page; a folder left with one
                    // app stays a folder.
                    if (((Folder) item).apps.isEmpty())
                        items.remove();
                } else if (!takeInstalled((AppItem) item, installed, pm)) {
                    items.remove();
                }
            }
        }
        // Only entries that no saved item claimed are left here, and each is appended as a new
        // app.
        for (ResolveInfo info : installed.values())
            addItem(pages, newAppItem(info, pm));
        activity.refreshPages();
    }

    /**
     * Removing the map entry both checks that the app is still installed and claims the entry. A
     * second saved item for the same component therefore finds nothing and is dropped. Icons are
     * loaded only when the item has none.
     */
    private static boolean takeInstalled(AppItem app, LinkedHashMap<String, ResolveInfo> installed, PackageManager pm) {
        ResolveInfo info = installed.remove(app.packageName + "/" + app.componentName);
        if (info == null)
            return false;
        if (app.icon == null)
            app.icon = info.loadIcon(pm);
        return true;
    }

    static void launch(Context context, AppItem app) {
        // FLAG_ACTIVITY_NEW_TASK starts the app in its own task, as required when starting from a
        // context that may not be an activity.
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.packageName, app.componentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static TextView itemView(Context context, View convertView, Drawable icon, String label) {
        // A recycled view is reused only if it is a TextView. The icon is drawn above the centred
        // label.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        view.setText(label);
        return view;
    }

    static void setWallpaper(Context context, int resId) {
        try {
            WallpaperManager.getInstance(context).setResource(resId);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    static boolean isTablet(Context context) {
        // True for the large and xlarge screen layouts.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static boolean canMakeCalls(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    static boolean supportsTransparency(PackageManager pm) {
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    static Camera openCamera() {
        try {
            // Camera.open throws a RuntimeException when it cannot connect to the camera; that
            // case is logged and turned into null.
            return Camera.open();
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    // the charge in percent
    static int[] getBatteryStatus(Context context) {
        // A null receiver only reads the last sticky battery broadcast. Example: level 40 on scale
        // 50 gives 40 * 100 / 50 = 80. Integer division truncates, and missing extras give 0 of
        // 100, which is 0.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return new int[]{battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)};
    }

    static void handleStripClick(LauncherActivity activity, View v) {
        switch (v.getId()) {
            case R.id.strip_phone:
                activity.startActivity(new Intent(Intent.ACTION_DIAL));
                break;
            case R.id.strip_browser:
                // A selector intent lets the system choose the default browser app.
                activity.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
                break;
        }
    }

    static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
