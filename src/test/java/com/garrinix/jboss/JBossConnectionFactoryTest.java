/*
 * Runs the shared server connection check with the jboss adapter and java:/SabaSite binding.
 */
package com.garrinix.jboss;

import com.garrinix.locator.EJBServerConnectionCheck;

import org.junit.BeforeClass;

public class JBossConnectionFactoryTest extends EJBServerConnectionCheck {

    @BeforeClass
    public static void jboss() throws Exception {
        server("jboss", "java:/SabaSite");
    }
}
