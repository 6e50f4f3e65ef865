/*
 * Lets the user walk folders starting at the external storage root and hands back the one on
 * screen. showFolder is the only place that sets currentFolder and rebuilds subfolders and the
 * rows, so the click listener and the select button always see the folder whose rows are shown.
 */
package app.zalrino;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker for systems without the document-tree picker. Row 0 goes up, the other rows enter
 * a subfolder, and the button returns the current folder's path as the "selected_dir" extra.
 */
public class DirectoryChooserActivity extends AppCompatActivity {

    private ListView foldersView;
    private File currentFolder;
    private final List<File> subfolders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_chooser);
        foldersView = findViewById(R.id.folders);
        foldersView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows are one ahead of subfolders because '..' comes first; at a root getParentFile
            // is null, so clicking '..' there does nothing.
            if (position > 0) {
                showFolder(subfolders.get(position - 1));
            } else if (currentFolder.getParentFile() != null) {
                showFolder(currentFolder.getParentFile());
            }
        });
        findViewById(R.id.select).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("selected_dir", currentFolder.getAbsolutePath()));
            finish();
        });
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        setTitle(folder.getAbsolutePath());
        subfolders.clear();
        // listFiles gives null for a folder that can't be read, which leaves just the '..' row.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) subfolders.add(file);
            }
        }
        // File order compares path strings, case-sensitive on Unix, so 'Music' sorts before
        // 'calls'.
        Collections.sort(subfolders);

        List<String> rows = new ArrayList<>();
        rows.add("..");
        for (File subfolder : subfolders) {
            rows.add(subfolder.getName());
        }
        foldersView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
