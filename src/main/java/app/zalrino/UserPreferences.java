/*
 * Keeps each setting under one key of the app's default SharedPreferences, behind static getters
 * and setters. Defaults are given when reading, so nothing is stored until a setter runs. Setters
 * use apply, which updates the in-memory values at once and writes to disk later. Before init the
 * static fields are null, so any call throws NullPointerException.
 */
package app.zalrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * The stored settings of the recorder. init must run before any getter or setter.
 */
class UserPreferences {
    private static SharedPreferences preferences;
    /**
     * The storage folder until one is picked: the app's internal files folder.
     */
    private static Uri defaultStorageUri;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultStorageUri = Uri.fromFile(context.getFilesDir());
    }

    public static boolean getEnabled() {
        // Recording is on until the user turns it off.
        return preferences.getBoolean("enabled", true);
    }

    public static void setEnabled(boolean enabled) {
        preferences.edit().putBoolean("enabled", enabled).apply();
    }

    public static boolean getLoginUser() {
        return preferences.getBoolean("loginUser", false);
    }

    public static void setLoginUser(boolean loginUser) {
        preferences.edit().putBoolean("loginUser", loginUser).apply();
    }

    // Source, output format and encoder are stored as "<label>-<code>".
    public static String getSource() {
        // 'Default-0' is label Default with code 0.
        return preferences.getString("source", "Default-0");
    }

    public static void setSource(String source) {
        preferences.edit().putString("source", source).apply();
    }

    public static String getOutputFormat() {
        return preferences.getString("outputFormat", "Default-0");
    }

    public static void setOutputFormat(String outputFormat) {
        preferences.edit().putString("outputFormat", outputFormat).apply();
    }

    public static String getEncoder() {
        return preferences.getString("encoder", "Default-0");
    }

    public static void setEncoder(String encoder) {
        preferences.edit().putString("encoder", encoder).apply();
    }

    public static Uri getStorageUri() {
        String storageUri = preferences.getString("storageUri", null);
        // Only picked folders are stored; the default is rebuilt by each init.
        return storageUri == null ? defaultStorageUri : Uri.parse(storageUri);
    }

    public static void setStorageUri(Uri storageUri) {
        preferences.edit().putString("storageUri", storageUri.toString()).apply();
    }
}
