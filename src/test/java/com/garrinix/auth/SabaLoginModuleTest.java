/*
 * Runs name and password logins through JAAS on SabaConfiguration against a fresh install.
 * Ordinary and proxy logins go through the shipped jboss-client entry, and special-user and token
 * logins go through an entry that setUp appends. Each test builds its names with name(), so every
 * login targets the same site and locale, and compares the outcome string that TestLogin.login
 * returns.
 */
package com.garrinix.auth;

import static com.garrinix.testutil.TestLogin.login;
import static com.garrinix.testutil.TestLogin.logins;
import static org.junit.Assert.assertEquals;

import com.garrinix.auth.common.SabaConfiguration;
import com.garrinix.encrypt.business.SabaDESEncryptionPlugin;
import com.garrinix.testutil.TestInstall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logins through a LoginContext on SabaConfiguration, which finds user_auth.config through the
 * default site's LoginConfigFileLocation. "jboss-client" is the shipped application (the special
 * users module, then ProxyLoginModule running the default SabaLoginModule); "SpecialUsers", added
 * to the file here, runs SabaSpecialUserLoginModule alone. Users are the shipped ones: jdoe/secret1
 * (who may act for asmith), asmith/secret2, admin/admin123, sabaguest/insecure.
 */
public class SabaLoginModuleTest {

	static final String kShipped = "jboss-client";
	static final String kSpecial = "SpecialUsers";
	private static File config;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = TestInstall.create();
		// Constructed before the file is appended to; passwordLoginsThroughTheShippedConfiguration
		// then expects java.security.auth.login.config to name this install's user_auth.config.
		new SabaConfiguration();
		config = new File(home, "properties/user_auth.config");
		// APPEND keeps the shipped entries and adds SpecialUsers after them, so both application
		// names resolve in the one file.
		Files.writeString(config.toPath(), kSpecial + "\n{\n     com.garrinix.auth.SabaSpecialUserLoginModule required;\n};\n",
			StandardOpenOption.APPEND);
	}

	@AfterClass
	public static void tearDown() {
		TestInstall.shutdown();
	}

	static String name(String user) {
		return "SabaSite{sep}en_US{sep}" + user;
	}

	@Test
	public void passwordLoginsThroughTheShippedConfiguration() throws Exception {
		assertEquals(config.getAbsolutePath(), System.getProperty("java.security.auth.login.config"));
		// The login counter is read before and after, so a successful login must add exactly one
		// record.
		int before = logins("jdoe");
		assertEquals("ok", login(kShipped, name("jdoe"), "secret1"));
		assertEquals("login recorded", before + 1, logins("jdoe"));
		assertEquals("wrong password", "refused", login(kShipped, name("jdoe"), "secret2"));
		assertEquals("unknown user", "refused", login(kShipped, name("nobody"), "secret1"));
		// A bare user name, without the site and locale joined by {sep}, is refused even with the
		// right password.
		assertEquals("plain name", "refused", login(kShipped, "jdoe", "secret1"));
	}

	@Test
	public void proxyLogins() {
		assertEquals("jdoe acts for asmith", "ok", login(kShipped, name("jdoe{sep}asmith"), "secret1"));
		assertEquals("asmith may not act for jdoe", "refused", login(kShipped, name("asmith{sep}jdoe"), "secret2"));
	}

	@Test
	public void specialUsers() {
		assertEquals("anonymous", "ok", login(kSpecial, name("sabaguest"), "insecure"));
		assertEquals("admin", "ok", login(kSpecial, name("admin"), "admin123"));
		assertEquals("admin, wrong password", "refused", login(kSpecial, name("admin"), "secret1"));
		assertEquals("ordinary user", "refused", login(kSpecial, name("jdoe"), "secret1"));
		// The same k3y string goes into the token prefix and is the key the user name is encrypted
		// with.
		String token = "sabaSSOToken:k3y:" + new SabaDESEncryptionPlugin().encrypt("k3y", "jdoe".getBytes());
		assertEquals("token", "ok", login(kSpecial, name("jdoe"), token));
		assertEquals("token of another user", "refused", login(kSpecial, name("asmith"), token));
		// doe is a substring of jdoe, so this case shows the token's user must match the login
		// name as a whole.
		assertEquals("token of a user whose name holds this one", "refused", login(kSpecial, name("doe"), token));
	}
}
