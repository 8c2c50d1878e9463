/*
 * Inflates the folder layout on top of the activity's content view and binds the Folder as its
 * grid's adapter. It registers itself as GridState.openFolder so the activity can reach it. A
 * typed name reaches the Folder only when finishEditing copies it back. close removes the view and
 * clears openFolder.
 */
package com.zalrenex.launcher.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zalrenex.launcher.R;

/** An open folder over the home screen: its name, its apps and an Edit button. */
public class FolderView {
    View view;
    EditText name;
    public GridView grid;
    Folder folder;

    public FolderView(final LauncherActivity activity, final Folder folder) {
        this.folder = folder;
        view = activity.getLayoutInflater().inflate(R.layout.folder, null);
        name = (EditText) view.findViewById(R.id.folder_name);
        name.setText(folder.name);
        grid = (GridView) view.findViewById(R.id.folder_grid);
        grid.setAdapter(folder);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps launch the app in either mode, unlike the page grids, which ignore app taps
                // in edit mode.
                LauncherUtils.launch(activity, folder.apps.get(position));
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        activity.gridState.openFolder = this;
    }

    public void edit() {
        // Turns the shared edit mode on as well, so the page grids stop launching apps until it is
        // cleared.
        LauncherActivity.editMode = true;
        name.setEnabled(true);
    }

    public void finishEditing() {
        // The name is read as typed when editing finishes.
        folder.name = name.getText().toString();
        name.setEnabled(false);
    }

    public void close(LauncherActivity activity) {
        ((ViewGroup) view.getParent()).removeView(view);
        activity.gridState.openFolder = null;
    }
}
