package com.garrinix.websphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PathConverterTest {

    static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            PathConverter.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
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
