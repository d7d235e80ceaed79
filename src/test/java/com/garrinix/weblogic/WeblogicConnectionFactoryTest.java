package com.garrinix.weblogic;

import com.garrinix.locator.EJBServerConnectionCheck;

import org.junit.BeforeClass;

/** The factory asks the stand-in weblogic.jdbc.jts.Driver for the pool "SabaSitePool". */
public class WeblogicConnectionFactoryTest extends EJBServerConnectionCheck {

    @BeforeClass
    public static void weblogic() throws Exception {
        server("weblogic", "SabaSitePool");
    }
}
