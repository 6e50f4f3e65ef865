/*
 * Plain JUnit, without Robolectric, for how Recording reads a name in FileHelper's scheme (a
 * 14-digit yyyyMMddHHmmss stamp, '_', the phone, the extension) and how it orders recordings.
 */
package app.zalrino;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RecordingTest {

    @Test
    public void readsDateAndPhoneFromTheName() {
        // A leap-day stamp, and a number with a leading '+' that is returned as written.
        Recording recording = new Recording("20240229173005_+395551234.m4a");
        Calendar date = Calendar.getInstance();
        date.setTime(recording.getDate());
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
        assertEquals(29, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, date.get(Calendar.SECOND));
        assertEquals("+395551234", recording.getPhoneNumber());
        // Nothing between '_' and '.' gives an empty string, not null.
        assertEquals("", new Recording("20240229173005_.3ga").getPhoneNumber());
        // A stamp that is not all digits gives a null date, not an exception.
        assertNull(new Recording("notadate123456_5550100.3ga").getDate());
    }

    @Test
    public void sortsOldestFirst() {
        Recording newest = new Recording("20240101000000_3.amr");
        Recording oldest = new Recording("20221231235959_1.amr");
        Recording middle = new Recording("20230615120000_2.amr");
        // Out of order, so the sort must move each one.
        List<Recording> recordings = new ArrayList<>(Arrays.asList(newest, oldest, middle));
        Collections.sort(recordings);
        assertEquals(Arrays.asList(oldest, middle, newest), recordings);
    }
}
