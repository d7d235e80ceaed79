/*
 * Logs in through the "jboss-client" login entry and checks that a successful login leaves the
 * user's name and password in JBoss's SecurityContextAssociation, and that a wrong password is
 * refused.
 */
package com.garrinix.jboss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garrinix.testutil.TestInstall;
import com.garrinix.testutil.TestLogin;

import org.jboss.security.SecurityContextAssociation;
import org.junit.BeforeClass;
import org.junit.Test;

public class SabaClientLoginModuleTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    /** Logs in through the code's own "jboss-client" entry; the client association then holds the login. */
    private static void loginIsAssociated(String name, String password) {
        assertEquals("ok", TestLogin.login("jboss-client", name, password));
        assertEquals(name, SecurityContextAssociation.getPrincipal().getName());
        // The credential is held as a char array and must equal the password given at login.
        assertArrayEquals(password.toCharArray(), (char[]) SecurityContextAssociation.getCredential());
    }

    @Test
    public void loginSetsClientSecurityAssociation() {
        loginIsAssociated("SabaSite{sep}en_US{sep}jdoe", "secret1");
        // A second login as another user must replace the association, because the checks now
        // expect bwest.
        loginIsAssociated("SabaSite{sep}en_US{sep}bwest", "secret3");
        // A wrong password yields "refused" rather than an exception.
        assertEquals("refused", TestLogin.login("jboss-client", "SabaSite{sep}en_US{sep}jdoe", "wrong"));
    }
}
