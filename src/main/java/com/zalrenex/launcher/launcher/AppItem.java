/*
 * Holds one launcher entry: its label, package and component names, an icon, a visibility flag and
 * a grid position.
 */
package com.zalrenex.launcher.launcher;

import android.graphics.drawable.Drawable;

public class AppItem implements LauncherItem {
    String label;
    String packageName;
    public String componentName;
    //don't save drawable
    public transient Drawable icon;
    boolean visible;
    int position;

    public AppItem(Drawable icon, String packname, String label, String componentName, boolean visible) {
        this.label = label;
        this.packageName = packname;
        this.componentName = componentName;
        this.icon = icon;
        this.visible = visible;
        // Items built here start at position -1 rather than at a slot index.
        this.position = -1;
    }

    /**
     * Uses the component name as the label and package name too, and always marks the item
     * visible.
     */
    public AppItem(String componentName, Drawable icon, int position) {
        this.label = componentName;
        this.packageName = componentName;
        this.componentName = componentName;
        this.visible = true;
        this.position = position;
        this.icon = icon;
    }
}
