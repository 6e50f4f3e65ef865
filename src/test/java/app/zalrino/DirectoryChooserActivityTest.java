/*
 * Builds a small tree under the emulated external storage root and opens the chooser. It walks
 * into Music and back by clicking rows, then checks the rows and the path sent back on select. Row
 * 0 is always '..', so getItem(1) is the first subfolder.
 */
package app.zalrino;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryChooserActivityTest {

    @Test
    public void walksFoldersAndReturnsThePick() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        new File(music, "Calls").mkdirs();
        // A plain file, which must not become a row.
        new File(root, "readme.txt").createNewFile();
        DirectoryChooserActivity activity = Robolectric.buildActivity(DirectoryChooserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.folders);
        assertEquals(2, list.getAdapter().getCount()); // the way up and Music, not the file

        shadowOf(list).performItemClick(1); // into Music
        assertEquals("Calls", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(0); // up again
        assertEquals("Music", list.getAdapter().getItem(1));
        // Back into Music, which is then the folder returned.
        shadowOf(list).performItemClick(1);

        activity.findViewById(R.id.select).performClick();
        // Select sets RESULT_OK with the absolute path and finishes.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(music.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("selected_dir"));
    }
}
