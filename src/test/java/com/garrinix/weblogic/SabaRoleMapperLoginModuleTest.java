/*
 * Runs SabaRoleMapperLoginModule as the only, REQUIRED module of a hand-built JAAS configuration
 * and checks the principals it leaves in the Subject. A name of three parts joined by {sep} gets a
 * WLSUserImpl for the whole name plus one WLSGroupImpl per role, and logout removes all of them.
 * With the option IdentityAssertion set to "true", a role name gets only its group. A plain name
 * that is no principal fails the login.
 */
package com.garrinix.weblogic;

import static org.junit.Assert.assertEquals;

import com.garrinix.testutil.TestInstall;

import java.security.Principal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.BeforeClass;
import org.junit.Test;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

public class SabaRoleMapperLoginModuleTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    /** Logs in through the role mapper alone, with the given options, and returns the context. */
    private static LoginContext login(String name, Map<String, ?> options) throws LoginException {
        // Fills every NameCallback with the given name and casts any other callback to
        // PasswordCallback with "secret", so a callback of any other type would throw
        // ClassCastException.
        CallbackHandler handler = callbacks -> {
            for (Callback c : callbacks) {
                if (c instanceof NameCallback) {
                    ((NameCallback) c).setName(name);
                } else {
                    ((PasswordCallback) c).setPassword("secret".toCharArray());
                }
            }
        };
        // Ignores the application name and returns one entry, so each test's options reach the
        // module and no other module takes part.
        Configuration config = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String app) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(SabaRoleMapperLoginModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
            }
        };
        LoginContext context = new LoginContext("weblogic-roles", new Subject(), handler, config);
        context.login();
        return context;
    }

    @Test
    public void userGetsUserAndGroupPerRole() throws Exception {
        // The {sep} markers are part of the literal name; the expected groups sabaadmin and
        // sabauser are the roles the module gives this name.
        String admin = "SabaSite{sep}en_US{sep}admin";
        LoginContext context = login(admin, Collections.emptyMap());
        Subject subject = context.getSubject();
        assertEquals(new HashSet<Principal>(Arrays.asList(new WLSUserImpl(admin),
            new WLSGroupImpl("sabaadmin"), new WLSGroupImpl("sabauser"))), subject.getPrincipals());
        // Logout must take back every principal the module added, leaving the Subject empty.
        context.logout();
        assertEquals("after logout", Collections.emptySet(), subject.getPrincipals());
    }

    @Test
    public void assertedRoleGetsItsGroup() throws Exception {
        // With identity assertion the name is taken as a role, giving its group and no user
        // principal.
        Subject subject = login("sabaadmin", Collections.singletonMap("IdentityAssertion", "true")).getSubject();
        assertEquals(Collections.singleton(new WLSGroupImpl("sabaadmin")), subject.getPrincipals());
    }

    @Test(expected = LoginException.class)
    public void nameThatIsNoPrincipalIsRefused() throws Exception {
        // A bare name without the {sep} parts must be refused with a LoginException, not logged in
        // with an empty set of principals.
        login("admin", Collections.emptyMap());
    }
}
