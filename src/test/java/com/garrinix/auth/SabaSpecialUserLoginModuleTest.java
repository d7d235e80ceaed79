/*
 * Checks that with anonymousUserEnabled=false the guest login accepted in SabaLoginModuleTest is
 * refused, on an install whose user_auth.config holds only the SpecialUsers entry.
 */
package com.garrinix.auth;

import static org.junit.Assert.assertEquals;

import com.garrinix.properties.Security;
import com.garrinix.testutil.TestInstall;
import com.garrinix.testutil.TestLogin;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The anonymous user switched off in security.properties (SabaLoginModuleTest has it on). */
public class SabaSpecialUserLoginModuleTest {

	@BeforeClass
	public static void setUp() throws Exception {
		File props = new File(TestInstall.create(), "properties");
		props.mkdirs();
		Files.writeString(new File(props, Security.kPropertiesFile).toPath(), "anonymousUserEnabled=false\n");
		// Written without APPEND, so the shipped entries are replaced and kSpecial is the only
		// application defined.
		Files.writeString(new File(props, "user_auth.config").toPath(), SabaLoginModuleTest.kSpecial
			+ "\n{\n     com.garrinix.auth.SabaSpecialUserLoginModule required;\n};\n");
	}

	@AfterClass
	public static void tearDown() {
		TestInstall.shutdown();
	}

	@Test
	public void disabledAnonymousUserIsRefused() {
		assertEquals("refused", TestLogin.login(SabaLoginModuleTest.kSpecial, SabaLoginModuleTest.name("sabaguest"), "insecure"));
	}
}
