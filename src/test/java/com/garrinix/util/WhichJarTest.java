/*
 * Checks that WhichJar finds the class path entry holding a named class, and gives null for a
 * class that no entry holds.
 */
package com.garrinix.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WhichJarTest {

    @Test
    public void findsTheJarOfAClass() {
        String url = WhichJar.getClassPathComponentURL("org.apache.log4j.Logger", null).toString();
        assertTrue(url, url.endsWith("log4j-1.2.17.jar"));
        assertNull(WhichJar.getClassPathComponentURL("no.such.Type", null));
    }
}
