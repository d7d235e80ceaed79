/*
 * Checks the counting of message lookups. While collection is on, each BaseMessage.RetrieveMessage
 * call, or direct incrementCount, adds one to a count per number and second value. Turning
 * collection off flushes the counts to a log file under the install's log/msgHitsLog and empties
 * them. Counts must stay exact when several threads add to them at once. Both tests end by
 * flushing, so counts from one test cannot leak into the other.
 */
package com.garrinix.msghits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrinix.msg.BaseMessage;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.testutil.TestInstall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MsgHitsTest {

    private static final String SITE = "SabaSite";

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    /** Turning collection off flushes the counts; returns the newest log once it holds text. */
    private static String flush(String text) throws Exception {
        // Turning collection off is what triggers the flush, so callers must have turned it on
        // before.
        MsgHitsUtil.setMsgHitStatus(false);
        File dir = new File(MsgHitsLogger.getLogDir());
        // The log directory must sit under the test install's home, not the working directory.
        assertEquals(new File(TestInstall.home(), "log/msgHitsLog").getAbsolutePath(), dir.getAbsolutePath());
        String s = "";
        // Polls every 100 ms, up to 30 times, for the expected text, since the file may be written
        // after the status change returns. If it never appears, the last content read is returned
        // and the caller's assertion fails.
        for (int i = 0; i < 30 && !s.contains(text); i++) {
            Thread.sleep(100);
            File newest = null;
            for (File f : dir.listFiles()) {
                // With >=, a file that ties on modification time and is listed later wins, so the
                // newest write is read even when a second flush reuses a file.
                if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
            }
            s = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.ISO_8859_1);
        }
        return s;
    }

    @Test
    public void hitsAreCountedAndFlushedToTheInstallLog() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        try {
            MsgHitsUtil.setMsgHitStatus(true);
            // Each lookup counts under its message number and second argument: 70134-200 once and
            // 1012-2 twice.
            BaseMessage.RetrieveMessage(c, 70134, 200);
            BaseMessage.RetrieveMessage(c, 1012, 2);
            BaseMessage.RetrieveMessage(c, 1012, 2);
            // The details list is ordered by key text, so "1012-2" comes before "70134-200".
            assertEquals("[MessageHits:- 1012-2 : 2, MessageHits:- 70134-200 : 1]", MsgHitsUtil.getMsgHitsDetails().toString());
            String s = flush("70134-200");
            assertTrue(s, s.contains(" MessageHits:- 1012-2 : 2" + System.lineSeparator()));
            assertTrue(s, s.contains(" MessageHits:- 70134-200 : 1"));
            // Flushing clears the counts, so the next round starts from zero.
            assertTrue(MsgHitsUtil.getMsgHitsDetails().isEmpty());

            // a second flush (usually within the same minute, so to the same file name)
            MsgHitsUtil.setMsgHitStatus(true);
            BaseMessage.RetrieveMessage(c, 70004, 200);
            // The second flush must again contain the new hit, even though it may go to the same
            // file name as the first.
            s = flush("70004-200");
            assertTrue(s, s.contains(" MessageHits:- 70004-200 : 1"));
        } finally {
            mgr.freeConnection(c);
        }
    }

    @Test
    public void hitsCountedByManyThreadsAreAllKept() throws Exception {
        MsgHitsUtil.setMsgHitStatus(true);
        // Four tasks of 100000 increments each give 400000 for 1012-2 only if no increment is lost
        // between threads.
        Callable<Object> count = () -> {
            for (int i = 0; i < 100000; i++) {
                MsgHitsUtil.incrementCount(1012, 2);
            }
            return null;
        };
        ExecutorService threads = Executors.newFixedThreadPool(4);
        for (Future<Object> f : threads.invokeAll(Collections.nCopies(4, count))) {
            // get() waits for each task and rethrows any failure, so all increments are done
            // before the count is checked.
            f.get();
        }
        threads.shutdown();
        assertEquals("[MessageHits:- 1012-2 : 400000]", MsgHitsUtil.getMsgHitsDetails().toString());
        // Flushes here so these counts do not show up in the other test's details.
        flush("1012-2 : 400000");
    }
}
