/*
 * Runs a settings screen for an audio recorder and keeps every choice in UserPreferences. The
 * screen covers a recording on/off flag that also sends a command to RecordService, a Google
 * sign-in that asks for Drive file access, a storage folder, and the MediaRecorder audio source,
 * output format and encoder. onCreate loads saved values into the views and wires click listeners.
 * Those listeners open dialogs (commonDialog, openSettingDialog, showChooseDataFolderDialog) that
 * write preferences and refresh the labels. External pickers and the sign-in screen report back
 * through onActivityResult, keyed by the request-code constants. Audio settings are stored as
 * "name-number" strings, and only the name part is shown.
 */
package app.zalrino;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingProfileActivity extends AppCompatActivity {
    /**
     * Log tag for the sign-in result message in onActivityResult; the storage-folder log lines use
     * their own literal tag instead.
     */
    private static final String TAG = "drive-quickstart";

    /**
     * Request code sent with the Google sign-in intent, so onActivityResult can tell the sign-in
     * result apart from the two folder-picker results.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;


    TextView googleLogin;

    /**
     * Request code for the DirectoryChooserActivity path, whose result carries a plain directory
     * path in the "selected_dir" extra.
     */
    private static final int REQUEST_STORAGE_LOCATION_DCA = 3;
    /**
     * Request code for the system document-tree picker, whose result carries a content URI in
     * getData().
     */
    private static final int REQUEST_STORAGE_LOCATION_SAF = 4;
    private GoogleSignInClient mGoogleSignInClient;
    CheckBox checkbox;
    /**
     * The three audio labels show only the name part of their stored "name-number" preference,
     * while pathView shows the full storage URI string.
     */
    TextView pathView, audioSetting, outputFormat, audioEncoderSetting;
    /**
     * Clickable container that opens the list of device presets, each of which sets all three
     * audio preferences at once.
     */
    LinearLayout combination_settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below; otherwise those calls
        // find no views.
        setContentView(R.layout.activity_setting_profile);
        // UserPreferences is initialised with this context before any of the preference getters
        // and setters used in this method and its listeners.
        UserPreferences.init(this);
        checkbox = findViewById(R.id.checkbox);
        googleLogin = findViewById(R.id.googleLogin);
        pathView = findViewById(R.id.pathView);
        audioSetting = findViewById(R.id.audioSetting);
        outputFormat = findViewById(R.id.outputFormat);
        audioEncoderSetting = findViewById(R.id.audioEncoderSetting);
        combination_settings = findViewById(R.id.combination_settings);

        // The checkbox state is restored before the change listener is attached, so this initial
        // setChecked does not fire the toast or send a RecordService command.
        if (UserPreferences.getEnabled()) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        // Each user toggle saves the flag, shows a toast, and then starts RecordService with
        // commandType 4 when checked or 5 when unchecked.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                UserPreferences.setEnabled(true);
                Toast.makeText(this, "Recording Enabled", Toast.LENGTH_SHORT).show();
            } else {
                UserPreferences.setEnabled(false);
                Toast.makeText(this, "Recording Disabled", Toast.LENGTH_SHORT).show();
            }
            // startService delivers a new intent on every toggle, and the integer extra is the
            // only data the service receives about the change.
            startService(new Intent(this, RecordService.class).putExtra("commandType", isChecked ? 4 : 5));
        });

        // The button label comes from the saved login flag, not from querying Google sign-in
        // state.
        if (UserPreferences.getLoginUser()) {
            googleLogin.setText("Logout From Google Drive");
        } else {
            googleLogin.setText("Google Drive Login");

        }
        // A click toggles the login state. If the flag says logged in, the flag and label are
        // cleared and the client signs out. Otherwise the sign-in screen starts, and
        // onActivityResult sets the flag only after a successful result.
        googleLogin.setOnClickListener(v -> {
            if (UserPreferences.getLoginUser()) {
                UserPreferences.setLoginUser(false);
                googleLogin.setText("Google Drive Login");
                // Sign-out uses a client built with default options. The Task returned by
                // signOut() is not awaited, so the preference and label change whatever the
                // sign-out outcome is.
                GoogleSignInOptions signInOptions =
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
                googleSignInClient.signOut();
            } else {
                signIn();
            }
        });

        // The storage row opens the folder chooser, and the path label is filled right away from
        // the saved storage URI.
        findViewById(R.id.storageView).setOnClickListener(v -> showChooseDataFolderDialog());
        updateStorageLocationText();

        // Each of the three audio rows builds a name-to-constant map and opens commonDialog with a
        // type code: 1 for source, 2 for output format, 3 for encoder. The encoder row uses code
        // 3.
        audioEncoderSetting.setOnClickListener(v -> {
            // Keys are display names and values are MediaRecorder constants. commonDialog joins a
            // chosen pair into the stored "name-value" string.
            HashMap<String, Integer> numbers = new HashMap<>();
            numbers.put("Default", MediaRecorder.AudioEncoder.DEFAULT);
            numbers.put("Amr nb", MediaRecorder.AudioEncoder.AMR_NB);
            numbers.put("Amr wb", MediaRecorder.AudioEncoder.AMR_WB);
            numbers.put("Aac", MediaRecorder.AudioEncoder.AAC);
            numbers.put("He aac", MediaRecorder.AudioEncoder.HE_AAC);
            numbers.put("Aac eld", MediaRecorder.AudioEncoder.AAC_ELD);
            numbers.put("Vorbis", MediaRecorder.AudioEncoder.VORBIS);
            commonDialog(numbers, 3);
        });
        outputFormat.setOnClickListener(v -> {
            HashMap<String, Integer> numbers = new HashMap<>();
            numbers.put("Default", MediaRecorder.OutputFormat.DEFAULT);
            numbers.put("Three gpp", MediaRecorder.OutputFormat.THREE_GPP);
            numbers.put("Mpeg 4", MediaRecorder.OutputFormat.MPEG_4);
            numbers.put("Amr nb", MediaRecorder.OutputFormat.AMR_NB);
            numbers.put("Amr wb", MediaRecorder.OutputFormat.AMR_WB);
            numbers.put("Webm", MediaRecorder.OutputFormat.WEBM);
            commonDialog(numbers, 2);
        });
        audioSetting.setOnClickListener(v -> {
            HashMap<String, Integer> numbers = new HashMap<>();
            numbers.put("Default", MediaRecorder.AudioSource.DEFAULT);
            numbers.put("Camcorder", MediaRecorder.AudioSource.CAMCORDER);
            numbers.put("Mic", MediaRecorder.AudioSource.MIC);
            numbers.put("Remote sub mix", MediaRecorder.AudioSource.REMOTE_SUBMIX);
            numbers.put("Unprocessed", MediaRecorder.AudioSource.UNPROCESSED);
            numbers.put("Voice call", MediaRecorder.AudioSource.VOICE_CALL);
            numbers.put("Voice communication", MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            numbers.put("Voice recognition", MediaRecorder.AudioSource.VOICE_RECOGNITION);
            numbers.put("Voice up link", MediaRecorder.AudioSource.VOICE_UPLINK);
            commonDialog(numbers, 1);
        });

        // Restores the three labels from the stored values, which have the shape "name-number".
        // For example, "Voice communication-7" splits on "-" into ["Voice communication", "7"],
        // and element 0 becomes the label.
        String audioVal = UserPreferences.getSource();
        String outFormatVal = UserPreferences.getOutputFormat();
        String encoderVal = UserPreferences.getEncoder();

        String[] audioValArray = audioVal.split("-");
        String[] outFormatValArray = outFormatVal.split("-");
        String[] encoderValArray = encoderVal.split("-");
        audioSetting.setText(audioValArray[0]);
        outputFormat.setText(outFormatValArray[0]);
        audioEncoderSetting.setText(encoderValArray[0]);

        // The preset list is shown in the order it is added here. Each label is turned into a
        // fixed source, format and encoder triple by string comparison in openSettingDialog.
        combination_settings.setOnClickListener(v -> {
            // A label added here must equal one of the equals() strings in openSettingDialog
            // exactly. A label with no matching branch still closes the dialog and refreshes the
            // labels, but changes no preference.
            ArrayList<String> stringArrayList = new ArrayList<>();

            stringArrayList.add("Android 6/7/8 (a)");
            stringArrayList.add("Android 6/7/8 (b)");
            stringArrayList.add("Android 7.1.1/2");
            stringArrayList.add("Android 4/5");
            stringArrayList.add("Asus Android 5");
            stringArrayList.add("Asus Android 6");
            stringArrayList.add("Asus ZenPhone Android 5/6");
            stringArrayList.add("HTC Android 5");
            stringArrayList.add("HTC M8 Android 5");
            stringArrayList.add("Huawei Android 4/5");
            stringArrayList.add("Huawei Android 8");
            stringArrayList.add("Huawei Android 6/7");
            stringArrayList.add("Huawei Android 6/7");
            stringArrayList.add("Lenovo Android 5");
            stringArrayList.add("LG Android 4/5/6");
            stringArrayList.add("LG Android 6");
            stringArrayList.add("Micromax Canvas Android 4/5/6");
            stringArrayList.add("Motorola Android 5/6");
            stringArrayList.add("Motorola Moto G4");
            stringArrayList.add("One Plus Android 7.1/8");
            stringArrayList.add("One Plus 1/2 Android 5");
            stringArrayList.add("One Plus 1/2/3 Android 6");
            stringArrayList.add("One Plus 1 Android 6");
            stringArrayList.add("Samsung Android 4/5");
            stringArrayList.add("Samsung S6/S7/N5/N7 Android 6");
            stringArrayList.add("Samsung USA S6/S7/N5/N7 Android 6");
            stringArrayList.add("Samsung USA S6/S7/N5/N7 Android 6");
            stringArrayList.add("Samsung S5/N4 Android 6");
            stringArrayList.add("Sony Android 4/5");
            stringArrayList.add("Wiko Android 5/6");
            stringArrayList.add("Wileyfox Android 5");
            stringArrayList.add("Zopo Android 4");
            stringArrayList.add("ZTE Android 5");
            stringArrayList.add("Sony Xperia V");
            stringArrayList.add("Sony Xperia Z1");
            stringArrayList.add("Samsung Galaxy Alpha");
            stringArrayList.add("Samsung Galaxy Core Prime");
            stringArrayList.add("Samsung Galaxy Grand");
            stringArrayList.add("Samsung Galaxy Grand 2");
            stringArrayList.add("Samsung Galaxy Grand Neo Duos");
            stringArrayList.add("Samsung Galaxy S3 mini");
            stringArrayList.add("Huawei Honor 3C (H30-U10)");
            stringArrayList.add("HTC One max");
            openSettingDialog(stringArrayList);
        });

    }

    /**
     * Shows a dialog with one clickable row per preset label. Tapping a row writes the three audio
     * preferences for that preset, closes the dialog, and re-reads the preferences into the
     * labels.
     */
    private void openSettingDialog(ArrayList<String> params) {
        Dialog dialog = new Dialog(SettingProfileActivity.this);
        dialog.setContentView(R.layout.dialog_view);

        LinearLayout llMain = dialog.findViewById(R.id.llMain);
        // Rows are created in list order, so the dialog shows the presets in the same order that
        // onCreate added them.
        for (int i = 0; i < params.size(); i++) {
            final TextView finalText = new TextView(SettingProfileActivity.this);
            // Each row fills the width and wraps its height. The row's own text is what the click
            // handler later matches against.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            finalText.setLayoutParams(layoutParams);
            finalText.setText(params.get(i));
            finalText.setTextSize(20);
            finalText.setPadding(10, 10, 10, 10);
            // ContextCompat resolves the color resource in the same way on old and new API levels.
            finalText.setTextColor(ContextCompat.getColor(SettingProfileActivity.this, R.color.black));

            llMain.addView(finalText);
            // The click handler compares the row text with every known preset string. Because all
            // branch strings differ, at most one branch writes preferences.
            finalText.setOnClickListener(v -> {


                // Each matching branch writes all three preferences. Every preset stores output
                // format "Default-0" and encoder "Aac-3", so presets differ only in the audio
                // source they store.
                if (finalText.getText().toString().equals("Android 6/7/8 (a)")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Android 6/7/8 (b)")) {
                    UserPreferences.setSource("Voice communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Android 7.1.1/2")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Android 4/5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Asus Android 5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Asus Android 6")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Asus ZenPhone Android 5/6")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("HTC Android 5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("HTC M8 Android 5")) {
                    UserPreferences.setSource("Voice communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Huawei Android 4/5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Huawei Android 8")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Huawei Android 6/7")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Lenovo Android 5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("LG Android 4/5/6")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("LG Android 6")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Micromax Canvas Android 4/5/6")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Motorola Android 5/6")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Motorola Moto G4")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("One Plus Android 7.1/8")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("One Plus 1/2 Android 5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("One Plus 1/2/3 Android 6")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("One Plus 1 Android 6")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Android 4/5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung S6/S7/N5/N7 Android 6")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung USA S6/S7/N5/N7 Android 6")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung S5/N4 Android 6")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Sony Android 4/5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Wiko Android 5/6")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Wileyfox Android 5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Zopo Android 4")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("ZTE Android 5")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Sony Xperia V")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Sony Xperia Z1")) {
                    // A few presets store "Default-0" as the source, which the labels then show as
                    // "Default".
                    UserPreferences.setSource("Default-0");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Galaxy Alpha")) {
                    UserPreferences.setSource("Default-0");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Galaxy Core Prime")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Galaxy Grand")) {
                    UserPreferences.setSource("Default-0");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Galaxy Grand 2")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Galaxy Grand Neo Duos")) {
                    UserPreferences.setSource("Mic-1");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Samsung Galaxy S3 mini")) {
                    UserPreferences.setSource("Voice Call-4");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("Huawei Honor 3C (H30-U10)")) {
                    UserPreferences.setSource("Default-0");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }
                if (finalText.getText().toString().equals("HTC One max")) {
                    UserPreferences.setSource("Voice Communication-7");
                    UserPreferences.setOutputFormat("Default-0");
                    UserPreferences.setEncoder("Aac-3");
                }

                // The dialog closes before the refresh. The labels are then read back from
                // UserPreferences rather than from the branch strings, so they show whatever was
                // actually stored.
                dialog.dismiss();

                String audioVal = UserPreferences.getSource();
                String outFormatVal = UserPreferences.getOutputFormat();
                String encoderVal = UserPreferences.getEncoder();

                // Uses the same split as onCreate: for example, "Mic-1" becomes the label "Mic".
                String[] audioValArray = audioVal.split("-");
                String[] outFormatValArray = outFormatVal.split("-");
                String[] encoderValArray = encoderVal.split("-");
                audioSetting.setText(audioValArray[0]);
                outputFormat.setText(outFormatValArray[0]);
                audioEncoderSetting.setText(encoderValArray[0]);

            });
        }


        dialog.show();
    }

    /**
     * Lists the map's names in a dialog. On a tap, fromType selects which label and preference to
     * update: 1 for source, 2 for output format, 3 for encoder. Any other value only closes the
     * dialog.
     */
    private void commonDialog(HashMap<String, Integer> params, int fromType) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_view);

        LinearLayout llMain = dialog.findViewById(R.id.llMain);
        // HashMap iteration order is unspecified, so the rows do not necessarily appear in the
        // order the caller put them.
        for (Map.Entry<String, Integer> entry : params.entrySet()) {
            String keyname = entry.getKey();
            Integer keyVal = entry.getValue();

            final TextView finalText = new TextView(this);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            finalText.setLayoutParams(layoutParams);
            finalText.setText(keyname);
            // The constant is kept as the view id and the name as the tag, so the click handler
            // can rebuild "name-number" from the view alone. For example, the "Mic" row gets id
            // MediaRecorder.AudioSource.MIC (1) and stores "Mic-1".
            finalText.setId(keyVal);
            finalText.setTag(keyname);
            finalText.setTextSize(20);
            finalText.setPadding(10, 10, 10, 10);
            finalText.setTextColor(ContextCompat.getColor(this, R.color.black));

            // The clicked view v is finalText itself, so its tag, id and text all belong to the
            // same map entry.
            finalText.setOnClickListener(v -> {
                if (fromType == 1) {
                    audioSetting.setText(finalText.getText().toString());
                    // The stored value is tag + "-" + id, the same shape that onCreate and
                    // openSettingDialog split on "-" to get the label.
                    UserPreferences.setSource(v.getTag() + "-" + v.getId());
                    showToast(this, "Audio source saved successfully");
                } else if (fromType == 2) {
                    outputFormat.setText(finalText.getText().toString());
                    UserPreferences.setOutputFormat(v.getTag() + "-" + v.getId());
                    showToast(this, "Output format saved successfully");
                } else if (fromType == 3) {
                    audioEncoderSetting.setText(finalText.getText().toString());
                    UserPreferences.setEncoder(v.getTag() + "-" + v.getId());
                    showToast(this, "Audio encoder saved successfully");
                }
                // The dialog closes after every click, whether or not fromType matched one of the
                // three cases.
                dialog.dismiss();

            });
            llMain.addView(finalText);
        }
        dialog.show();
    }

    /**
     * Shows a short toast only when a context is supplied. A null context is skipped silently.
     */
    private void showToast(Context context, String msg) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds sign-in options that request the user's email and the DRIVE_FILE scope, then starts
     * the Google sign-in screen. The result arrives in onActivityResult under REQUEST_CODE_SIGN_IN
     * (0).
     */
    private void signIn() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(Scopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Returns a new sign-in client that requests Drive.SCOPE_FILE on top of the default sign-in,
     * without asking for the email address.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Dispatches on the request code. Codes other than the three constants fall through the
        // switch and change nothing.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                Log.i(TAG, "Sign in request code");
                // Called after the sign-in attempt returns.
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK sets the login flag and switches the label to logout. A
                    // cancelled or failed sign-in leaves both unchanged.
                    Toast.makeText(this, "Signed in successfully.", Toast.LENGTH_SHORT).show();
                    UserPreferences.setLoginUser(true);
                    googleLogin.setText("Logout From Google Drive");
                }
                break;
            case REQUEST_STORAGE_LOCATION_DCA:
                // A missing result intent or a missing "selected_dir" extra ends handling with no
                // change to the stored location.
                if (resultData == null || resultData.getStringExtra("selected_dir") == null) {
                    return;
                }
                // the folder picked in DirectoryChooserActivity
                File selectedDir = new File(resultData.getStringExtra("selected_dir"));
                UserPreferences.setStorageUri(Uri.fromFile(selectedDir));

                updateStorageLocationText();
                break;
            case REQUEST_STORAGE_LOCATION_SAF:
                // A cancelled tree picker returns null data, and handling stops without touching
                // the stored location.
                if (resultData == null) {
                    return;
                }
                Uri uri = resultData.getData();
                Log.i("Calley Rec", "Uri: " + uri.toString());

                // the returned URI already carries the rights we need. Take them persistently so they are available after reboot
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                UserPreferences.setStorageUri(uri);

                updateStorageLocationText();
                break;
        }
    }


    /**
     * Lists an entry for manual selection followed by each usable app data folder with its free
     * space, with the currently stored folder preselected. Tapping the first entry opens a
     * directory picker, and tapping a folder stores its file URI.
     */
    private void showChooseDataFolderDialog() {

        // The saved storage URI is compared with each candidate folder's file URI to choose the
        // preselected entry.
        Uri dataFolder = UserPreferences.getStorageUri();
        // collect the available data folders and their free space
        final List<File> folders = new ArrayList<>();
        final List<CharSequence> items = new ArrayList<>();
        // gather locations for dialog
        List<File> locations = new ArrayList<>();
        // The internal files directory is always the first candidate. External directories are
        // added after it, depending on the API level.
        locations.add(getFilesDir());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4+ all external data folders
            Collections.addAll(locations, getExternalFilesDirs(null));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Android 2.2+ default external data folder
            File file = getExternalFilesDir(null);
            if (file != null) locations.add(file);
        }
        // Preselect 0 points at the manual-selection entry, which stays selected when no listed
        // folder matches the stored URI.
        int preselect = 0;
        items.add(getString(R.string.location_select_manual));
        for (int i = 0; i < locations.size(); i++) {
            File f = locations.get(i);
            // Only folders that exist, are readable and are writable are listed. folders and items
            // grow together, with items always one entry longer because of the manual entry at
            // index 0.
            if (f != null && f.exists() && f.canRead() && f.canWrite()) {
                folders.add(f);
                // Preselect uses folders.size() after the add, which accounts for the manual
                // entry. For example, if the second usable folder matches, folders.size() is 2,
                // and item 2 is that folder.
                if (dataFolder.equals(Uri.fromFile(f)))
                    preselect = folders.size();

                String str = "";
                // Free space is measured for the absolute path and formatted with units by
                // FileHelper before the path is shortened for display.
                String s = f.getAbsolutePath(), freeSpace = FileHelper.addUnits(FileHelper.getFreeSpaceAvailable(s));
                if (!s.endsWith("/")) s += "/";
                // shorten app-specific folders to their storage root for display
                if (s.endsWith("Android/data/" + "app.zalrino/files/")) {
                    // Removes the 31-character "Android/data/app.zalrino/files/" plus the
                    // preceding "/". For example,
                    // "/storage/emulated/0/Android/data/app.zalrino/files/" becomes
                    // "/storage/emulated/0".
                    s = s.substring(0, s.length() - 18 - 14);
                } else if (s.endsWith("app.zalrino/files/")) {
                    // Cuts the 18-character suffix plus the preceding "/". For example,
                    // "/data/user/0/app.zalrino/files/" becomes "/data/user/0".
                    s = s.substring(0, s.length() - 18 - 1);
                }
                // Each entry is wrapped in <small> so that Html.fromHtml renders the path and free
                // space in smaller text.
                str += "<small>" + s + " [" + freeSpace + "]</small>";

                items.add(Html.fromHtml(str));
            }
        }
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.choose_storage_location)
                .setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), preselect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Entry 0 hands off to openStorageLocationDirectoryChooser, and that
                        // picker's result is saved later in onActivityResult.
                        if (which == 0) openStorageLocationDirectoryChooser();
                        try {
                            // Maps the tapped entry to its folder. For example, which 2 selects
                            // folders.get(1), the second usable folder.
                            if (folders != null && folders.get(which - 1) != null) {
                                File selectedFolder = folders.get(which - 1);
                                Log.d("Calley Rec", "Data folder: " + selectedFolder.getAbsolutePath());

                                UserPreferences.setStorageUri(Uri.fromFile(selectedFolder));
                                updateStorageLocationText();
                            }
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Close button only dismisses the dialog and leaves the stored
                        // location as it was.
                        dialog.dismiss();
                    }
                })
                .create();

        alert.show();
    }

    /**
     * Opens a directory picker and records which one was used through the request code. From API
     * 21 it uses the system document-tree picker (SAF); below that it uses
     * DirectoryChooserActivity. onActivityResult handles each kind of result differently.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openStorageLocationDirectoryChooser() {

        // The runtime version check keeps ACTION_OPEN_DOCUMENT_TREE off devices below API 21,
        // which @TargetApi only marks for lint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

            startActivityForResult(intent, REQUEST_STORAGE_LOCATION_SAF);
        } else {
            Intent intent = new Intent(this, DirectoryChooserActivity.class);

            startActivityForResult(intent, REQUEST_STORAGE_LOCATION_DCA);
        }
    }

    private void updateStorageLocationText() {
        pathView.setText(UserPreferences.getStorageUri().toString());
    }
}
