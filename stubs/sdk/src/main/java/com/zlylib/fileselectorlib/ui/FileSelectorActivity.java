/*
 * Stand-in for the file picker library's screen (com.zlylib.fileselectorlib.ui.FileSelectorActivity),
 * which no registry serves. Layout made in code: a title, the folder list of external storage
 * (folders first, by name; ".." goes up), and a select button. Tapping a folder opens it; tapping
 * a file picks it (and returns at once in single mode, else toggles it); the button returns the
 * picked paths as "extra_result_selection". Back returns nothing (RESULT_CANCELED).
 */
package com.zlylib.fileselectorlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zlylib.fileselectorlib.FileSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileSelectorActivity extends Activity {

    public static final String EXTRA_SINGLE = "single";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TIP = "tip";

    private final ArrayList<String> selected = new ArrayList<>();
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private Button selectButton;
    private File root;
    private File current;
    private boolean single;
    private String tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        tip = getIntent().getStringExtra(EXTRA_TIP);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        layout.addView(pathView);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        selectButton = new Button(this);
        selectButton.setVisibility(single ? View.GONE : View.VISIBLE);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        layout.addView(selectButton);
        setContentView(layout);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntry(entries.get(position));
            }
        });
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void onEntry(File file) {
        if (file.isDirectory()) {
            show(file);
        } else if (single) {
            selected.clear();
            selected.add(file.getAbsolutePath());
            finishWithSelection();
        } else {
            if (!selected.remove(file.getAbsolutePath())) {
                selected.add(file.getAbsolutePath());
            }
            show(current);
        }
    }

    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        adapter.clear();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                if (f.isHidden()) {
                    continue;
                }
                entries.add(f);
                String mark = selected.contains(f.getAbsolutePath()) ? "[x] " : "";
                adapter.add(mark + f.getName() + (f.isDirectory() ? "/" : ""));
            }
        }
        selectButton.setText((tip == null ? "OK" : tip) + " (" + selected.size() + ")");
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(FileSelector.EXTRA_RESULT_SELECTION, selected));
        finish();
    }
}
