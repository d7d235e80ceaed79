/*
 * Logs in through the "websphereRoleMapper" entry of SabaConfiguration and checks the
 * WSPrincipalImpl principals it adds. A name of three parts joined by {sep} gets one principal per
 * role. Principals already in the Subject before login are kept. A plain name fails with
 * FailedLoginException.
 */
package com.garrinix.websphere;

import static org.junit.Assert.assertEquals;

import com.garrinix.auth.common.SabaConfiguration;
import com.garrinix.testutil.TestInstall;

import com.ibm.ws.security.common.auth.WSPrincipalImpl;

import java.security.Principal;
import java.util.Arrays;
import java.util.HashSet;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.BeforeClass;
import org.junit.Test;

public class SabaRoleMapperLoginModuleTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    /** Logs in through the code's own "websphereRoleMapper" entry and returns the Subject. */
    private static Subject login(String name, Principal... earlier) throws LoginException {
        Subject subject = new Subject();
        // Seeds the Subject with principals, the way an earlier module in a stack would leave
        // them.
        subject.getPrincipals().addAll(Arrays.asList(earlier));
        // The handler fills only the first callback, as a NameCallback; no password is supplied.
        new LoginContext("websphereRoleMapper", subject, callbacks -> ((NameCallback) callbacks[0]).setName(name),
            new SabaConfiguration()).login();
        return subject;
    }

    @Test
    public void userGetsPrincipalPerRole() throws Exception {
        assertEquals(new HashSet<Principal>(Arrays.asList(new WSPrincipalImpl("sabaadmin"), new WSPrincipalImpl("sabauser"))),
            login("SabaSite{sep}en_US{sep}admin").getPrincipals());
    }

    @Test
    public void principalsOfEarlierModulesStay() throws Exception {
        Principal user = new WSPrincipalImpl("SabaSite{sep}en_US{sep}admin");
        // The user principal put in before login is still there, so the module adds role
        // principals without clearing the set.
        assertEquals(new HashSet<Principal>(Arrays.asList(user, new WSPrincipalImpl("sabaadmin"), new WSPrincipalImpl("sabauser"))),
            login(user.getName(), user).getPrincipals());
    }

    @Test(expected = FailedLoginException.class)
    public void nameThatIsNoPrincipalIsRefused() throws Exception {
        login("admin");
    }
}
