/*
 * Starts the default site's application pool and puts a value in its cache. It then writes one log
 * entry of two trace lines and polls the log file until the second line appears. Finally it checks
 * the pool's start message and both lines in order.
 */
package com.garrinix.saba3.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppLogTest {

    @BeforeClass
    public static void install() throws Exception {
        System.setProperty("saba.install.path", Files.createTempDirectory("applog").toFile().getAbsolutePath());
    }

    @Test
    public void poolStartAndEntriesGoToTheApplicationLog() throws Exception {
        AppPool pool = AppManager.getAppPool("SabaSite");
        pool.putInCache("k", "v");
        assertEquals("v", AppManager.getFromCache("SabaSite", "k"));

        AppLog.openEntry("user1");
        AppLog.trace("user1", "step one");
        AppLog.trace("user1", "step two");
        AppLog.closeEntry("user1");

        File f = new File(AppLog.getLogFileName());
        String s = "";
        // Up to 50 tries 100 ms apart, about five seconds, stopping as soon as the last trace line
        // is in the file.
        for (int i = 0; i < 50 && !s.contains("step two"); i++) {
            Thread.sleep(100);
            // ISO-8859-1 maps every byte to one character, so decoding cannot fail before the
            // contains checks.
            s = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
        }
        assertTrue(s, s.contains("Application pool started."));
        // Traces of one entry are written one after the other, joined by AppLog.kLineSeparator.
        assertTrue(s, s.contains("step one" + AppLog.kLineSeparator + "step two"));
    }
}
