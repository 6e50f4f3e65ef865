/*
 * Puts two recordings and a non-matching file into getFilesDir, the default storage folder. It
 * then checks that MainActivity lists only the recordings, in date order, picks up a new file on
 * resume and opens settings on click.
 */
package app.zalrino;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsRecordingsOldestFirstAndOpensSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = context.getFilesDir();
        new File(folder, "20240102101500_5550200.m4a").createNewFile();
        // The earlier stamp, so it must be row 0 although it was created second.
        new File(folder, "20231231235959_5550100.3ga").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        // No init here: MainActivity.onCreate calls UserPreferences.init itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ListView list = activity.findViewById(R.id.recordings);
        assertEquals(2, list.getAdapter().getCount());
        // Rows end with the phone, so endsWith tells which file each row is.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("5550100"));
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("5550200"));

        // a recording made while the list was hidden shows on return
        new File(folder, "20240103080000_.3ga").createNewFile();
        // pause then resume runs onResume again, which rereads the folder; the empty-phone name
        // counts too.
        controller.pause().resume();
        assertEquals(3, list.getAdapter().getCount());

        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
