package com.garrinix.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrinix.persist.business.ConnectionManagerConnection;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.testutil.TestInstall;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The check each application server's connection test runs (one JVM per server, as BaseEJBServer
 * picks its adapter once): the site's connection comes through the server's factory from the
 * DataSource the stand-in naming service (stubs/java/stub/naming) holds under the server's name.
 */
public abstract class EJBServerConnectionCheck {

    private static final String SITE = "SabaSite";
    private static Connection sHandedOut;

    /** For the subclass's {@code @BeforeClass}: runs the server named by adapter, its DataSource bound as jndiName. */
    protected static void server(String adapter, String jndiName) throws Exception {
        TestInstall.create();
        System.setProperty("com.garrinix.ejb.adapter", adapter);
        System.setProperty("com.garrinix.ejb.sameJVM", "true");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "stub.naming.MemoryContextFactory");
        DataSource site = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
            new Class<?>[] { DataSource.class }, (proxy, method, args) -> {
                if (!method.getName().equals("getConnection")) {
                    throw new UnsupportedOperationException(method.getName());
                }
                return sHandedOut = TestInstall.connect();
            });
        new InitialContext().rebind(jndiName, site);
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    @Test
    public void siteConnectionComesFromTheServer() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        assertSame(sHandedOut, ((ConnectionManagerConnection) c).getWrappedConnection());
        ResultSet rs = c.createStatement().executeQuery("select id from tpt_config_info");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        mgr.freeConnection(c);
        assertTrue(sHandedOut.isClosed());
    }
}
