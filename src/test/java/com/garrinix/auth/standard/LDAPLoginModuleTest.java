/*
 * Starts an UnboundID in-memory directory on a loopback port, loaded from users.ldif, and points
 * the default site's LDAP properties at it with DN lookup on. Logins go through a LDAPLogin entry.
 * Tests cover LDAPUtil's main, binds with good and bad passwords, DN lookup and escaping for names
 * with commas and plus signs, the password cache, and whether LDAPUtil closes its connections,
 * which the directory's access log lets the test count.
 */
package com.garrinix.auth.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrinix.auth.common.PasswordCache;
import com.garrinix.auth.common.SabaConfiguration;
import com.garrinix.auth.common.UsernamePasswordCallbackHandler;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.testutil.Console;
import com.garrinix.testutil.TestInstall;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LDAP logins (LDAPLoginModule through JAAS, LDAPUtil's main) against UnboundID's in-memory
 * directory loaded with stubs/ldap/users.ldif.
 */
public class LDAPLoginModuleTest {

	private static InMemoryDirectoryServer server;
	private static SabaConfiguration config;
	/** Connections the directory has open, from its access log. */
	private static final AtomicInteger connections = new AtomicInteger();

	@BeforeClass
	public static void setUp() throws Exception {
		File install = TestInstall.create();
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=Saba");
		// Port 0 on the loopback address; the chosen port is read back with getListenPort for the
		// provider URL.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		cfg.setAccessLogHandler(new Handler() {
			public void publish(LogRecord r) {
				// Each access-log record of an opened or closed connection moves the count, giving
				// the number open as the directory sees it.
				if (r.getMessage().contains("] CONNECT ")) {
					connections.incrementAndGet();
				} else if (r.getMessage().contains("] DISCONNECT ")) {
					connections.decrementAndGet();
				}
			}
			public void flush() {
			}
			public void close() {
			}
		});
		server = new InMemoryDirectoryServer(cfg);
		// true clears the directory before loading; the LDIF path is taken from the basedir
		// property, or the working directory when it is unset.
		server.importFromLDIF(true, new java.io.File(System.getProperty("basedir", "."), "stubs/ldap/users.ldif").getPath());
		server.startListening();

		Files.writeString(new File(TestInstall.siteProperties(), LDAPUtil.kPropertiesFile).toPath(),
			"providerURL=ldap://127.0.0.1:" + server.getListenPort() + "\nlookupUserDN=true\n");
		File auth = new File(install, "properties/user_auth.config");
		auth.getParentFile().mkdirs();
		Files.writeString(auth.toPath(), "LDAPLogin\n{\n     com.garrinix.auth.standard.LDAPLoginModule required;\n};\n");
		config = new SabaConfiguration();
	}

	@AfterClass
	public static void tearDown() {
		if (server != null) {
			server.shutDown(true);
		}
	}

	private static void login(String user, String password) throws LoginException {
		new LoginContext("LDAPLogin", null, new UsernamePasswordCallbackHandler("SabaSite{sep}en_US{sep}" + user, password), config).login();
	}

	/**
	 * Only FailedLoginException counts as a refusal; any other LoginException escapes and fails
	 * the test.
	 */
	private static void refused(String user, String password) throws LoginException {
		try {
			login(user, password);
			fail(user + "/" + password + " was accepted");
		} catch (FailedLoginException expected) {
		}
	}

	@Test
	public void mainChecksUserAgainstDirectory() throws Exception {
		String printed = Console.capture(() -> LDAPUtil.main(new String[] { "jdoe", "secret" }));
		assertEquals("LDAP considers jdoe/secret valid.", printed.trim());
	}

	@Test
	public void loginBindsAsUser() throws Exception {
		login("jdoe", "secret");
		refused("jdoe", "wrong");
		refused("nobody", "secret");
		// Checked on its own because LDAP treats a simple bind with a DN and an empty password as
		// an unauthenticated bind, not as a failure.
		refused("jdoe", "");
	}

	@Test
	public void loginLooksUpDNOutsidePrefixAndSuffix() throws Exception {
		login("asmith", "pa55");
		refused("asmith", "wrong");
		// the lookup searches the plain name, not the one escaped for a DN
		login("x+y,z", "plus2");
		refused("x+y,z", "wrong");
	}

	@Test
	public void loginEscapesSpecialCharactersInDN() throws Exception {
		// The plus sign and comma must be escaped to form a valid DN for this user.
		login("a+b,c", "plus");
	}

	@Test
	public void cachedPasswordSkipsDirectoryUntilMismatch() throws Exception {
		// The first login caches the password; the directory password is then changed underneath
		// the cache.
		login("jdoe", "secret");
		setPassword("changed");
		try {
			// The cached password still matches, so the old one passes without the directory; a
			// different password goes to the directory and fails, and after that mismatch the old
			// password is refused too.
			login("jdoe", "secret");
			refused("jdoe", "other");
			refused("jdoe", "secret");
		} finally {
			setPassword("secret");
		}
	}

	@Test
	public void oneLDAPUtilLooksUpEachUserAndClosesItsConnections() throws Exception {
		// Baseline taken once earlier tests' connections have had time to close.
		int open = settled();
		LDAPUtil util = new LDAPUtil(SabaSite.get("SabaSite"));
		// both sit below ou=Staff, so both are found by the DN lookup
		assertTrue(util.isValid("asmith", "pa55"));
		assertTrue(util.isValid("x+y,z", "plus2"));
		assertClosed(open);
	}

	/** Waits up to 5 s for the directory to see the connections of earlier tests closed, and counts those still open. */
	private static int settled() throws InterruptedException {
		return awaitOpen(0);
	}

	/** Waits up to 5 s for the directory to see as many connections open as before. */
	private static void assertClosed(int open) throws InterruptedException {
		assertEquals("connections left open", open, awaitOpen(open));
	}

	/** Waits up to 5 s for the directory to see at most this many connections open, and counts those open. */
	private static int awaitOpen(int most) throws InterruptedException {
		// 50 rounds of 100 ms give the 5 s limit; the loop stops as soon as the count is at most
		// most.
		for (int i = 0; i < 50 && connections.get() > most; i++) {
			Thread.sleep(100);
		}
		return connections.get();
	}

	@Test
	public void userContextWalkFindsOnlyTheUserAsked() throws Exception {
		// a filter on cn, so the uid is found by walking the user context
		SabaProperties props = SabaSite.get("SabaSite").getSabaProperties(LDAPUtil.kPropertiesFile);
		props.setValue(LDAPUtil.kFilter, "cn=" + LDAPUtil.kUsernameIDKey);
		try {
			int open = settled();
			LDAPUtil util = new LDAPUtil(SabaSite.get("SabaSite"));
			assertTrue(util.isValid("asmith", "pa55"));
			assertFalse(util.isValid("nobody", "pa55"));
			assertClosed(open);
		} finally {
			// Restored in finally so later tests get the default filter again.
			props.setValue(LDAPUtil.kFilter, LDAPUtil.kDefaultFilterValue);
		}
	}

	@Test
	public void cachedPasswordIsKeptPerSiteAndUser() {
		PasswordCache.cache("SabaSiteA", "b", "secret");
		// Joined without a separator the pairs would read SabaSiteAb and SabaSiteab; a password
		// cached for one site and user must not match another pair.
		assertFalse(PasswordCache.matchesCached("SabaSite", "ab", "secret"));
	}

	private static void setPassword(String password) throws Exception {
		// REPLACE sets the stored userPassword directly in the directory, outside any login path.
		server.modify("uid=jdoe, ou=People, dc=Saba", new Modification(ModificationType.REPLACE, "userPassword", password));
	}
}
