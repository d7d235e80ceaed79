/*
 * Checks that FileStateMonitor reports a file as changed once its modification time moves, and
 * keeps doing so until resetFileChanged records the new stamp for that path.
 */
package com.garrinix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class FileStateMonitorTest {

    @Test
    public void aChangeIsSeenUntilTheStampIsReset() throws Exception {
        File f = File.createTempFile("watched", ".properties");
        f.deleteOnExit();
        String path = f.getAbsolutePath();
        FileStateMonitor.resetFileChanged(path);
        assertFalse(FileStateMonitor.isFileChanged(path));

        // Setting the stamp 5 seconds ahead makes the change visible even where modification times
        // are coarse.
        assertTrue(f.setLastModified(f.lastModified() + 5000));
        assertTrue(FileStateMonitor.isFileChanged(path));
        FileStateMonitor.resetFileChanged(path);
        assertFalse(FileStateMonitor.isFileChanged(path));
    }
}
