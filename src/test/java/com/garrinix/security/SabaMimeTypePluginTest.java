/*
 * Writes a security.properties into a fresh install before first use, listing two allowed MIME
 * types and a portal token. It then checks that the MIME plugin restricts only unlisted types and
 * that the token check ignores case.
 */
package com.garrinix.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.encrypt.business.ApplicationTokenManager;

public class SabaMimeTypePluginTest {

    /** An install whose security.properties allows two MIME types and names a portal token. */
    @BeforeClass
    public static void install() throws Exception {
        File install = Files.createTempDirectory("install").toFile();
        System.setProperty("saba.install.path", install.getPath());
        File props = new File(install, "properties");
        props.mkdirs();
        try (FileWriter w = new FileWriter(new File(props, "security.properties"))) {
            // With mimetypeAction=Allow, the list names the permitted types and any other type is
            // restricted.
            w.write("mimetypeAction=Allow\nmimetypeList=image/png,text/plain\nportalAccessToken=token-1\n");
        }
    }

    @Test
    public void onlyListedTypesAreAllowed() {
        SabaMimeTypePlugin plugin = new SabaMimeTypePlugin();
        assertFalse(plugin.isRestricted("image/png"));
        assertTrue(plugin.isRestricted("text/html"));
    }

    @Test
    public void thePortalTokenIsCheckedWithoutCase() {
        // Upper-case TOKEN-1 still matches the stored token-1.
        assertTrue(ApplicationTokenManager.isTokenValid("TOKEN-1"));
        assertFalse(ApplicationTokenManager.isTokenValid("token-2"));
    }
}
