/*
 * Shared state for dragging across pages and for sizing cells. onDragLocation turns the pager one
 * page when a drag passes the left or right edge. It sets scrolling until turnDone runs 600 ms
 * later. measureCells derives the cell size from the screen size once and stores it in the
 * preferences.
 */
package com.zalrenex.launcher.launcher;

import android.view.DragEvent;

import com.zalrenex.launcher.R;

/** The pages' page count, scroll edges, cell size and open folder. */
public class GridState {
    LauncherActivity activity;
    public int pageCount;
    public float leftScrollEdge;
    public float rightScrollEdge;
    public boolean scrolling;
    public FolderView openFolder;
    int cellWidth;
    int cellHeight;

    /**
     * Posted by onDragLocation to clear scrolling once the page turn has settled.
     */
    Runnable turnDone = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
        }
    };

    public GridState(LauncherActivity activity, int cellWidth, int cellHeight) {
        this.activity = activity;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    // a drag past an edge turns one page
    public void onDragLocation(DragEvent event) {
        int page = activity.viewPager.getCurrentItem();
        // Example: past the left edge on page 0, or past the right edge on the last page
        // (pageCount - 1), the method returns without turning. Elsewhere it moves exactly one
        // page.
        if (event.getX() < leftScrollEdge && page > 0)
            page--;
        else if (event.getX() > rightScrollEdge && page < pageCount - 1)
            page++;
        else
            return;
        scrolling = true;
        activity.viewPager.setCurrentItem(page, true);
        // the pager's longest settle takes 600 ms
        activity.viewPager.postDelayed(turnDone, 600);
    }

    // measured once from the laid-out pager, and stored
    void measureCells() {
        // A stored nonzero width skips the measurement, as does a screen size not yet known.
        if (cellWidth > 0 || LauncherActivity.screenSize == null)
            return;
        // Rows are rounded up. With 20 cells and 4 columns that is (20 + 3) / 4 = 5 rows; with 22
        // cells it is 6.
        int rows = (LauncherActivity.cellsPerScreen + LauncherActivity.gridColumns - 1) / LauncherActivity.gridColumns;
        cellWidth = LauncherActivity.screenSize.x / LauncherActivity.gridColumns;
        cellHeight = LauncherActivity.screenSize.y / rows;
        activity.prefs.edit().putInt(activity.getString(R.string.cell_width), cellWidth)
                .putInt(activity.getString(R.string.cell_height), cellHeight).apply();
    }
}
