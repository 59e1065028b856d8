/*
 * Lets the user walk the folder tree and pick one folder. onCreate binds a ListView to the names
 * list and opens the intent's path. open replaces folder and refills names, and each row click is
 * resolved against the folder then shown. The select button returns that shown folder, not a
 * clicked row.
 */
package com.ixdevo.gif.ui.save;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Browses folders from "currentPath"; choosing one returns it as "savePath" with RESULT_OK.
 */
public final class ChoseFolderActivity extends BasicActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String PARENT = "..";

    private File folder;
    /**
     * The adapter holds this same list, so open edits it in place and then notifies; assigning a
     * new list would leave the adapter showing the old rows.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chose_folder);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.chose_folder_title));

        pathView = (TextView) findViewById(R.id.tv_path);
        ListView list = (ListView) findViewById(R.id.lv_folders);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.bt_select).setOnClickListener(this);

        CharSequence currentPath = getIntent().getCharSequenceExtra("currentPath");
        File start = currentPath == null ? null : new File(currentPath.toString());
        // A missing extra, a path to a file or a path that no longer exists all start at the root.
        open(start != null && start.isDirectory() ? start : new File("/"));
    }

    private void open(File folder) {
        this.folder = folder;
        pathView.setText(folder.getPath());
        names.clear();
        // The root has no parent, so no up row appears there.
        if (folder.getParentFile() != null) {
            names.add(PARENT);
        }
        // listFiles gives null when the folder can't be read; the list then holds just the up row,
        // so the user can still leave.
        File[] children = folder.listFiles();
        if (children != null) {
            ArrayList<String> folders = new ArrayList<>();
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child.getName());
                }
            }
            // Case is ignored, so "a", "B", "c" keep that order instead of "B" coming first.
            Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
            names.addAll(folders);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = names.get(position);
        open(PARENT.equals(name) ? folder.getParentFile() : new File(folder, name));
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        data.putExtra("savePath", folder.getPath());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onHomeSelected() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }
}
