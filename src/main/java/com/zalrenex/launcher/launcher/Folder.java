/*
 * Holds a folder's name and apps and serves them by position as the adapter of the grid that
 * FolderView shows. A folder starts with the two apps that formed it. LauncherUtils.refreshApps
 * may later remove uninstalled apps and removes the folder once its list is empty.
 */
package com.zalrenex.launcher.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A named folder of apps, and the adapter of its open grid. */
public class Folder extends BaseAdapter implements LauncherItem {
    public String name;
    public ArrayList<AppItem> apps = new ArrayList<AppItem>();

    public Folder(String name, AppItem first, AppItem second) {
        this.name = name;
        apps.add(first);
        apps.add(second);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an app's id changes when an app before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItem app = apps.get(position);
        // Uses the same cell view as the page grids, so folder cells look like page cells.
        return LauncherUtils.itemView(parent.getContext(), convertView, app.icon, app.label);
    }
}
