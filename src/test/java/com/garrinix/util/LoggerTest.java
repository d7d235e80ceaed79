/*
 * Checks that Logger.start configures log4j from a given properties file, and that MsgLocking,
 * which logs through it, takes and releases a lock file. The file appender writes each event as
 * its category name followed by the message, and the final assertions search for that form.
 */
package com.garrinix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void log4jFileConfiguresTheLockLog() throws Exception {
        File dir = Files.createTempDirectory("logger").toFile();
        File out = new File(dir, "garrinix.log");
        File conf = new File(dir, "log4j.properties");
        Files.write(conf.toPath(), ("log4j.rootLogger=DEBUG, F\n"
                + "log4j.appender.F=org.apache.log4j.FileAppender\n"
                + "log4j.appender.F.File=" + out.getAbsolutePath().replace('\\', '/') + "\n"
                + "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
                + "log4j.appender.F.layout.ConversionPattern=%c %m%n\n").getBytes(StandardCharsets.ISO_8859_1));
        Logger.start(conf.getPath());

        MsgLocking lock = new MsgLocking(dir.getPath(), "queue");
        // Taking the lock creates queue.lck in the given folder.
        assertTrue(lock.lock());
        assertTrue(new File(dir, "queue.lck").exists());
        // a second lock on the file waits until the first is released
        MsgLocking second = new MsgLocking(dir.getPath(), "queue");
        // The second lock blocks inside this thread: after 500 ms it must still be alive, and
        // releasing the first lock lets it finish within 5 seconds.
        Thread waiting = new Thread(second::lock);
        waiting.start();
        waiting.join(500);
        assertTrue(waiting.isAlive());
        lock.release();
        waiting.join(5000);
        assertFalse(waiting.isAlive());
        second.release();
        // Once both locks are released the lock file is gone.
        assertFalse(new File(dir, "queue.lck").exists());

        new Logger().info("through the wrapper");
        String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // MsgLocking's own entries carry its class name as category, while the Logger wrapper
        // writes under com.garrinix.
        assertTrue(s, s.contains("com.garrinix.util.MsgLocking Entering lockNonBlocking"));
        assertTrue(s, s.contains("com.garrinix through the wrapper"));
    }
}
