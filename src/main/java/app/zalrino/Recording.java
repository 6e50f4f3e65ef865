package app.zalrino;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recordings are files, but we don't need all the power of a file, so this is a lightweight
 * container for basic audio recording details.
 */
class Recording implements Comparable<Recording> {
    /**
     * Used for sorting
     */
    private Date date;
    private String userName;
    /**
     * The default date parser
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.US);
    private final String fileName;
    private final String phoneNumber;

    /**
     * Remember the file name scheme: (date)(separator)(phone).(extension)
     * @param fileName the recording file name
     */
    public Recording(String fileName) {
        this.fileName = fileName;
        // Name layout: the first 14 characters are the yyyyMMddHHmmss timestamp, character 14 is a
        // separator, and the phone runs from index 15 to the first dot. A name shorter than 14
        // characters throws. An unparsable timestamp leaves date null.
        String dateStr = fileName.substring(0, 14);
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        phoneNumber = fileName.substring(15, fileName.indexOf('.'));
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public int compareTo(@NonNull Recording another) {
        // Sorts ascending, oldest recording first; a name with no parsable date sorts first.
        if (date == null || another.date == null) {
            return date == another.date ? 0 : date == null ? -1 : 1;
        }
        return date.compareTo(another.date);
    }
}
