/*
 * Builds one GridView per page over that page's list in activity.pages and wires its gestures. A
 * tap opens a folder, or launches the app outside edit mode. A long press turns edit mode on and
 * starts a drag whose local state is the item itself. Drag locations go to the activity's drag
 * listener to turn pages, and a drop is settled by drop against the page this grid shows. Each
 * grid is kept by page, so refresh can re-measure cells and redraw every grid after the lists
 * change.
 */
package com.zalrenex.launcher.launcher;

import android.content.ClipData;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/** The pages' grids: taps start apps and open folders; edit mode moves the items dragged. */
public class DrawerController {
    LauncherActivity activity;
    // the grids made, by page
    SparseArray<GridView> grids = new SparseArray<GridView>();

    public DrawerController(LauncherActivity activity) {
        this.activity = activity;
    }

    GridView createPage(final int page) {
        final GridView grid = new GridView(activity);
        grid.setNumColumns(LauncherActivity.gridColumns);
        // The adapter wraps the page's list directly, so drop's edits to that list appear on the
        // next notifyDataSetChanged. Resource id 0 is passed because getView builds each view
        // itself.
        grid.setAdapter(new ArrayAdapter<LauncherItem>(activity, 0, activity.pages.get(page)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LauncherItem item = getItem(position);
                // Folders show the system's more-menu icon above their name; any other item is
                // cast to AppItem.
                View view = item instanceof Folder
                        ? LauncherUtils.itemView(activity, convertView, activity.getResources().getDrawable(android.R.drawable.ic_menu_more), ((Folder) item).name)
                        : LauncherUtils.itemView(activity, convertView, ((AppItem) item).icon, ((AppItem) item).label);
                // cellHeight is the screen height divided by the row count, so a full page of rows
                // fills the screen.
                view.setMinimumHeight(activity.gridState.cellHeight);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Folders open in either mode; apps launch only when edit mode is off.
                if (item instanceof Folder)
                    new FolderView(activity, (Folder) item);
                else if (!LauncherActivity.editMode)
                    LauncherUtils.launch(activity, (AppItem) item);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty clip is only a carrier; the dragged item travels as the local state,
                // which drop reads back. Edit mode stays on until exitEditMode clears it.
                LauncherActivity.editMode = true;
                view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), parent.getItemAtPosition(position), 0);
                return true;
            }
        });
        grid.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                // the pager's listener turns the pages
                if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                    return activity.dragListener.onDrag(view, event);
                // pointToPosition returns -1 over empty space, which drop treats as appending to
                // the page.
                if (event.getAction() == DragEvent.ACTION_DROP)
                    drop(page, (LauncherItem) event.getLocalState(), grid.pointToPosition((int) event.getX(), (int) event.getY()));
                // Returning true for every action, including DRAG_STARTED, keeps this grid
                // receiving the later events of the drag.
                return true;
            }
        });
        grids.put(page, grid);
        return grid;
    }

    // to the end of the page on empty space; an app on an app makes a folder, on a folder joins it
    void drop(int page, LauncherItem item, int position) {
        // Works on the page this grid shows, not the page the item came from. Dropping an item on
        // itself, or dropping a folder on any item, changes nothing. Otherwise the item is removed
        // from every page list before it is placed, so a move does not duplicate it. The target's
        // index is looked up again because that removal can shift it. Example: with A, B, C on the
        // page, dropping C on A removes C, and A's slot becomes Folder(A, C), leaving Folder, B.
        ArrayList<LauncherItem> items = activity.pages.get(page);
        LauncherItem target = position < 0 ? null : items.get(position);
        if (target != null && (target == item || !(item instanceof AppItem)))
            return;
        for (ArrayList<LauncherItem> each : activity.pages)
            each.remove(item);
        if (target == null)
            items.add(item);
        else if (target instanceof Folder)
            ((Folder) target).apps.add((AppItem) item);
        else
            items.set(items.indexOf(target), new Folder("Folder", (AppItem) target, (AppItem) item));
        refresh();
    }

    /**
     * measureCells returns at once when the cell size is already known; each grid built so far is
     * then redrawn.
     */
    public void refresh() {
        activity.gridState.measureCells();
        for (int i = 0; i < grids.size(); i++)
            ((BaseAdapter) grids.valueAt(i).getAdapter()).notifyDataSetChanged();
    }

    /**
     * The flag is static and shared by all grids, so clearing it changes tap behaviour everywhere
     * once they redraw.
     */
    public void exitEditMode() {
        LauncherActivity.editMode = false;
        refresh();
    }
}
