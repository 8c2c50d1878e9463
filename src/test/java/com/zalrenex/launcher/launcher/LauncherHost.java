/*
 * Test support for the launcher. Static helpers install launchable activities into Robolectric's
 * package manager and post a battery level. They also build drag events, step the panel animation,
 * and start LauncherActivity while counting finished app rescans on a semaphore. The class's own
 * test starts the launcher with four apps, draws the window into a bitmap and writes it as a PNG
 * under target.
 */
package com.zalrenex.launcher.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** The start (see README), and the host's part in tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost {
    /**
     * Released once per finished rescan. start drains it first, so rescans from earlier starts are
     * not counted.
     */
    static final Semaphore refreshes = new Semaphore(0);

    @Test
    public void run() throws Exception {
        for (String app : new String[]{"mail", "maps", "music", "notes"})
            install("com.example." + app);
        battery(80);
        View screen = start().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowPackageManager packageManager() {
        return shadowOf(app().getPackageManager());
    }

    static ComponentName install(String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The component's class name is the package plus ".Main". With the MAIN and LAUNCHER
        // filter it shows up in the launcher's app query.
        packageManager().addActivityIfNotPresent(component);
        packageManager().addIntentFilterForActivity(component, filter);
        return component;
    }

    static void battery(int percent) {
        // A sticky broadcast is what getBatteryStatus reads back through a null receiver. The
        // scale of 100 makes the level equal to the percent.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    // starts the launcher and waits for its rescan of the apps
    static ActivityController<LauncherActivity> start() throws InterruptedException {
        // editMode is static and would otherwise carry over from an earlier test.
        LauncherActivity.editMode = false;
        refreshes.drainPermits();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
        final Runnable refresh = controller.get().refreshAppsTask;
        // The task is swapped after create and before start, so a rescan run after start also
        // releases a permit.
        controller.get().refreshAppsTask = new Runnable() {
            @Override
            public void run() {
                refresh.run();
                refreshes.release();
            }
        };
        controller.start().postCreate(null).resume().visible();
        awaitRefresh();
        return controller;
    }

    static void awaitRefresh() throws InterruptedException {
        // Fails if no rescan finishes within 10 seconds. It then runs the main looper's pending
        // tasks so the rescan's results are applied.
        assertTrue(refreshes.tryAcquire(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // lets the panel slide for a second
    static void settle(SlidingUpPanelLayout panel) {
        // 60 steps of 16 ms make about one second. computeScroll is called at each step to move
        // the panel's scroller on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
    }

    static DragEvent drag(int action, float x, Object item) {
        // y is fixed at 1, which keeps every drag in the grid's top row.
        return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(1).setLocalState(item).build();
    }

    // drops the item on the view at x, near its top
    static void drop(View view, float x, Object item) {
        // The grid's listener answers true to DRAG_STARTED, which lets the drop at the same x
        // reach it.
        view.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, x, item));
        view.dispatchDragEvent(drag(DragEvent.ACTION_DROP, x, item));
    }
}
