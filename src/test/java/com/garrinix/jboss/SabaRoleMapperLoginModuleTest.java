/*
 * Runs SabaRoleMapperLoginModule on its own as the single required module of a JAAS LoginContext.
 * A callback handler supplies the principal and credential the way the JBoss server would. The
 * tests then read the "Roles" and "CallerPrincipal" groups the module adds to the Subject. An
 * admin gets two roles, a user without a credential still gets a role, and a name that is not in
 * the site{sep}locale{sep}user form is refused.
 */
package com.garrinix.jboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrinix.testutil.TestInstall;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.callback.SecurityAssociationCallback;
import org.junit.BeforeClass;
import org.junit.Test;

public class SabaRoleMapperLoginModuleTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    /** The role mapper alone, answering picketbox's callback as the JBoss server does. */
    private static void login(Subject subject, String principal, Object credential) throws LoginException {
        // Only the first callback is answered, and it is cast to SecurityAssociationCallback, so
        // the module is expected to ask for exactly that.
        CallbackHandler handler = callbacks -> {
            SecurityAssociationCallback info = (SecurityAssociationCallback) callbacks[0];
            info.setPrincipal(new SimplePrincipal(principal));
            info.setCredential(credential);
        };
        // The configuration ignores the name it is asked for and always returns this one REQUIRED
        // entry with no options, so the realm name below selects nothing.
        Configuration config = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(SabaRoleMapperLoginModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.emptyMap()) };
            }
        };
        // LoginContext.login throws LoginException if the module fails, which is what the refusal
        // test expects.
        new LoginContext("SabaRealm", subject, handler, config).login();
    }

    /**
     * Collects the member names of every group with the given name. A missing group gives an empty
     * set rather than an error.
     */
    private static Set<String> members(Subject subject, String group) {
        Set<String> names = new HashSet<String>();
        for (Group g : subject.getPrincipals(Group.class)) {
            if (g.getName().equals(group)) {
                for (Principal p : Collections.list(g.members())) {
                    names.add(p.getName());
                }
            }
        }
        return names;
    }

    @Test
    public void adminGetsRolesAndCallerPrincipal() throws Exception {
        String admin = "SabaSite{sep}en_US{sep}admin";
        Subject subject = new Subject();
        login(subject, admin, "secret");
        // Besides the groups, the login name itself must be added to the Subject as a plain
        // principal.
        assertTrue(subject.getPrincipals().contains(new SimplePrincipal(admin)));
        // The admin must get exactly sabaadmin and sabauser.
        assertEquals(new HashSet<String>(Arrays.asList("sabaadmin", "sabauser")), members(subject, "Roles"));
        assertEquals(Collections.singleton(admin), members(subject, "CallerPrincipal"));
    }

    @Test
    public void loginWithoutCredentialGetsRoles() throws Exception {
        Subject subject = new Subject();
        login(subject, "SabaSite{sep}en_US{sep}jdoe", null);
        // A null credential still logs in, and an ordinary user gets sabauser alone.
        assertEquals(Collections.singleton("sabauser"), members(subject, "Roles"));
    }

    @Test(expected = LoginException.class)
    public void nameThatIsNoPrincipalIsRefused() throws Exception {
        // A bare "admin" lacks the {sep} separated parts and must make login throw.
        login(new Subject(), "admin", "secret");
    }
}
