/*
 * Checks Log and Timer writing to files under a fresh saba.install.path. Entries reach the file
 * through the log's writer thread, so the tests poll the file instead of reading it once. It also
 * covers a log with no file and a log whose folder cannot be made. It also checks that a path can
 * be held by one unshared Log at a time until that log is closed.
 */
package com.garrinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrinix.exception.FatalException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class LogTest {

    private static File sDir;

    @BeforeClass
    public static void install() throws Exception {
        sDir = Files.createTempDirectory("logtest").toFile();
        System.setProperty("saba.install.path", sDir.getAbsolutePath());
    }

    /** Waits for the log's writer thread to put the text in the file. */
    static String waitFor(File f, String text) throws Exception {
        // Starting empty makes the loop read at least once. It gives up after 50 tries of 100 ms,
        // about five seconds, and returns what the file last held, so the caller's assertion shows
        // it.
        String s = "";
        for (int i = 0; i < 50 && !s.contains(text); i++) {
            Thread.sleep(100);
            s = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
        }
        return s;
    }

    @Test
    public void entriesAndTimerReachTheFile() throws Exception {
        File f = new File(sDir, "sub/app.log");
        Log log = new Log(f.getPath());
        assertEquals(f.getPath(), log.getFileName());
        try {
            // The first log still holds the path, so a second one on it fails with a
            // FatalException.
            new Log(f.getPath());
            fail("a second unshared log on the same file");
        } catch (FatalException expected) {
        }
        log.logEntry("plain entry");
        // Two traces under the same key are written together as one entry, joined by the line
        // separator, once closeEntry is called for that key.
        log.trace("req", "first of entry");
        log.trace("req", "second of entry");
        log.closeEntry("req");
        Timer timer = new Timer(log);
        timer.startTimer();
        timer.stopTimer();
        // The timer is stopped right after it starts, so the total is under a second and prints
        // beginning with 0.
        timer.showTotalTime("total seconds:");
        log.close();
        // Waiting for the last text written means the earlier entries are already in the file.
        String s = waitFor(f, "total seconds: 0");
        assertTrue(s, s.contains(" plain entry"));
        assertTrue(s, s.contains("first of entry" + Log.kLineSeparator + "second of entry"));
        assertTrue(s, s.contains("total seconds: 0"));

        // closing frees the name, and a long message keeps its first character
        Log again = new Log(f.getPath());
        // Growing the text past 1024*1024 characters makes the log write it behind the label
        // "Found a large allocation :: ", with the leading X still in place.
        StringBuilder big = new StringBuilder("X");
        while (big.length() <= 1024 * 1024) big.append("y");
        again.logEntry(big.toString(), false);
        again.close();
        s = waitFor(f, "Found a large allocation :: ");
        assertTrue(s.startsWith("Found a large allocation ::  Xyyy"));
    }

    @Test
    public void aLogWithoutAFileTakesEveryCallAndKeepsNothing() throws Exception {
        Log none = new Log();
        none.logStackTrace(new Exception("no file"));
        assertNull(none.getPrintWriter());
        none.close();

        // the log's folder is a plain file, so the log cannot be opened
        File plain = new File(sDir, "plain");
        plain.createNewFile();
        Log unopened = new Log(new File(plain, "x.log").getPath());
        unopened.logEntry("goes nowhere");
        Field writer = Log.class.getDeclaredField("mWriter");
        writer.setAccessible(true);
        // The writer's cacheWriter buffer, read by reflection, stays empty, so the entry is not
        // held back for a file that never opened.
        Object logWriter = writer.get(unopened);
        Field buffer = logWriter.getClass().getDeclaredField("cacheWriter");
        buffer.setAccessible(true);
        assertEquals("", buffer.get(logWriter).toString());
        unopened.close();
        // Closing a second time must not throw.
        unopened.close();
    }
}
