package app.zalrino;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/**
 * This service is in charge of getting the different state changes for activating and deactivating
 * the recording and also manage the notifications, logging and user communication for these changes.
 */
public class RecordService extends Service {

    private MediaRecorder recorder; // wrapper for audio recording using MediaRecorder

    private boolean onCall = false; // On call/Idle state
    private boolean recording = false; // Recording/Not recording state

    private boolean onForeground = false; // Foreground/Background state

    private DocumentFile file; // the recording file being created
    private String phoneNumber; // On call phone number

    @Override
    public void onCreate() {
        UserPreferences.init(this);

    }

    /**
     * Command encoded service.
     *
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("Calley Rec","RecordService onStartCommand");

        // A null intent arrives when the system restarts this sticky service, so there is no
        // command to replay.
        if (intent == null) {
            // nothing to do
            return START_NOT_STICKY;
        }

        int commandType = intent.getIntExtra("commandType", 0);

        if (commandType == 0) {
            // no command
            return START_NOT_STICKY;
        }
        /**
         * Boolean that says if the recording should be done
         */
        boolean recordingEnabled = UserPreferences.getEnabled();

        // Command codes: 1 incoming number, 2 call started, 3 call ended, 4 recording enabled, 5
        // recording disabled. Any other code changes nothing but still returns START_STICKY.
        switch (commandType) {
            case 2: // call started
                Log.d("Calley Rec", "RecordService STATE_CALL_START");

                onCall = true;
                if (recordingEnabled && phoneNumber != null && !recording ) {
                    startService();

                    startRecording();

                } else if (recordingEnabled && !recording) {
                    // no number (an outgoing call): records without the foreground notification
                    startRecording();
                }
                break;
            case 3: // call ended
                Log.d("Calley Rec","RecordService STATE_CALL_END");
                onCall = false;
                // Clearing the number lets the next call store its own first incoming number.
                phoneNumber = null;
                stopAndReleaseRecorder();
                recording = false;
                stopService();
                break;
            case 4: // recording enabled
                Log.d("Calley Rec","RecordService RECORDING_ENABLED");

                if (recordingEnabled && phoneNumber != null && onCall  && !recording) {
                    Log.d("Calley Rec","RecordService STATE_START_RECORDING");
                    startService();

                    startRecording();
                }
                break;
            case 5: // recording disabled
                Log.d("Calley Rec","RecordService RECORDING_DISABLED");

                // This stops only a recording that is in progress on an active call. The
                // foreground notification stays until the call ends.
                if (onCall && phoneNumber != null && recording) {
                    Log.d("Calley Rec","RecordService STATE_STOP_RECORDING");
                    stopAndReleaseRecorder();
                    recording = false;
                }
                break;
            case 1: // incoming number
                Log.d("Calley Rec","RecordService STATE_INCOMING_NUMBER");
                startService();
                if (phoneNumber == null) {
                    // se è il primo numero che viene settato lo salva altrimenti no, utile per le conferenze.
                    phoneNumber = intent.getStringExtra("phoneNumber");
                }
                break;
        }

