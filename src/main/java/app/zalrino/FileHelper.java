/*
 * Finds the storage folder from the stored URI and creates time-stamped recordings there, with a
 * mime type picked from the stored output format. It also formats byte counts. The first two read
 * settings, so UserPreferences.init must have run.
 */
package app.zalrino;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the storage folder: new recordings, sizes and free space.
 */
class FileHelper {

    /**
     * The storage folder: a plain folder for a file: URI, else a document tree from the picker.
     */
    static DocumentFile getStorageFolder(Context context) {
        Uri storageUri = UserPreferences.getStorageUri();
        if ("file".equals(storageUri.getScheme())) {
            return DocumentFile.fromFile(new File(storageUri.getPath()));
        }
        return DocumentFile.fromTreeUri(context, storageUri);
    }

    /**
     * Creates a new recording file in the storage folder, named as Recording reads it:
     * (date)_(phone).(extension). createFile adds the extension of the mime type.
     */
    static DocumentFile getFile(Context context, String phoneNumber) {
        // Locale.US keeps the 14 digits ASCII under any device locale, so MainActivity's \d{14}
        // pattern still matches.
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // A null number leaves the name ending in '_', which Recording reads back as an empty
        // phone.
        String name = date + "_" + (phoneNumber == null ? "" : phoneNumber);
        return getStorageFolder(context).createFile(getMimeType(), name);
    }

    /**
     * The mime type of the stored output format; its codes are MediaRecorder.OutputFormat's.
     */
    private static String getMimeType() {
        String outputFormat = UserPreferences.getOutputFormat();
        // Only the code after the first '-' counts: 'Mpeg 4-2' gives '2', so audio/mp4. A value
        // without '-' is taken whole, because indexOf gives -1.
        switch (outputFormat.substring(outputFormat.indexOf('-') + 1)) {
            case "0": // DEFAULT writes 3GPP
            case "1": // THREE_GPP
                return "audio/3gpp";
            case "2": // MPEG_4
                return "audio/mp4";
            case "3": // AMR_NB
                return "audio/amr";
            case "4": // AMR_WB
                return "audio/amr-wb";
            case "9": // WEBM
                return "video/webm";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * A readable size, such as "1.5 GB".
     */
    static String addUnits(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until below 1024 or at TB: 1610612736 B gives 1572864 KB, then 1536 MB,
        // then 1.5 GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Free bytes in the folder at path.
     */
    static long getFreeSpaceAvailable(String path) {
        // A path that names no partition gives 0 rather than an exception.
        return new File(path).getUsableSpace();
    }
}
