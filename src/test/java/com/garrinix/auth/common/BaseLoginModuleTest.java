/*
 * Checks that a proxy login whose check cannot load its message text fails with a proxy-check
 * error and gives back the database connection it took, comparing the in-use count before and
 * after.
 */
package com.garrinix.auth.common;

import static com.garrinix.testutil.TestLogin.connectionsInUse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrinix.testutil.TestInstall;

import java.sql.Connection;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaseLoginModuleTest {

	@BeforeClass
	public static void setUp() {
		TestInstall.create();
	}

	@AfterClass
	public static void tearDown() {
		TestInstall.shutdown();
	}

	private static void login(String name, String password) throws LoginException {
		new LoginContext("jboss-client", null, new UsernamePasswordCallbackHandler(name, password), new SabaConfiguration()).login();
	}

	/** A proxy check that cannot read its SQL (message 70134) frees the connection it took. */
	@Test
	public void failedProxyCheckFreesItsConnection() throws Exception {
		// An ordinary login first, while message 70134 still exists, showing the name and password
		// are good before the failing case.
		login("SabaSite{sep}en_US{sep}jdoe", "secret1");
		try (Connection c = TestInstall.connect()) {
			c.createStatement().execute("delete from fgt_mesg_table where mesg_id = 70134");
		}
		// Read after the delete's own connection is closed, so the baseline holds only connections
		// in use elsewhere.
		int inUse = connectionsInUse();
		try {
			login("SabaSite{sep}en_US{sep}jdoe{sep}asmith", "secret1");
			fail();
		} catch (LoginException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to verify the proxy check"));
		}
		assertEquals(inUse, connectionsInUse());
	}
}