        // After a command is handled, the service asks to be restarted if killed. The restart
        // intent is null and is handled above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("Calley Rec","RecordService onDestroy");
        // Frees the recorder even if the call-end command never arrived.
        stopAndReleaseRecorder();
        stopService();
        super.onDestroy();
    }

    /**
     * Stops the recording, release it and drop the current file, for example if there is an error.
     */
    private void terminateAndEraseFile() {

        Log.d("Calley Rec","RecordService terminateAndEraseFile");

        stopAndReleaseRecorder();
        recording = false;
        if (file != null) {
            deleteFile();
        }
    }

    /**
     * Remove the service from the foreground, and then stop it.
     */
    private void stopService() {

        Log.d("Calley Rec","RecordService stopService");

        // Passing true also removes the ongoing notification.
        stopForeground(true);
        onForeground = false;
        stopSelf();


    }

    /**
     * Simply delete the file pointed to by this.file
     */
    private void deleteFile() {
        Log.d("Calley Rec","RecordService deleteFile");
        file.delete();
        file = null;
    }

    private void stopAndReleaseRecorder() {
        if (recorder == null) {
            return;
        }

        Log.d("Calley Rec","RecordService stopAndReleaseRecorder");

        // If stop fails, no usable audio was written, so the file is deleted. The end-of-call
        // toast appears only after a successful stop.
        boolean eraseFile = false;
        boolean doToast = false;

        try {
            recorder.stop();
            doToast = true;
        } catch (IllegalStateException e) {
            Log.e("Calley Rec", "Failed to stop recorder.  Perhaps it wasn't started?", e);
            eraseFile = true;
        }
        // Reset and release run whether or not stop succeeded, so the recorder is always freed and
        // nulled. The null check above makes repeated calls do nothing.
        recorder.reset();
        recorder.release();
        recorder = null;

        if (eraseFile && file != null) {
            deleteFile();
        }
        if (doToast) {
            Toast.makeText(this, getString(R.string.receiver_end_call), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the recorder and initiates recording.
     */
    private void startRecording() {

        Log.d("Calley Rec","RecordService startRecording");

        recorder = new MediaRecorder();

        ParcelFileDescriptor pfd = null;
        try {

            // Get the preference selection
            String[] sourceContent = UserPreferences.getSource().split("-");
            //Out format
            String[] formatContent = UserPreferences.getOutputFormat().split("-");
            //encode format
            String[] encoderContent = UserPreferences.getEncoder().split("-");

            // Recording setup
            recorder.setAudioSource(Integer.parseInt(sourceContent[1]));
            // MediaRecorder requires this order: source, then output format, then encoder. Each
            // preference is "label-code" and the part after the first '-' is parsed, so "x-1"
            // gives 1. A value with no '-' or a non-numeric code throws and goes to the catch
            // below.
            recorder.setOutputFormat(Integer.parseInt(formatContent[1]));
            recorder.setAudioEncoder(Integer.parseInt(encoderContent[1]));

            // File setup name with phone and date
            file = FileHelper.getFile(this, phoneNumber);
            pfd = this.getContentResolver().openFileDescriptor(file.getUri(), "w");
            // A null descriptor is treated like any other setup failure.
            if (pfd == null) {
                throw new Exception("Failed open recording file.");
            }
            recorder.setOutputFile(pfd.getFileDescriptor());

            // Any error or info event ends the recording and deletes its file.
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int i, int i1) {
                    Log.e("Calley Rec", "OnErrorListener " + i + "," + i1);
                    terminateAndEraseFile();
                }
            });
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                    Log.e("Calley Rec", "OnInfoListener " + i + "," + i1);
                    terminateAndEraseFile();
                }
            });

            // prepare must come after the output file is set and before start.
            recorder.prepare();
            Thread.sleep(2000);                // pause for 2000ms
            recorder.start();
            // Set only after start returns, so any failure above leaves it false.
            recording = true; // recording is now started
            Log.d("Calley Rec", "RecordService: Recorder started!");
            Toast.makeText(this, getString(R.string.receiver_start_call), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Calley Rec", "Failed to set up recorder.", e);
            terminateAndEraseFile();
            Toast.makeText(this, getString(R.string.record_impossible), Toast.LENGTH_LONG).show();
        } finally {
            // The prepared recorder holds its own copy of the descriptor.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void startService() {
        // if is already on foreground do nothing
        if (onForeground) {
            return;
        }

        Log.d("Calley Rec", "RecordService startService");

        // notification I need to get the recorder in the foreground state
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity forward instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(),
                0, notificationIntent,
                0);

        Notification notification = new NotificationCompat.Builder(getBaseContext())
                .setContentTitle(getString(R.string.notification_title))
                .setTicker(getString(R.string.notification_ticker))
                .setContentText(getString(R.string.notification_text))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        notification.flags = Notification.FLAG_NO_CLEAR;

        startForeground(1, notification);

        // Prevents repeated startForeground calls until stopService clears it.
        onForeground = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }
}
