/*
 * Points a fresh test install at a login module class that cannot be loaded, then logs in through
 * the jboss-client application and expects the returned error to name that class rather than a
 * plain refusal.
 */
package com.garrinix.auth;

import static org.junit.Assert.assertEquals;

import com.garrinix.properties.Security;
import com.garrinix.testutil.TestInstall;
import com.garrinix.testutil.TestLogin;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped jboss-client application with security.properties naming a module that does not load. */
public class ProxyLoginModuleTest {

	@BeforeClass
	public static void setUp() throws Exception {
		File props = new File(TestInstall.create(), "properties");
		props.mkdirs();
		// Overwrites any existing security properties file, so loginModule is the only key this
		// install sets.
		Files.writeString(new File(props, Security.kPropertiesFile).toPath(), "loginModule=com.example.NoSuchModule\n");
	}

	@Test
	public void moduleThatDoesNotLoadIsNamed() {
		assertEquals("Unable to proxy Login Module 'com.example.NoSuchModule'",
			TestLogin.login("jboss-client", "SabaSite{sep}en_US{sep}jdoe", "secret1"));
	}
}
