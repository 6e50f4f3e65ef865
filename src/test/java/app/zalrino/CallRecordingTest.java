/*
 * Drives RecordService under Robolectric. Commands arrive either through phone-state broadcasts,
 * which a receiver turns into service starts, or directly as numbered commandType intents. The
 * tests then check toasts, foreground state and the files in getFilesDir, the default storage
 * folder. One ServiceController is made on the first command and reused, so the service keeps its
 * recording state between commands as it would on a device. Going by the asserts, 1 then 2 start a
 * recording, 5 ends it without stopping the service, and 4 starts it again.
 */
package app.zalrino;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so this starts null and each test gets its own service.
     */
    private ServiceController<RecordService> controller;

    @Before
    public void setUp() {
        UserPreferences.init(app);
    }

    /** Hands the service a command as Android does, creating it for the first. */
    private void run(Intent command) {
        // Only the first command creates the service; building again would give a second service
        // without the first one's state.
        if (controller == null) {
            controller = Robolectric.buildService(RecordService.class, command).create();
        }
        controller.withIntent(command).startCommand(0, 0);
    }

    private void command(int commandType) {
        run(new Intent(app, RecordService.class).putExtra("commandType", commandType).putExtra("phoneNumber", "5551234"));
    }

    private String[] recordings() {
        return app.getFilesDir().list();
    }

    @Test
    public void phoneStateBroadcastsRecordTheCall() {
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
            // Broadcasts are delivered on the main looper, so the receiver runs only when the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            run(shadowOf(app).getNextStartedService());
        }
        ShadowService service = shadowOf(controller.get());
        assertNotEquals(0, service.getLastForegroundNotificationId());
        assertEquals(1, recordings().length);
        // Default-0 maps to audio/3gpp, for which the file is named .3ga.
        assertTrue(recordings()[0], recordings()[0].matches("\\d{14}_5551234\\.3ga"));
        assertEquals("5551234", new Recording(recordings()[0]).getPhoneNumber());
        assertEquals(app.getString(R.string.receiver_start_call), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        // On IDLE the service stops itself and leaves the foreground, and the one file is kept.
        run(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.receiver_end_call), ShadowToast.getTextOfLatestToast());
        assertTrue(service.isStoppedBySelf());
        assertTrue(service.isForegroundStopped());
        assertEquals(1, recordings().length);
    }

    @Test
    public void recordingStopsAndStartsAgainMidCall() {
        command(1);
        command(2);
        command(5);
        assertEquals(app.getString(R.string.receiver_end_call), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // This way the next assert can see only a toast raised by command 4.
        ShadowToast.reset();
        command(4);
        assertEquals(app.getString(R.string.receiver_start_call), ShadowToast.getTextOfLatestToast());
        assertEquals(2, recordings().length);
    }

    @Test
    public void callStartRecordsOnlyWhenEnabledAndNotYetRecording() {
        UserPreferences.setEnabled(false);
        command(1);
        command(2);
        assertEquals(0, recordings().length);

        UserPreferences.setEnabled(true);
        // With recording on, 4 and 2 give one file, not two: a start while already recording is
        // skipped.
        command(4);
        command(2);
        assertEquals(1, recordings().length);
    }

    @Test
    public void recorderThatCannotBeSetUpLeavesNoFile() {
        // 'Mic' has no '-code' part, unlike stored values such as 'Voice call-4'; the recorder
        // then can't be set up, and no file may remain.
        UserPreferences.setSource("Mic");
        command(1);
        command(2);
        assertEquals(app.getString(R.string.record_impossible), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recordings().length);
    }

    @Test
    public void notificationBringsTheListForward() throws Exception {
        command(1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // Fires the PendingIntent as a tap on the notification would; Robolectric records the
        // activity it starts.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
