/*
 * Writes a policy file with two applications, one indented by spaces and one by tabs, and runs the
 * main of both ConfigParser classes by reflection. Each printout must show every module with its
 * control flag and options, with the tab-indented entry after its application name.
 */
package com.garrinix.auth.common;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.testutil.Console;

/** Both config parser mains list the entries of ./test.policy, indented with spaces or tabs. */
public class ConfigParserTest {

    /**
     * Relative, so it lands in the working directory the parsers read from, and is deleted after
     * the class.
     */
    private static final File kPolicy = new File("test.policy");

    @BeforeClass
    public static void writePolicy() throws Exception {
        try (FileWriter out = new FileWriter(kPolicy)) {
            out.write("SamplePolicy\n{\n  com.garrinix.auth.ProxyLoginModule required debug=true;\n};\n"
                    // entries indented with tabs
                    + "CertSamplePolicy\n{\n\tcom.garrinix.auth.SabaSSOLoginModule\tsufficient;\n"
                    + "\tcom.garrinix.auth.SabaSpecialUserLoginModule optional;\n};\n");
        }
    }

    @AfterClass
    public static void removePolicy() {
        kPolicy.delete();
    }

    /** Runs the main of a parser (both classes are package-private). */
    static String run(String parser) throws Exception {
        java.lang.reflect.Method main = Class.forName(parser).getMethod("main", String[].class);
        // Needed because the declaring class is not public, even though main itself is.
        main.setAccessible(true);
        // The cast passes the empty array as main's single argument instead of letting invoke
        // spread it as its own varargs array.
        return Console.capture(() -> main.invoke(null, (Object) new String[0]));
    }

    @Test
    public void bothParsersListTheEntriesOfEachApplication() throws Exception {
        String[] printed = {
            run("com.garrinix.auth.common.ConfigParser"), run("com.garrinix.weblogic.ConfigParser") };
        for (String p : printed) {
            assertTrue(p, p.contains("com.garrinix.auth.ProxyLoginModule LoginModuleControlFlag: required debug=true"));
            assertTrue(p, p.indexOf("CertSamplePolicy") < p.indexOf("SabaSSOLoginModule LoginModuleControlFlag: sufficient"));
            assertTrue(p, p.contains("SabaSpecialUserLoginModule LoginModuleControlFlag: optional"));
        }
    }
}
