package com.garrinix.weblogic;

import static org.junit.Assert.assertEquals;

import com.garrinix.testutil.TestInstall;

import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.BeforeClass;
import org.junit.Test;

import weblogic.security.principal.WLSUserImpl;

public class SabaClientLoginModuleTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
        // Sets the only user the tests know, "jdoe" with password "secret", before any test logs
        // in.
        System.setProperty("weblogic.stub.users", "jdoe:secret");
    }

    /** Logs in through the code's own "weblogic-client" entry and returns the Subject. */
    private static Subject login(String name, String password) throws LoginException {
        Subject subject = new Subject();
        // The handler casts the first callback to NameCallback and the second to PasswordCallback,
        // so it relies on the entry asking for them in that order.
        new LoginContext("weblogic-client", subject, callbacks -> {
            ((NameCallback) callbacks[0]).setName(name);
            ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
        }, new SabaConfiguration()).login();
        return subject;
    }

    @Test
    public void serverUserLogsIn() throws Exception {
        assertEquals(Collections.singleton(new WLSUserImpl("jdoe")), login("jdoe", "secret").getPrincipals());
    }

    @Test(expected = FailedLoginException.class)
    public void wrongPasswordIsRefused() throws Exception {
        login("jdoe", "wrong");
    }
}
