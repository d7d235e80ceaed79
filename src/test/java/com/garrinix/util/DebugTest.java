package com.garrinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.testutil.Console;
import com.garrinix.testutil.TestInstall;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Profiling (on by system property, debug off) and debug tracing, both written by log4j to
 * sabaDebug.txt in the working directory, configured from the file Log4Saba writes from its
 * template (log4j rereads it every 10 s).
 */
public class DebugTest {

    private static final String SITE = "SabaSite";

    @BeforeClass
    public static void install() {
        TestInstall.create();
        System.setProperty("com.garrinix.util.Debug.profile", "true");
        // a fresh working folder: no configuration for log4j to read yet
        new File("tempconfig.properties").delete();
        new File(Debug.getDeveloperKey() + "Debug.txt").delete();
    }

    @AfterClass
    public static void stop() {
        Debug.setDynamicDebug(false);
        TestInstall.shutdown();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DebugMemoryThread) t.interrupt();
        }
    }

    @Test
    public void profilesTimedStatementsAndTraces() throws Exception {
        // without the template nothing can be configured: the failure is reported on the console
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(loader) {
            public URL getResource(String name) {
                return name.endsWith("log4sabaconfig.properties") ? null : super.getResource(name);
            }
        });
        String printed;
        try {
            printed = Console.capture(() -> Debug.profile("FinderQueryTime: ", "no template", 1));
        } finally {
            thread.setContextClassLoader(loader);
        }
        assertTrue(printed, printed.contains("Object not supported or template not found"));

        File debugFile = new File(Debug.getDeveloperKey() + "Debug.txt");
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        String s;
        try (Statement st = c.createStatement()) {
            st.execute("select 'timed'");
            // log4j reads the configuration as soon as Log4Saba has written it
            s = new String(Files.readAllBytes(debugFile.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(s, s.contains("FinderQueryTime: select 'timed' took "));
            // the system properties come through the log's writer, flushed every second
            for (int i = 0; i < 30 && !s.contains("System Properties"); i++) {
                Thread.sleep(500);
                s = new String(Files.readAllBytes(debugFile.toPath()), StandardCharsets.ISO_8859_1);
            }
        } finally {
            mgr.freeConnection(c);
        }
        assertTrue(s, s.contains("System Properties"));

        Debug.setDynamicDebug(true);
        Debug.trace("a debug trace line");
        s = new String(Files.readAllBytes(debugFile.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(s, s.contains("com.garrinix.permeta.business - a debug trace line"));
    }

    @Test
    public void aTemplateMayStartWithAProperty() throws Exception {
        // the shipped template without its comment, as a custom template in the working folder
        File custom = new File("log4sabaconfig.properties");
        String shipped = new String(getClass().getResourceAsStream("log4sabaconfig.properties").readAllBytes(),
                StandardCharsets.ISO_8859_1);
        Files.write(custom.toPath(), shipped.replaceAll("(?m)^#.*\n", "").getBytes(StandardCharsets.ISO_8859_1));
        Debug.mProperties.clear();
        try {
            new Log4Saba("com.garrinix.util");
            assertEquals("DEBUG, Log4Saba", Debug.mProperties.getProperty("log4j.logger.com.garrinix"));
        } finally {
            custom.delete();
            Debug.mProperties.clear();
        }
    }
}
