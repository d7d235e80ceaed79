/*
 * Checks that SabaException and its subclasses render "(number) text" messages in a requested
 * locale, with bind values filled in and a wrapped exception's text appended on the next line. A
 * temporary install is written once whose properties make French the fallback error locale, so
 * getMessage() with no locale answers in French. One test overrides that fallback through
 * SabaSite's static field and restores it afterwards. Database errors pick their message from the
 * SQLException's vendor code, and every PlatformMessage constant must carry a number of its own.
 */
package com.garrinix.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.sys.SabaSite;

public class SabaExceptionTest {

    /** An install whose sabadatabase.properties makes French the fallback error locale. */
    @BeforeClass
    public static void install() throws Exception {
        // The install path must be set before anything reads it, so the properties directory and
        // file are created here, ahead of every test.
        File install = Files.createTempDirectory("install").toFile();
        System.setProperty("saba.install.path", install.getPath());
        File props = new File(install, "properties");
        props.mkdirs();
        try (FileWriter w = new FileWriter(new File(props, "sabadatabase.properties"))) {
            w.write("kFallbackErrLocale=fr_FR\n");
        }
    }

    @Test
    public void messagesComeInTheAskedLocaleWithTheirBinds() {
        // A single bind value fills the one slot in the text, giving "Nowhere" in both locales
        // below.
        SabaException e = new SabaException(PlatformMessage.kUnknownSiteToken, "Nowhere");
        assertEquals("(70064) Unknown site URL token Nowhere.", e.getMessage(Locale.US));
        assertEquals("(70064) Jeton d'URL de site inconnu Nowhere.", e.getMessage(Locale.FRANCE));
        // getMessage() uses the fallback error locale, French here; texts it lacks come from the base
        assertEquals("(70064) Jeton d'URL de site inconnu Nowhere.", e.getMessage());
        // The two binds fill the message's slots in array order: "-" first, then "a-b".
        assertEquals("(70077) Invalid character - in site URL a-b: use letters and digits only.",
                new SabaException(PlatformMessage.kInvalidCharInURL, new String[] {"-", "a-b"}).getMessage());
        // a wrapped exception's text follows on the next line
        assertEquals("(99999) Unknown error.\n(305) Fatal error.more",
                new SabaException(new FatalException("more")).getMessage(Locale.US));
    }

    /** A fallback error locale without a country is the language alone; an empty one is the root. */
    @Test
    public void getMessageTakesAFallbackLocaleWithoutCountry() throws Exception {
        // The fallback is a private static field, so it is set by reflection with a null target.
        Field fallback = SabaSite.class.getDeclaredField("mFallbackErrLocale");
        fallback.setAccessible(true);
        SabaException e = new SabaException(PlatformMessage.kUnknownSiteToken, "Nowhere");
        SabaRuntimeException r = new SabaRuntimeException(PlatformMessage.kUnknownSiteToken, "Nowhere", null);
        try {
            fallback.set(null, "fr");
            assertEquals("(70064) Jeton d'URL de site inconnu Nowhere.", e.getMessage());
            assertEquals("(70064) Jeton d'URL de site inconnu Nowhere.", r.getMessage());
            // An empty fallback gives the root locale, whose base text is English.
            fallback.set(null, "");
            assertEquals("(70064) Unknown site URL token Nowhere.", e.getMessage());
            assertEquals("(70064) Unknown site URL token Nowhere.", r.getMessage());
        } finally {
            // Resetting to null in finally stops a failed assertion from leaving "fr" or "" in
            // place for later tests.
            fallback.set(null, null);
        }
    }

    @Test
    public void databaseErrorCodesChooseTheirMessage() {
        // Vendor code 2292 selects message 1023 and vendor code 1 selects 1027, whatever the rest
        // of the SQL text says.
        assertEquals("(1023) The record cannot be changed or deleted because other records refer to it.",
                new SabaDBException(new SQLException("ORA-02292: child record found", "23000", 2292)).getMessage(Locale.US));
        assertEquals("(1027) A record with the same unique values already exists.",
                new SabaDBException(new SQLException("ORA-00001: unique constraint (SABA.UK_USER) violated", "23000", 1)).getMessage(Locale.US));
    }

    /** Each constant has a number of its own, so each resolves to its own text. */
    @Test
    public void eachMessageHasItsOwnNumber() throws Exception {
        // HashSet.add returns false for a number already seen, so the assertion message names the
        // field and the number it repeats.
        HashSet<Integer> numbers = new HashSet<>();
        // Every public field of PlatformMessage is read as a constant, so a public field of any
        // other type would fail the cast.
        for (Field f : PlatformMessage.class.getFields()) {
            int number = ((PlatformMessage) f.get(null)).getExceptionNumber();
            assertTrue(f.getName() + " reuses " + number, numbers.add(number));
        }
        // Checks one constant end to end, from its number to its English text.
        assertEquals("(70086) The certificate has expired.",
                new SabaException(PlatformMessage.kCertificateExpireTime).getMessage(Locale.US));
    }
}
