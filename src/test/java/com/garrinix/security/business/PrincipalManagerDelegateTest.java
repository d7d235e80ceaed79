package com.garrinix.security.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garrinix.security.LoginInfo;
import com.garrinix.testutil.TestInstall;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrincipalManagerDelegateTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    @Test
    public void principalNamesAndRoles() throws Exception {
        PrincipalManagerDelegate mgr = new PrincipalManagerDelegate();

        // the locale comes from the user's row, the site from the default site
        LoginInfo login = new LoginInfo("asmith", "secret2", null);
        assertEquals("SabaSite{sep}fr_FR{sep}asmith", mgr.getPrincipalName(login));
        assertEquals(Locale.FRANCE, login.getLocale());

        // no user name means the anonymous user and its password
        login = new LoginInfo((String) null, null, null);
        assertEquals("SabaSite{sep}en_US{sep}sabaguest", mgr.getPrincipalName(login));
        assertEquals("insecure", login.getPassword());

        // acting for another user adds a fourth part, which the simplified name puts in the user's place
        login = new LoginInfo("jdoe", "secret1", null);
        login.setProxyUsername("asmith");
        String proxy = mgr.getPrincipalName(login);
        assertEquals("SabaSite{sep}en_US{sep}jdoe{sep}asmith", proxy);
        assertEquals("SabaSite{sep}en_US{sep}asmith", PrincipalManagerDelegate.getSimplifiedPrincipalName(proxy));
        assertEquals("jdoe", PrincipalManagerDelegate.getUsernameFromPrincipal(proxy));

        assertArrayEquals(new String[] {"sabaguest", "sabauser"}, mgr.authorizedRoles("sabaguest"));
        assertArrayEquals(new String[] {"sabaadmin", "sabauser"}, mgr.authorizedRoles("ADMIN"));
        assertArrayEquals(new String[] {"sabauser"}, mgr.authorizedRoles("jdoe"));
    }
}
