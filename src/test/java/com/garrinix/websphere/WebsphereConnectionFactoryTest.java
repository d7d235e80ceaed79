/*
 * Runs the shared EJBServerConnectionCheck tests with the "websphere" server settings and
 * "SabaSite" as the second argument.
 */
package com.garrinix.websphere;

import com.garrinix.locator.EJBServerConnectionCheck;

import org.junit.BeforeClass;

public class WebsphereConnectionFactoryTest extends EJBServerConnectionCheck {

    @BeforeClass
    public static void websphere() throws Exception {
        server("websphere", "SabaSite");
    }
}
