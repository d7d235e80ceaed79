/*
 * Checks LocaleUtilBase's locale lookups: by database id, by name, from the JVM's user.language
 * and user.country properties, and back from a Java locale. It also checks the reading of label
 * bundles, including a SabaResourceBundle that writes a copy into the site's properties folder.
 * The install is created before the tests and shut down after them.
 */
package com.garrinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.properties.SabaResourceBundle;
import com.garrinix.testutil.TestInstall;

public class LocaleUtilBaseTest {

    @BeforeClass
    public static void install() {
        TestInstall.create();
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    @Test
    public void localesComeFromTheXMLTheVMAndTheDatabase() throws Exception {
        // An id resolves to a Java locale; here local000000000000002 is Locale.FRANCE, and the
        // reverse lookup below maps it back.
        assertEquals(Locale.FRANCE, LocaleUtilBase.getLocale("local000000000000002"));
        assertEquals(new Locale("de", "DE"), LocaleUtilBase.getLocale("de_DE"));
        String language = System.getProperty("user.language");
        String country = System.getProperty("user.country");
        // The VM locale is read from these two properties when the method is called, so they are
        // changed for the call and restored in the finally block. user.country may be absent, and
        // System.setProperty rejects a null value, so it is cleared instead.
        System.setProperty("user.language", "fr");
        System.setProperty("user.country", "CA");
        try {
            assertEquals("fr_CA", LocaleUtilBase.getVMJavaLocale());
        } finally {
            System.setProperty("user.language", language);
            if (country == null) {
                System.clearProperty("user.country");
            } else {
                System.setProperty("user.country", country);
            }
        }
        // the site's default locale is the locale row flagged as default
        assertEquals(Locale.US, LocaleUtilBase.getDefaultLocale("SabaSite"));
        assertEquals("local000000000000002",
                LocaleUtilBase.getSabaLocaleFromJavaLocale("SabaSite", Locale.FRANCE).getId());
    }

    @Test
    public void labelBundlesAreReadAndCopiedToTheSite() throws Exception {
        ResourceBundle common = LocaleUtilBase.getResourceBundleDoNotUse(LocaleUtilBase.kCommonResourceBundle, Locale.US);
        assertEquals("PM", LocaleUtilBase.getStringFromBundle(common, "kI18nTimeWidgetPm"));
        // A missing key does not throw: the key comes back with "(missing resource)" appended.
        assertEquals("nothing(missing resource)", LocaleUtilBase.getStringFromBundle(common, "nothing"));
        // a SabaResourceBundle copies the class bundle into a file of the default site
        SabaResourceBundle duplicate = SabaResourceBundle.getSabaResourceBundle("duplicate", Locale.US);
        assertEquals("The value of {0} must be unique.", duplicate.getString("headerSimple"));
        assertTrue(new File(TestInstall.siteProperties(), "duplicate_en_US.properties").isFile());
        try {
            // An unknown bundle name throws a SabaException carrying
            // PlatformMessage.kMissingResourceBundle, whose US text holds the number 190 and the
            // full bundle name under com.garrinix.res.
            SabaResourceBundle.getSabaResourceBundle("nothing", Locale.US);
            fail();
        } catch (SabaException e) {
            assertTrue(e.isMessageEquals(PlatformMessage.kMissingResourceBundle));
            assertEquals("(190) Missing resource bundle com.garrinix.res.nothing.", e.getMessage(Locale.US));
        }
    }
}
