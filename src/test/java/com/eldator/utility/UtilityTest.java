/*
 * Checks the static helpers in Utility, one rule per test, by calling them directly with fixed
 * inputs. The rules are date conversion between the server, picker and stored forms, splitting
 * reminder dates and 12-hour times into alarm fields, weekday-to-page mapping, holiday month
 * titles, e-mail checks and the OTP request key. No server or screen is involved.
 */
package com.eldator.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date, time and key rules that the screens and the server calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void serverDatesBecomeTheScreensDates() {
        // A yyyy-MM-dd value comes back as dd-MM-yyyy. The next two asserts add that null gives
        // null, and text that is not a date is returned unchanged instead of throwing.
        assertEquals("05-06-2024", Utility.changeDateFormat("2024-06-05"));
        assertNull(Utility.changeDateFormat(null));
        assertEquals("unknown", Utility.changeDateFormat("unknown"));
    }

    @Test
    public void notificationDatesAreStoredInOneSortableForm() throws Exception {
        // What the server sends stays parseable as the server's form.
        String server = Utility.getDateAndTimeformat("2024-06-05 21:05:00");
        // SimpleDateFormat.parse throws ParseException when the text does not fit the pattern,
        // which fails the test. So this line alone is the assertion.
        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).parse(server);
        // A picked date-time becomes the stored form, which SentScreen sorts on, and stays so.
        String picked = Utility.getDateAndTimeformat("05-06-2024 09:05 PM");
        // Converting the stored form again must give it back unchanged, so values that are already
        // converted can be passed through a second time.
        assertEquals(picked, Utility.getDateAndTimeformat(picked));
        // The picked text read as dd-MM-yyyy is 5 June 2024, 21:05. The stored text read with the
        // stored pattern must give that same Date, so no part of the time is lost.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).parse("05-06-2024 09:05 PM"),
                new SimpleDateFormat("MMM d ''yy 'at' hh:mm a", Locale.getDefault()).parse(picked));
    }

    @Test
    public void reminderPartsGiveTheAlarmsDayAndHour() {
        assertArrayEquals(new String[]{"5", "6", "2024"}, Utility.getDateSpecificArray("5-6-2024"));
        // Minutes may lack a leading zero, and PM adds 12 ("9:5 PM" gives 21 and 5). 12 AM becomes
        // hour 0 and 12 PM stays 12, the two cases where simply adding 12 for PM would be wrong.
        assertArrayEquals(new String[]{"21", "5"}, Utility.getTimeSpecificArray("9:5 PM"));
        assertArrayEquals(new String[]{"0", "30"}, Utility.getTimeSpecificArray("12:30 AM"));
        assertArrayEquals(new String[]{"12", "0"}, Utility.getTimeSpecificArray("12:00 PM"));
    }

    @Test
    public void weekdaysMapToTimetablePagesFromMonday() {
        // Calendar numbers Sunday 1, Monday 2 and Saturday 7. The pages start at Monday, so Monday
        // maps to 0, Saturday to 5, and Sunday wraps round to 6.
        assertEquals(0, Utility.getCalenderDayOfWeek(Calendar.MONDAY));
        assertEquals(5, Utility.getCalenderDayOfWeek(Calendar.SATURDAY));
        assertEquals(6, Utility.getCalenderDayOfWeek(Calendar.SUNDAY));
    }

    @Test
    public void holidaysAreGroupedByMonth() {
        // The title comes from the date after the underscore: 26-Jan-2025 gives "January 2025".
        assertEquals("January 2025", Utility.returnsMonthName("101", "101_26-Jan-2025"));
    }

    @Test
    public void emailAddressesAreChecked() {
        assertTrue(Utility.isValid("anita.sharma@greenvalley.example"));
        assertFalse(Utility.isValid("anita.sharma"));
        // A null address gives false rather than an exception.
        assertFalse(Utility.isValid(null));
    }

    @Test
    public void otpKeyDependsOnActionAndSchool() {
        String key = Utility.GetApplicationKeyMainAuth("requestLoginOtp", "Green Valley");
        // The key is always 32 characters and repeats for equal inputs. Changing only the action,
        // or only the school name, must change it.
        assertEquals(32, key.length());
        assertEquals(key, Utility.GetApplicationKeyMainAuth("requestLoginOtp", "Green Valley"));
        assertNotEquals(key, Utility.GetApplicationKeyMainAuth("verifyLoginOtp", "Green Valley"));
        assertNotEquals(key, Utility.GetApplicationKeyMainAuth("requestLoginOtp", "Sunrise"));
    }
}
