/*
 * Reads principal details from the H2 database that TestInstall sets up with the shipped data. The
 * tests cover a known user's ids and Java locale, a locale taken from the principal name, a failed
 * login for an unknown user, and the site's default locale. TestInstall.shutdown stops the pool
 * and its cleanup threads after the class.
 */
package com.garrinix.security.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.testutil.TestInstall;
import com.garrinix.util.LocaleUtilBase;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SabaPrincipalDetailDAOTest {

    private static final String SITE = "SabaSite";

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    @Test
    public void readsAUsersDetailAndLocale() throws Exception {
        // A null locale argument keeps the user's stored locale, fr_FR here.
        SabaPrincipalDetail d = SabaPrincipalDetailDAO.getPrincipalDetail("asmith", SITE, null);
        assertEquals("emplo000000000000003", d.getID());
        assertEquals("domin000000000000002", d.getHomeDomain());
        assertEquals("domin000000000000002", d.getSecurityDomain());
        assertEquals("tzone000000000000022", d.getTimeZone());
        assertEquals("local000000000000002", d.getLocale());
        assertEquals("fr_FR", d.getJavaLocale());

        // a locale in the principal name replaces the stored one, with the site's id for it
        d = SabaPrincipalDetailDAO.getPrincipalDetail("asmith", SITE, "de_DE");
        assertEquals("local000000000000003", d.getLocale());
        assertEquals("de_DE", d.getJavaLocale());
    }

    @Test
    public void anUnknownUserFailsToLogIn() throws Exception {
        try {
            // With no such user, the lookup throws SabaFailedLoginException rather than returning
            // a detail.
            SabaPrincipalDetailDAO.getPrincipalDetail("nobody", SITE, null);
            fail();
        } catch (SabaFailedLoginException expected) {
        }
    }

    @Test
    public void theDefaultLocaleComesFromTheDatabase() throws Exception {
        // The Java locale and the Saba locale id describe the same default, en_US and its row id.
        assertEquals(Locale.US, LocaleUtilBase.getDefaultLocale(SITE));
        assertEquals("local000000000000001", LocaleUtilBase.getDefaultSabaLocale(SITE).getId());
    }
}
