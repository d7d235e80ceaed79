/*
 * Checks ClientConnectionPool's limits and recovery. The pool for the site grows to
 * TestInstall.MAX_CONN connections and then throws OutOfConnectionsException. A connection closed
 * while held is freed, marked by a cleanup pass, and replaced by a fresh open connection on the
 * next request. A second pool, on a driver whose connections refuse to change autocommit, must
 * never hand such a connection out. The test reaches the site's pool through reflection so it can
 * run cleanup directly instead of waiting for the cleanup thread.
 */
package com.garrinix.persist.clientpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrinix.saba3.db.OutOfConnectionsException;
import com.garrinix.testutil.TestInstall;
import com.garrinix.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientConnectionPoolTest {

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
    public void growsToMaxAndRecyclesAClosedConnection() throws Exception {
        Set<Connection> held = new HashSet<>();
        // Holding every connection at once forces the pool to its maximum, and the set size shows
        // each one is distinct.
        for (int i = 0; i < TestInstall.MAX_CONN; i++) {
            held.add(ClientConnectionPoolManager.getConnection(SITE));
        }
        assertEquals(TestInstall.MAX_CONN, held.size());
        try {
            ClientConnectionPoolManager.getConnection(SITE);
            fail("the pool grew past dbMaxConn");
        } catch (OutOfConnectionsException expected) {
        }

        // one physical connection dies while held, and is handed back
        SabaDbConnection dead = (SabaDbConnection) held.iterator().next();
        // Closes the physical connection while the pool still counts it as in use, then returns
        // it.
        dead.closeConnection();
        ClientConnectionPoolManager.freeConnection(SITE, dead);
        held.remove(dead);

        // the cleanup thread's pass marks the slot, and the next request reopens it
        pool().cleanup();
        Connection fresh = ClientConnectionPoolManager.getConnection(SITE);
        // The reopened connection must be a new object and usable, shown by a query on
        // tpt_config_info.
        assertNotSame(dead, fresh);
        assertFalse(fresh.isClosed());
        try (Statement s = fresh.createStatement(); ResultSet rs = s.executeQuery("select count(*) from tpt_config_info")) {
            assertTrue(rs.next());
        }
        held.add(fresh);
        // Every held connection is freed so the pool is at rest for later tests.
        for (Connection c : held) {
            ClientConnectionPoolManager.freeConnection(SITE, c);
        }
    }

    @Test
    public void aConnectionThatCannotResetAutocommitIsNotHandedOut() throws Exception {
        // a database whose connections refuse to change autocommit
        Driver refusing = new org.h2.Driver() {
            public Connection connect(String url, Properties info) throws SQLException {
                // Returning null for another URL lets DriverManager move on to other drivers.
                if (!acceptsURL(url)) {
                    return null;
                }
                Connection c = super.connect(TestInstall.url(), info);
                return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (p, m, a) -> {
                    if (m.getName().equals("setAutoCommit")) {
                        throw new SQLException("autocommit cannot change");
                    }
                    try {
                        return m.invoke(c, a);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
            }
            public boolean acceptsURL(String url) {
                return url.equals("jdbc:refusing:");
            }
        };
        // The driver is registered so the pool can find it by URL through DriverManager.
        DriverManager.registerDriver(refusing);
        ClientConnectionPool pool = new ClientConnectionPool("org.h2.Driver", "jdbc:refusing:", TestInstall.DB_USER,
                TestInstall.DB_PASSWORD, 1, 1, 60, 30, new Log(new File(TestInstall.home(), "refusing.log").getPath()));
        try {
            pool.getConnection();
            // The only connection cannot have its autocommit reset, so the request must end in
            // OutOfConnectionsException.
            fail("a connection whose entry went offline was handed out");
        } catch (OutOfConnectionsException expected) {
        } finally {
            // The pool is destroyed and the driver deregistered even on failure, so neither
            // outlives this test.
            pool.destroy();
            DriverManager.deregisterDriver(refusing);
        }
    }

    private static ClientConnectionPool pool() throws Exception {
        // mConnPools is a private static map keyed by site name, read by reflection to reach the
        // site's pool.
        Field f = ClientConnectionPoolManager.class.getDeclaredField("mConnPools");
        f.setAccessible(true);
        return (ClientConnectionPool) ((Map) f.get(null)).get(SITE);
    }
}
