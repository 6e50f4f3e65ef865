/*
 * Lists the recordings found in the storage folder and opens the settings screen on click.
 * onCreate sets up UserPreferences and the view. Each onResume rebuilds the rows from the folder's
 * file names: it keeps names that fit the recording pattern, parses them with Recording and sorts
 * them by Recording's order.
 */
package app.zalrino;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Launcher screen: the recordings in the storage folder, oldest first, and a way to the settings.
 */
public class MainActivity extends AppCompatActivity {

    private ListView recordingsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before onResume, which reads the storage URI through FileHelper.
        UserPreferences.init(this);
        recordingsView = findViewById(R.id.recordings);
        findViewById(R.id.settings).setOnClickListener(
                v -> startActivity(new Intent(this, SettingProfileActivity.class)));
    }

    /**
     * Reads the list again, as a call or a new storage folder may have changed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<Recording> recordings = new ArrayList<>();
        for (DocumentFile file : FileHelper.getStorageFolder(this).listFiles()) {
            // the recording name scheme: (date)(separator)(phone).(extension)
            String name = file.getName();
            // Fourteen digits, any one character, then a dot later on: '<14 digits>_.3ga' passes,
            // 'notes.txt' does not.
            if (name != null && name.matches("\\d{14}.[^.]*\\..*")) {
                recordings.add(new Recording(name));
            }
        }
        Collections.sort(recordings);

        List<String> rows = new ArrayList<>();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        for (Recording recording : recordings) {
            // The date uses the device's default locale and time zone, and is followed by three
            // spaces and the phone.
            rows.add(dateFormat.format(recording.getDate()) + "   " + recording.getPhoneNumber());
        }
        recordingsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
