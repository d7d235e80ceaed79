/*
 * Checks BaseDataBaseUtil against the test install's database: stored messages run by number with
 * their bind values, a row of fgt_mesg_custom_map that sends one message number to another, and
 * the rewriting of bind markers in SQL text. The install is created once before the tests and shut
 * down after them. Each test takes its connection from a ConnectionManagerDelegate for the site
 * and frees it in a finally block, so a failed assertion does not leave the connection handed out.
 */
package com.garrinix.util;

import static org.junit.Assert.assertEquals;

import com.garrinix.finder.SecurityFinder;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.testutil.TestInstall;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaseDataBaseUtilTest {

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
    public void executesStoredSqlWithBinds() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        try {
            // message 1012, type 2, @001
            Vector rows = BaseDataBaseUtil.executeFgSql(c, SITE, 1012, new Object[] {"jdoe"});
            // Each result is a Vector of rows, and each row is a Vector of column values, read
            // here by position.
            assertEquals(1, rows.size());
            Vector row = (Vector) rows.elementAt(0);
            assertEquals("emplo000000000000002", row.elementAt(0));
            assertEquals("5b11618c2e44027877d0cd0921ed166b9f176f50587fc91e7534dd2946db77d6", row.elementAt(2));

            // message 70134, type 200, @@001 and @@002: jdoe may act for asmith, not the reverse
            Vector allowed = BaseDataBaseUtil.executeMessage(c, SITE, SecurityFinder.kProxyVerificationID, new Object[] {"asmith", "jdoe"});
            // The verification query gives one row whose first column is "1" when the pair is
            // allowed, so swapping the two binds gives "0" and the order of the array matters.
            assertEquals("1", ((Vector) allowed.elementAt(0)).elementAt(0));
            Vector refused = BaseDataBaseUtil.executeMessage(c, SITE, SecurityFinder.kProxyVerificationID, new Object[] {"jdoe", "asmith"});
            assertEquals("0", ((Vector) refused.elementAt(0)).elementAt(0));
        } finally {
            mgr.freeConnection(c);
        }
    }

    @Test
    public void customMapRedirectsAMessage() throws Exception {
        try (Connection plain = TestInstall.connect(); Statement s = plain.createStatement()) {
            // The row is left in place after the test, so later tests in this class also see it.
            s.executeUpdate("insert into fgt_mesg_custom_map values (99001, 2, 1012, 2)");
        }
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        try {
            // Through the mapping row, asking for 99001 runs the SQL of message 1012, so binding
            // asmith returns asmith's employee id instead of jdoe's.
            Vector rows = BaseDataBaseUtil.executeFgSql(c, SITE, 99001, new Object[] {"asmith"});
            assertEquals("emplo000000000000003", ((Vector) rows.elementAt(0)).elementAt(0));
        } finally {
            mgr.freeConnection(c);
        }
    }

    @Test
    public void userPreferenceBindTakesItsOwnNumber() throws Exception {
        // one condition: locale @@002, locale sort @@003, tenant @@004, user preference @@005,
        // then the domains from @@006
        String sql = BaseDataBaseUtil.replaceSQLWithBind(
                "select a from t where b = @@001 and t = @@200 and p = @300 and d in (@001)", 1, 2, SITE, false);
        // Traced from the comment above: @@001 is kept, the tenant marker @@200 becomes @@004, the
        // user preference @300 becomes @@005, and @001 turns into a list of two binds, @@006 and
        // @@007.
        assertEquals("select a from t where b = @@001 and t = @@004 and p = @@005 and d in (@@006,@@007)", sql);

        // replaceUserPreferenceBind instead puts the quoted value itself where @300 stood and
        // leaves the rest of the text unchanged.
        assertEquals("where p = 'fr' and q = 1",
                BaseDataBaseUtil.replaceUserPreferenceBind("where p = @300 and q = 1", "fr"));
    }
}
