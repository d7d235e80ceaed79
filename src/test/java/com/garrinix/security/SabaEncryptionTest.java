/*
 * Tests the encryption entry points. The command-line tool prints a braced token that
 * SabaPropertyEncryption decrypts back. The DES plugin gives a fixed expected block and
 * round-trips text. The AES plugin round-trips with a generated 16-byte key. Password hashing uses
 * the plugin that security.properties names.
 */
package com.garrinix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.encrypt.business.SabaAESEncryptionPlugin;
import com.garrinix.encrypt.business.SabaDESEncryptionPlugin;
import com.garrinix.hashing.SabaPasswordHash;
import com.garrinix.testutil.Console;

public class SabaEncryptionTest {

    @BeforeClass
    public static void install() throws Exception {
        System.setProperty("saba.install.path", Files.createTempDirectory("install").toString());
    }

    /**
     * Runs SabaEncryption.main with the given arguments and returns what it printed on System.out.
     */
    static String run(String... args) throws Exception {
        return Console.capture(() -> SabaEncryption.main(args));
    }

    @Test
    public void printsATokenThatDecryptsBack() throws Exception {
        String printed = run("secret");
        // Keeps the text between the first { and the first }, the token alone.
        String token = printed.substring(printed.indexOf("{") + 1, printed.indexOf("}"));
        assertTrue(printed, printed.startsWith("Encrypted Value : {.-."));
        assertEquals("secret", SabaPropertyEncryption.decrypt(token));
        // With no arguments, main prints its usage text instead of a token.
        assertTrue(run().startsWith("Usage: SabaEncryption"));
    }

    @Test
    public void desPluginEncryptsAKnownBlock() throws Exception {
        // Eight chars, each in the range 0 to 255, given to the plugin as the key string.
        String key = "\u0013\u0034\u0057\u0079\u009B\u00BC\u00DF\u00F1";
        byte[] plain = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
        SabaDESEncryptionPlugin des = new SabaDESEncryptionPlugin();
        assertEquals("85e813540f0ab405", des.encrypt(key, plain));
        // The round trip is compared after trim, so trailing padding on the 4-byte text does not
        // count.
        assertEquals("text", des.decrypt("another key", des.encrypt("another key", "text".getBytes())).trim());
        // a generated key keeps its 8 random bytes, one character each
        String keys = des.generateKey() + des.generateKey() + des.generateKey();
        // Three keys of 8 characters each give 24.
        assertEquals(24, keys.length());
        assertTrue(keys, keys.chars().allMatch(c -> c <= 0xFF));
    }

    @Test
    public void aesPluginRoundTrips() throws Exception {
        SabaAESEncryptionPlugin aes = new SabaAESEncryptionPlugin();
        String key = aes.generateKey();
        assertEquals(16, key.getBytes("UTF-8").length);
        // Rules out a key made only of digits, dots, E and minus signs, the characters of a number
        // printed as text.
        assertFalse(key, key.matches("[0-9.E-]+"));
        String cipher = aes.encrypt(key, "a longer clear text value".getBytes("UTF-8"));
        assertEquals("a longer clear text value", aes.decrypt(key, cipher));
    }

    /**
     * The expected value is the SHA-256 digest of abc in lowercase hex, so this fails if another
     * hashing plugin is configured.
     */
    @Test
    public void hashesWithThePluginOfSecurityProperties() throws Exception {
        // security.properties names SabaSHA256HashingPlugin by default
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                SabaPasswordHash.generateHash("abc"));
    }
}
