/*
 * Checks XML configurations read from the install's properties folder. clustering.xml is copied
 * from its default on first use. A custom_classes.xml written before first use is kept and maps
 * one class to another, including the formatter a site uses. A mapping to a class that cannot load
 * surfaces as a SabaRuntimeException, and a classpath configuration that does not exist has no
 * root node.
 */
package com.garrinix.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.sys.NoScriptXHTMLFormatter;
import com.garrinix.sys.PlainTextFormatter;
import com.garrinix.sys.SabaSite;

public class XMLPropertyConfigurationTest {

    /**
     * The install's properties folder, where the tests look for written configuration files.
     */
    static File sProps;

    /** An install whose custom_classes.xml is customized before first use; the others are not. */
    @BeforeClass
    public static void install() throws Exception {
        File install = Files.createTempDirectory("install").toFile();
        System.setProperty("saba.install.path", install.getPath());
        sProps = new File(install, "properties");
        sProps.mkdirs();
        // Written before any configuration class runs, so the file is already there on first use.
        try (FileWriter w = new FileWriter(new File(sProps, "custom_classes.xml"))) {
            // Two mappings: PlainTextFormatter to NoScriptXHTMLFormatter, and SabaSite to a class
            // name that cannot be loaded.
            w.write("<customClasses>"
                    + "<class><original>com.garrinix.sys.PlainTextFormatter</original>"
                    + "<custom>com.garrinix.sys.NoScriptXHTMLFormatter</custom></class>"
                    + "<class><original>com.garrinix.sys.SabaSite</original><custom>no.SuchClass</custom></class>"
                    + "</customClasses>");
        }
    }

    @Test
    public void configurationsComeFromTheInstallFolderOrTheirDefaults() throws Exception {
        // clustering.xml is copied from its default and turns clustering off
        assertFalse(Clustering.isClusteringEnabled());
        assertTrue(new File(sProps, "clustering.xml").isFile());
        // the customized custom_classes.xml is kept and replaces classes, also the site's formatter
        assertEquals(NoScriptXHTMLFormatter.class, CustomClasses.getClass(PlainTextFormatter.class));
        // A class with no mapping gives back its own name.
        assertEquals("java.lang.String", CustomClasses.getClassName("java.lang.String"));
        assertEquals(NoScriptXHTMLFormatter.class, SabaSite.get("SabaSite").getFormatter().getClass());
        try {
            // The mapping exists but its target does not load, so the lookup throws instead of
            // returning the original class.
            CustomClasses.getClass(SabaSite.class);
            fail();
        } catch (SabaRuntimeException e) {
            assertEquals("(2212) Class not found: no.SuchClass", e.getMessage(Locale.US));
        }
        // a classpath configuration that does not exist is empty
        assertNull(XMLPropertyConfiguration.getProperties("com/garrinix/none.xml").getRootPropertyNode());
    }
}
