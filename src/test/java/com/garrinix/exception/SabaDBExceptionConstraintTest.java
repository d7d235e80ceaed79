package com.garrinix.exception;

import static org.junit.Assert.assertEquals;

import com.garrinix.testutil.TestInstall;

import java.sql.SQLException;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SabaDBExceptionConstraintTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    /**
     * A unique-constraint error naming the constraint by number, schema and table: message 70289
     * finds its name in the database, and the name selects the text of the duplicate bundle. Each
     * lookup gives its connection back, so more lookups than the pool holds all succeed.
     */
    @Test
    public void constraintErrorBecomesItsMessage() throws Exception {
        SQLException e = new SQLException("DB2 SQL Error: SQLCODE=-803, SQLSTATE=23505, SQLERRMC=2;PUBLIC.FGT_PERSON", "23505", -803);
        for (int i = 0; i <= TestInstall.MAX_CONN; i++) {
            assertEquals("(1026) A record with the same values already exists. The value of the user name must be unique.",
                    new SabaDBException(e, 1).getMessage(Locale.US));
        }
    }
}
