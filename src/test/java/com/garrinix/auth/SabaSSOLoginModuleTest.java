/*
 * Drives certificate logins through a CertificateLogin entry that setUp writes:
 * SabaSpecialUserLoginModule as sufficient, then ProxyLoginModule as required, with
 * security.properties making the proxy run SabaSSOLoginModule. Each password comes from
 * CertificateData.toPassword, given a certificate type, user, site, domain or locale, and a
 * signing key. The tests check that a good certificate logs in and adds one login record, that
 * each refusal leaves the in-use connection count unchanged, and that altering signed data is
 * refused.
 */
package com.garrinix.auth;

import static com.garrinix.testutil.TestLogin.connectionsInUse;
import static com.garrinix.testutil.TestLogin.logins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrinix.properties.Security;
import com.garrinix.security.business.CertificateData;
import com.garrinix.security.business.EncryptionUtil;
import com.garrinix.security.business.KeyStoreManagerImpl;
import com.garrinix.testutil.TestInstall;
import com.garrinix.testutil.TestLogin;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Certificate logins through the certificate modules of the shipped SabaRealm application (without
 * its JBoss role mapper), with security.properties naming SabaSSOLoginModule as the module
 * ProxyLoginModule runs. The shipped data gives East and West the
 * public key of domainPrivateKey.der; West has single sign-on off. jdoe's home is Sales (below
 * East), bwest's is West; World has single sign-on on but no key.
 */
public class SabaSSOLoginModuleTest {

	private static final String kSite = "SabaSite";
	private static final String kWorld = "domin000000000000001";
	private static final String kEast = "domin000000000000002";
	private static final String kWest = "domin000000000000004";
	private static PrivateKey domainKey;
	private static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		home = TestInstall.create();
		File props = new File(home, "properties");
		props.mkdirs();
		Files.writeString(new File(props, Security.kPropertiesFile).toPath(),
			"loginModule=com.garrinix.auth.SabaSSOLoginModule\nenableCertificateBasedSSO=true\n");
		// Overwrites the shipped user_auth.config with this single entry; under JAAS a sufficient
		// module that fails does not end the login, so certificate passwords fall through to
		// ProxyLoginModule.
		Files.writeString(new File(props, "user_auth.config").toPath(),
			"CertificateLogin\n{\n     com.garrinix.auth.SabaSpecialUserLoginModule sufficient;\n"
			+ "     com.garrinix.auth.ProxyLoginModule required;\n};\n");
		try (InputStream in = SabaSSOLoginModuleTest.class.getResourceAsStream("domainPrivateKey.der")) {
			// The DSA private key matching the public key the shipped data stores for East and
			// West; it signs the domain certificates that are expected to succeed.
			domainKey = KeyFactory.getInstance("DSA").generatePrivate(new PKCS8EncodedKeySpec(in.readAllBytes()));
		}
	}

	@AfterClass
	public static void tearDown() {
		TestInstall.shutdown();
	}

	/** "ok", "refused", or the message of any other login error. */
	private static String login(String user, String password) {
		return TestLogin.login("CertificateLogin", kSite + "{sep}en_US{sep}" + user, password);
	}

	@Test
	public void domainCertificateLogsUserInAndIsRecorded() throws Exception {
		int before = logins("jdoe");
		assertEquals("ok", login("jdoe", CertificateData.toPassword("SabaSSO", "jdoe", kSite, kEast, domainKey)));
		assertEquals(before + 1, logins("jdoe"));
	}

	@Test
	public void refusedCertificatesKeepNoConnection() throws Exception {
		// Counted before the refused logins and compared at the end, so every refusal path must
		// give back any connection it took.
		int inUse = connectionsInUse();
		// A freshly generated DSA key, whose signatures cannot match the stored domain public key.
		PrivateKey otherKey = KeyPairGenerator.getInstance("DSA").generateKeyPair().getPrivate();
		assertEquals("another key", "refused",
			login("jdoe", CertificateData.toPassword("SabaSSO", "jdoe", kSite, kEast, otherKey)));
		assertEquals("user of another domain", "refused",
			login("bwest", CertificateData.toPassword("SabaSSO", "bwest", kSite, kEast, domainKey)));
		assertEquals("single sign-on off", "refused",
			login("bwest", CertificateData.toPassword("SabaSSO", "bwest", kSite, kWest, domainKey)));
		assertEquals("domain without a key", "refused",
			login("jdoe", CertificateData.toPassword("SabaSSO", "jdoe", kSite, kWorld, domainKey)));
		assertEquals("unknown domain", "refused",
			login("jdoe", CertificateData.toPassword("SabaSSO", "jdoe", kSite, "domin999999999999999", domainKey)));
		assertEquals(inUse, connectionsInUse());
	}

	@Test
	public void siteKeyPairVerifiesOtherCertificates() throws Exception {
		// A SabaSystem certificate carries the locale where domain certificates carry the domain,
		// and is signed with the site's own key pair instead of a domain key.
		String cert = CertificateData.toPassword("SabaSystem", "jdoe", kSite, "en_US",
			new KeyStoreManagerImpl(kSite).getPrivateKey());
		// Fetching the site private key is expected to have left the site public key in the
		// install's properties folder.
		assertTrue(new File(home, "properties/publicKey.der").isFile());
		assertEquals("ok", login("jdoe", cert));
		String jdoe = EncryptionUtil.base16encode("jdoe".getBytes("UTF-8"));
		String asmith = EncryptionUtil.base16encode("asmith".getBytes("UTF-8"));
		// Swapping jdoe's hex-encoded name for asmith's between colons changes the signed content
		// while keeping the signature, so the login must be refused.
		assertEquals("tampered", "refused", login("asmith", cert.replace(":" + jdoe + ":", ":" + asmith + ":")));
	}
}
