/*
 * Runs the shared server connection check with the oas adapter and jdbc/SabaSite binding.
 */
package com.garrinix.oas;

import com.garrinix.locator.EJBServerConnectionCheck;

import org.junit.BeforeClass;

public class OASConnectionFactoryTest extends EJBServerConnectionCheck {

    @BeforeClass
    public static void oas() throws Exception {
        server("oas", "jdbc/SabaSite");
    }
}
