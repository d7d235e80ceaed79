/*
 * Exercises ConnectionManagerDelegate against the test install's database. A connection is wrapped
 * along with the statements it prepares, and freeing it twice is harmless. A freed physical
 * connection is handed out again. The cleanup cycle must cope with the default site. The database
 * identifier is written to tpt_config_info once and read back the same.
 */
package com.garrinix.persist.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrinix.testutil.Console;
import com.garrinix.testutil.TestInstall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionManagerDelegateTest {

    private static final String SITE = "SabaSite";

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    @Test
    public void obtainUseAndFreeTwice() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        // The manager hands out wrapper objects, and statements prepared on them are wrapped too.
        assertTrue(c instanceof ConnectionManagerConnectionImpl);
        PreparedStatement ps = c.prepareStatement("select id from tpt_config_info where id = ?");
        assertTrue(ps instanceof PreparedStatementImpl);
        ps.setInt(1, 1);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        // The statement is closed through the manager before the connection is freed.
        ConnectionManagerDelegate.closeStatement(ps, c);

        mgr.freeConnection(c);
        mgr.freeConnection(c); // a repeated free returns quietly

        // the freed pooled connection is handed out again
        Connection again = mgr.getConnection(SITE);
        // Comparing the wrapped connections shows the pool reused the one freed above rather than
        // opening another.
        assertSame(((ConnectionManagerConnection) c).getWrappedConnection(),
                ((ConnectionManagerConnection) again).getWrappedConnection());
        mgr.freeConnection(again);
    }

    /** The default site is not in sites.properties; the cleanup cycle must still read its timeout. */
    @Test
    public void cleanupHandlesTheDefaultSite() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection held = mgr.getConnection(SITE);
        // A connection is held while cleanup runs, so it has a live site entry to visit. Any
        // printed text containing "Error" fails the test.
        String printed = Console.capture(() -> ConnectionManagerDelegate.cleanup());
        assertFalse(printed, printed.contains("Error"));
        mgr.freeConnection(held);
    }

    @Test
    public void uniqueIdentifierIsWrittenOnceAndReadBack() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        String id;
        try {
            id = DatabaseIdentifier.getUniqueIdentifier(SITE, c);
            assertNotNull(id);
            // The identifier returned must be the one stored in the database.
            assertEquals(id, DatabaseIdentifier.getIdentifierFromDb(c));
        } finally {
            mgr.freeConnection(c);
        }
        // A plain connection, outside the manager, confirms the identifier was actually written to
        // tpt_config_info.
        try (Connection plain = TestInstall.connect(); Statement s = plain.createStatement();
             ResultSet rs = s.executeQuery("select db_unique_id from tpt_config_info")) {
            assertTrue(rs.next());
            assertEquals(id, rs.getString(1));
        }
    }
}
