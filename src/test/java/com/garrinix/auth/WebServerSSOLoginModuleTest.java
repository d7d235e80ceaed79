/*
 * Starts the WebServerAuthorizer page on a loopback HTTP server and trusts it and the CORP domain
 * in the web-server SSO properties. Logins then go through a WebSSOLogin entry whose password is
 * cookie, host and domain joined by |. Tests cover the module's main, an accepted and a forged
 * cookie, an untrusted host or domain, and SSO switched off at run time.
 */
package com.garrinix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrinix.auth.common.SabaConfiguration;
import com.garrinix.properties.SabaProperties;
import com.garrinix.properties.WebServerSSO;
import com.garrinix.testutil.Console;
import com.garrinix.testutil.TestInstall;
import com.garrinix.testutil.TestLogin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.WebServerAuthorizer;

/**
 * Web-server single sign-on (WebServerSSOLoginModule through JAAS, and its main) against the
 * stand-in authorizer page, which authorizes jdoe in CORP with the cookie SESSION=abc123 only.
 */
public class WebServerSSOLoginModuleTest {

	private static final String kCookie = "SESSION=abc123";
	private static HttpServer page;
	private static String server;

	@BeforeClass
	public static void setUp() throws Exception {
		File props = new File(TestInstall.create(), "properties");
		// Port 0 lets the system pick a free port, read back from the server address on the next
		// line.
		page = WebServerAuthorizer.start(0, "jdoe", "CORP", kCookie);
		server = "127.0.0.1:" + page.getAddress().getPort();
		props.mkdirs();
		Files.writeString(new File(props, WebServerSSO.kPropertiesFile).toPath(),
			"ssoenabled=true\ntrustedServers=" + server + "\ntrustedDomains=CORP\n");
		Files.writeString(new File(props, "user_auth.config").toPath(),
			"WebSSOLogin\n{\n     com.garrinix.auth.WebServerSSOLoginModule required;\n};\n");
		// Created after both property files are written, so they exist when the configuration is
		// set up.
		new SabaConfiguration();
	}

	@AfterClass
	public static void tearDown() {
		if (page != null) {
			page.stop(0);
		}
	}

	/** "ok", "refused", or the message of any other login error. */
	private static String login(String cookie, String host, String domain) {
		return TestLogin.login("WebSSOLogin", "SabaSite{sep}en_US{sep}jdoe", cookie + "|" + host + "|" + domain);
	}

	@Test
	public void mainAsksAuthorizerPage() throws Exception {
		// main gets the user and the same cookie|host|domain string a login uses, and prints
		// whether the page authorized the user.
		String printed = Console.capture(() -> WebServerSSOLoginModule.main(new String[] { "jdoe", kCookie + "|" + server + "|CORP" }));
		assertEquals("user is authorized: true", printed.trim());
	}

	@Test
	public void loginAuthorizedOnlyForSessionCookie() {
		assertEquals("ok", login(kCookie, server, "CORP"));
		assertEquals("refused", login("SESSION=forged", server, "CORP"));
	}

	@Test
	public void untrustedServerOrDomainIsNotAsked() {
		// Same server and port but named localhost, which is not the text listed in
		// trustedServers, so the host is rejected by name.
		String host = "localhost:" + page.getAddress().getPort();
		String serverError = login(kCookie, host, "CORP");
		assertTrue(serverError, serverError.endsWith("The web server " + host + " is not a trusted single sign-on server."));
		String domainError = login(kCookie, server, "OTHER");
		assertTrue(domainError, domainError.endsWith("The domain OTHER is not a trusted single sign-on domain."));
	}

	@Test
	public void disabledSSORefuses() throws Exception {
		SabaProperties sso = SabaProperties.getSabaProperties(WebServerSSO.kPropertiesFile);
		sso.setValue(WebServerSSO.kEnabled, "false");
		try {
			assertEquals("refused", login(kCookie, server, "CORP"));
		} finally {
			// Restored in finally so the other tests, which run in no fixed order, still find SSO
			// enabled.
			sso.setValue(WebServerSSO.kEnabled, "true");
		}
	}
}
