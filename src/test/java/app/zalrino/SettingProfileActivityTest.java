/*
 * Exercises SettingProfileActivity through its views under Robolectric. The screen shows what
 * UserPreferences held when it opened and writes settings back on clicks. The checkbox sends
 * RecordService commands 5 and 4, sign-in is requested with request code 0, and storage comes from
 * a list of app folders with their free space or from a folder picker. Each test sets preferences
 * first, then opens a fresh activity. The DeviceFolders shadow supplies device-like folder paths,
 * so the storage list can be checked without real volumes.
 */
package app.zalrino;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingProfileActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests write settings before open(), so UserPreferences must be ready before any activity
        // exists.
        UserPreferences.init(context);
    }

    private SettingProfileActivity open() {
        // setup runs the activity to resumed, so its views already show the stored values.
        return Robolectric.buildActivity(SettingProfileActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the row with this text in the latest dialog built on dialog_view. */
    private void pickRow(String row) {
        // Dialog pickers built on dialog_view hold one TextView per row in llMain; the first exact
        // text match is clicked.
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.llMain);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = (TextView) rows.getChildAt(i);
            if (view.getText().toString().equals(row)) {
                view.performClick();
                return;
            }
        }
        // Throwing keeps a renamed or missing row from passing silently as nothing picked.
        throw new AssertionError("no row " + row);
    }

    @Test
    public void opensWithStoredValues() {
        UserPreferences.setEnabled(false);
        UserPreferences.setLoginUser(true);
        // Stored as '<label>-<code>'; the views show only the label.
        UserPreferences.setSource("Voice call-4");
        UserPreferences.setOutputFormat("Mpeg 4-2");
        SettingProfileActivity activity = open();

        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals("Logout From Google Drive", text(activity, R.id.googleLogin));
        // No storageUri is stored, so the default file: URI of getFilesDir shows.
        assertEquals(Uri.fromFile(context.getFilesDir()).toString(), text(activity, R.id.pathView));
        assertEquals("Voice call", text(activity, R.id.audioSetting));
        assertEquals("Mpeg 4", text(activity, R.id.outputFormat));
        // The encoder was never set, so its default 'Default-0' shows as 'Default'.
        assertEquals("Default", text(activity, R.id.audioEncoderSetting));
    }

    @Test
    public void checkboxStoresAndTellsTheRecorder() {
        SettingProfileActivity activity = open();
        // Opening alone starts no service; only a checkbox change does.
        assertNull(shadowOf(activity).getNextStartedService());
        CheckBox checkbox = activity.findViewById(R.id.checkbox);
        // enabled defaults to true, so the first click turns recording off and sends command 5.
        checkbox.performClick();
        assertFalse(UserPreferences.getEnabled());
        assertEquals("Recording Disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(5, shadowOf(activity).getNextStartedService().getIntExtra("commandType", 0));

        checkbox.performClick();
        assertTrue(UserPreferences.getEnabled());
        assertEquals("Recording Enabled", ShadowToast.getTextOfLatestToast());
        // Each getNextStartedService takes one intent off the queue, so this is the second start,
        // with 4.
        assertEquals(4, shadowOf(activity).getNextStartedService().getIntExtra("commandType", 0));
    }

    @Test
    public void googleDriveSignInThenSignOut() {
        SettingProfileActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.googleLogin).performClick();
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        // Only the request code is checked, not where the intent points.
        assertEquals(0, signIn.requestCode);

        // a cancelled sign-in changes nothing
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertFalse(UserPreferences.getLoginUser());
        // An OK result, even with an empty intent, counts as signed in here.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertTrue(UserPreferences.getLoginUser());
        assertEquals("Logout From Google Drive", text(activity, R.id.googleLogin));
        assertEquals("Signed in successfully.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.googleLogin).performClick();
        assertFalse(UserPreferences.getLoginUser());
        assertEquals("Google Drive Login", text(activity, R.id.googleLogin));
        // Signing out starts nothing, so no further result request is queued.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    /** The folders that a device gives: <storage>/Android/data/<package>/files and <data>/<package>/files. */
    @Implements(className = "android.app.ContextImpl")
    public static class DeviceFolders extends ShadowContextImpl {
        /**
         * Only these two ContextImpl methods change; the rest come from ShadowContextImpl.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // One external folder, so index 0 of getExternalFilesDirs is the one the test picks.
            return new File[]{folder("storage/emulated/0/Android/data/app.zalrino/files")};
        }

        @Implementation
        protected File getFilesDir() {
            return folder("data/user/0/app.zalrino/files");
        }

        private static File folder(String path) {
            File folder = new File(Environment.getExternalStorageDirectory(), path);
            // Creates the folders so a free-space lookup on them finds a real path; mkdirs returns
            // false if they already exist, and that is ignored.
            folder.mkdirs();
            return folder;
        }
    }

    /**
     * Config applies DeviceFolders to this test only.
     */
    @Test
    @Config(shadows = DeviceFolders.class)
    public void storageDialogShowsFoldersAndStoresThePick() {
        SettingProfileActivity activity = open();
        activity.findViewById(R.id.storageView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();

        String root = Environment.getExternalStorageDirectory().getPath();
        // The manual choice, then one item per app folder: getFilesDir first, then the external
        // one.
        assertEquals(3, items.length);
        assertEquals(activity.getString(R.string.location_select_manual), items[0].toString());
        // app folders show as their storage root, with the free space
        assertTrue(items[1].toString(), items[1].toString().matches(root + "/data/user/0 \\[[\\d.]+ [KMGT]?B]"));
        // The package part is cut off: '.../data/user/0/app.zalrino/files' shows as
        // '.../data/user/0', and '.../storage/emulated/0/Android/data/app.zalrino/files' as
        // '.../storage/emulated/0'. Each is followed by an addUnits size such as [1.5 GB].
        assertTrue(items[2].toString(), items[2].toString().startsWith(root + "/storage/emulated/0 ["));

        // The stored URI is the full external files folder, not the shortened label.
        shadowOf(dialog).clickOnItem(2);
        Uri external = Uri.fromFile(activity.getExternalFilesDirs(null)[0]);
        assertEquals(external, UserPreferences.getStorageUri());
        assertEquals(external.toString(), text(activity, R.id.pathView));
    }

    @Test
    public void manualFolderComesFromTheTreePickerOrTheChooser() {
        SettingProfileActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.storageView).performClick();
        // On the current SDK, item 0 opens the system tree picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ARecordings");
        // The result's data URI is stored as is and its permission persisted, which the last
        // assert checks.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, UserPreferences.getStorageUri());
        assertEquals(tree.toString(), text(activity, R.id.pathView));
        assertEquals(tree, context.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // below Lollipop the in-app chooser answers with a path
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        // SDK_INT is a static field shared by the whole JVM, so finally puts back a level even
        // when the click throws, keeping later tests off KitKat.
        try {
            activity.findViewById(R.id.storageView).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Below Lollipop, item 0 starts DirectoryChooserActivity for a result instead.
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        File picked = new File(Environment.getExternalStorageDirectory(), "Music");
        // The chooser answers with a plain path under selected_dir, which is stored as a file:
        // URI.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", picked.getPath()));
        assertEquals(Uri.fromFile(picked), UserPreferences.getStorageUri());

        // leaving the chooser with Back keeps the folder
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // The result intent is null here, and the activity still leaves the stored folder alone.
        assertEquals(Uri.fromFile(picked), UserPreferences.getStorageUri());
    }

    @Test
    public void singlePickersStoreLabelAndCode() {
        SettingProfileActivity activity = open();
        activity.findViewById(R.id.audioSetting).performClick();
        // Each pick stores '<label>-<code>', shows the label and closes the dialog.
        pickRow("Voice communication");
        activity.findViewById(R.id.outputFormat).performClick();
        pickRow("Amr wb");
        activity.findViewById(R.id.audioEncoderSetting).performClick();
        pickRow("He aac");

        // The codes match MediaRecorder's constants: VOICE_COMMUNICATION 7, AMR_WB 4, HE_AAC 4.
        assertEquals("Voice communication-7", UserPreferences.getSource());
        assertEquals("Amr wb-4", UserPreferences.getOutputFormat());
        assertEquals("He aac-4", UserPreferences.getEncoder());
        assertEquals("Voice communication", text(activity, R.id.audioSetting));
        assertEquals("Amr wb", text(activity, R.id.outputFormat));
        assertEquals("He aac", text(activity, R.id.audioEncoderSetting));
        // getTextOfLatestToast sees the last pick's toast, the encoder's.
        assertEquals("Audio encoder saved successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void presetSetsAllThree() {
        SettingProfileActivity activity = open();
        activity.findViewById(R.id.combination_settings).performClick();
        // One preset row sets source, format and encoder together.
        pickRow("HTC M8 Android 5");

        assertEquals("Voice communication-7", UserPreferences.getSource());
        assertEquals("Default-0", UserPreferences.getOutputFormat());
        assertEquals("Aac-3", UserPreferences.getEncoder());
        assertEquals("Voice communication", text(activity, R.id.audioSetting));
        // Both labels refresh at once, without reopening the screen.
        assertEquals("Aac", text(activity, R.id.audioEncoderSetting));
    }
}
