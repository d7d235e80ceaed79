/*
 * Logs in through NTLoginModule with a JAAS configuration built in code, on a test install in
 * which NTSite lists two NT domains and the default site lists none. The sspauth.stub.users
 * property supplies the one domain account the library accepts. Tests cover a user of the second
 * listed domain, a wrong password, and a site without a domain.
 */
package com.garrinix.auth.standard;

import static org.junit.Assert.assertEquals;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.testutil.TestInstall;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Locale;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs on the stand-in sspauth library (stubs/native), whose domain users are sspauth.stub.users. */
public class NTLoginModuleTest {

    @BeforeClass
    public static void install() throws IOException {
        TestInstall.create();
        System.setProperty("sspauth.stub.users", "SALES\\jdoe:secret");
        // the default site has no NTDomain; NTSite names two domains
        File folder = new File(TestInstall.home(), "web/NTSite/properties");
        folder.mkdirs();
        // Overwrites NTSite's sabastyle.properties; the one account is in SALES, the second of the
        // two domains listed.
        try (Writer w = new FileWriter(new File(folder, "sabastyle.properties"))) {
            w.write("NTDomain=CORP, SALES\n");
        }
    }

    private static void login(String principal, String password) throws LoginException {
        // Returns the same single REQUIRED entry for any application name, so no user_auth.config
        // is involved.
        Configuration config = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String app) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(NTLoginModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.emptyMap()) };
            }
        };
        // The handler assumes a NameCallback first and a PasswordCallback second; any other order
        // fails with a ClassCastException.
        new LoginContext("nt", new Subject(), callbacks -> {
            ((NameCallback) callbacks[0]).setName(principal);
            ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
        }, config).login();
    }

    @Test
    public void userOfSecondDomainLogsIn() throws Exception {
        login("NTSite{sep}en_US{sep}jdoe", "secret");
    }

    @Test(expected = FailedLoginException.class)
    public void wrongPasswordIsRefused() throws Exception {
        login("NTSite{sep}en_US{sep}jdoe", "wrong");
    }

    @Test
    public void siteWithoutNTDomainIsRefused() throws Exception {
        try {
            login("SabaSite{sep}en_US{sep}jdoe", "secret");
            throw new AssertionError("logged in");
        } catch (LoginException e) {
            // The error text must equal the kWhiteSpace platform message rendered for Locale.US.
            assertEquals(new SabaException(PlatformMessage.kWhiteSpace).getMessage(Locale.US), e.getMessage());
        }
    }
}
