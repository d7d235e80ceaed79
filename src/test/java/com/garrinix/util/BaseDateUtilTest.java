/*
 * Checks BaseDateUtil's date, time, number and currency formatting and SabaBigDecimal's rounding,
 * each against fixed strings for Locale.US and Locale.GERMANY. Before the tests only
 * saba.install.path is set, to a fresh temporary folder. One test runs two threads against the
 * formatter caches. It shows that a shared time formatter gives correct output under concurrent
 * use, and that the number formatter for each pattern is built once and then returned as the same
 * object.
 */
package com.garrinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.garrinix.exception.SabaException;

import java.nio.file.Files;
import java.text.ParsePosition;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class BaseDateUtilTest {

    @BeforeClass
    public static void install() throws Exception {
        System.setProperty("saba.install.path", Files.createTempDirectory("dates").toFile().getAbsolutePath());
    }

    @Test
    public void datesInTwoLocales() throws Exception {
        // GregorianCalendar months count from zero, so 5 is June: these are 3 June 2024 at 14:30
        // and midnight on 8 June 2024.
        Date monday = new GregorianCalendar(2024, 5, 3, 14, 30).getTime();
        Date saturday = new GregorianCalendar(2024, 5, 8).getTime();
        // The expected text puts the month name in capitals, and in this pattern DD gives the day
        // of the month, 03, not the day of the year.
        assertEquals("Monday, JUN 03 2024", BaseDateUtil.getDateDisplayString("EEEE, MMM DD YYYY", Locale.US, monday, null));
        // Under Locale.GERMANY the day names still come out in English, as "Saturday" here and
        // "Sun" below.
        assertEquals("Saturday 08.06.2024", BaseDateUtil.getDateDisplayString("EEEE dd.MM.yyyy", Locale.GERMANY, saturday, null));
        assertEquals("Sun", BaseDateUtil.getDateDisplayString("EEE", Locale.GERMANY, new GregorianCalendar(2024, 5, 9).getTime(), null));
        // With "HH:mm A", 14:30 prints as "02:30 PM", so HH here gives a 12-hour hour and A the
        // AM/PM marker.
        assertEquals("02:30 PM", BaseDateUtil.getTimeFormatter(Locale.US, "HH:mm A").format(new java.sql.Time(monday.getTime())));
        // Text that matches no part of the pattern gives null instead of an exception.
        assertNull(BaseDateUtil.getTimeFormatter(Locale.US, "HH:mm A").parse("noon", new ParsePosition(0)));

        // The standard string is month, day and year: 8 June gives 06/08/2024, and parsing it
        // returns the same instant.
        assertEquals("06/08/2024", BaseDateUtil.getDateStandardString(saturday));
        assertEquals(saturday.getTime(), BaseDateUtil.getDateFromString("06/08/2024").getTime());
        try {
            // 30 February does not exist, and the parse rejects it with a SabaException instead of
            // rolling it into March.
            BaseDateUtil.getDateFromString("02/30/2021");
            fail("an invalid date parsed");
        } catch (SabaException expected) {
        }
    }

    @Test
    public void formattersSharedByTwoThreads() throws Exception {
        final ImmutableTimeFormat time = BaseDateUtil.getTimeFormatter(Locale.US, "HH:mm:ss");
        // Thread 0 fills the even slots and thread 1 the odd ones, so no slot is written twice and
        // each pattern "#."+i is asked for once while the threads run.
        final Object[] cached = new Object[40000];
        final int[] wrongTimes = new int[2];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int first = t;
            threads[t] = new Thread() {
                public void run() {
                    for (int i = first; i < cached.length; i += 2) {
                        cached[i] = BaseDateUtil.getNumberFormatter(Locale.US, "#." + i);
                        // Thread 0 formats times at 10 o'clock and thread 1 at 11, with the
                        // seconds cycling from 10 to 59, so output mixed up between threads would
                        // differ from Time.toString.
                        java.sql.Time at = java.sql.Time.valueOf((10 + first) + ":00:" + (10 + i % 50));
                        if (!time.format(at).equals(at.toString())) {
                            wrongTimes[first]++;
                        }
                    }
                }
            };
            threads[t].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // The counts are read only after join, which makes the threads' writes to both arrays
        // visible here.
        assertEquals(0, wrongTimes[0] + wrongTimes[1]);
        for (int i = 0; i < cached.length; i++) {
            // assertSame requires each pattern asked for again to return the very object a thread
            // cached, so all 40000 entries were kept.
            assertSame(cached[i], BaseDateUtil.getNumberFormatter(Locale.US, "#." + i));
        }
    }

    @Test
    public void numbersAndCurrencyInTwoLocales() {
        assertEquals("3.5", BaseDateUtil.getNumberFormatter(Locale.US, "###.##").format(3.5));
        // The German pattern uses the comma as its decimal separator, and the output does too: 3.5
        // gives "3,5".
        assertEquals("3,5", BaseDateUtil.getNumberFormatter(Locale.GERMANY, "###,##").format(3.5));
        // The extra argument 2 forces two fraction digits, so 0.5 prints as "0.50".
        assertEquals("0.50", BaseDateUtil.getNumberFormatter(Locale.US, "###.##", 2).format(0.5));
        assertEquals("1,234.50", BaseDateUtil.getCurrencyFormatter(Locale.US, "#,##0.##").format(1234.5));
        // With one fraction digit, 1234.54 becomes 1.234,5, followed by the given currency code.
        assertEquals("1.234,5 EUR", BaseDateUtil.getCurrencyFormatter(Locale.GERMANY, "#.##0,##", 1, "EUR", null).format(1234.54));
        // Two decimals are kept by cutting, not rounding: 12.349 gives 12.34, not 12.35.
        assertEquals("12.34", new SabaBigDecimal("12.349").toString());
        // 10 divided by 3.339 is about 2.995, and the result shows as 3.00.
        assertEquals("3.00", new SabaBigDecimal("10").divide(new SabaBigDecimal("3.339")).toString());
    }
}
