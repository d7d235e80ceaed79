/*
 * Runs PathConverter.main with console output captured and checks the printed text. With a name
 * and a Windows path it prints a SET line with backslashes turned into forward slashes. With only
 * one argument it prints an echo line and the usage.
 */
package com.garrinix.websphere;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.garrinix.testutil.Console;

public class PathConverterTest {

    static String run(String... args) throws Exception {
        return Console.capture(() -> PathConverter.main(args));
    }

    @Test
    public void convertsAWindowsPathToASetLine() throws Exception {
        assertTrue(run("NAME", "C:\\a\\b").contains("SET NAME=C:/a/b"));
    }

    @Test
    public void wrongArgumentCountPrintsUsage() throws Exception {
        String printed = run("NAME");
        assertTrue(printed.startsWith("echo PathConverter unable to understand parameters"));
        assertTrue(printed.contains("USAGE: PathConverter VARIABLE_NAME WINDOWS_PATH"));
    }
}
