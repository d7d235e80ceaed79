/*
 * Checks SystemUtil's install path, version and temp folder against a fresh saba.install.path
 * whose META-INF/MANIFEST.MF is written first. It also checks that reading the error file and
 * running a command take all of their output. The main method lets the last test start a child JVM
 * with an empty install folder and read the version it prints.
 */
package com.garrinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SystemUtilTest {

    private static File sHome;

    @BeforeClass
    public static void install() throws Exception {
        sHome = Files.createTempDirectory("sysutil").toFile();
        System.setProperty("saba.install.path", sHome.getAbsolutePath());
        File meta = new File(sHome, "META-INF");
        meta.mkdirs();
        Files.write(new File(meta, "MANIFEST.MF").toPath(),
                "Manifest-Version: 1.0\nSpecification-Version: \"7.1\"\nImplementation-Version: 7.1.0.42\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void installPathVersionAndSystemFacts() throws Exception {
        assertEquals(sHome.getAbsolutePath(), SystemUtil.getInstallPath());
        assertEquals("7.1 7.1.0.42", SystemUtil.getVersion());
        assertEquals(new File(sHome, "temp").getAbsolutePath(), SystemUtil.getTempPath());
        assertTrue(SystemUtil.getTempDirectory().isDirectory());
        assertEquals(System.getenv("PATH"), SystemUtil.getEnvironmentVars().getProperty("PATH"));
    }

    /** Prints the version, for a JVM with no manifest on its classpath or in its install folder. */
    public static void main(String[] args) {
        System.out.println("version [" + SystemUtil.getVersion() + "]");
    }

    /**
     * The timeout turns a hang, such as a command blocked on a full pipe, into a failure.
     */
    @Test(timeout = 60000)
    public void commandsAndFilesAreReadToTheirEnd() throws Exception {
        File err = new File(sHome, "err.txt");
        Files.write(err.toPath(), "first\nsecond\n".getBytes(StandardCharsets.ISO_8859_1));
        // Overriding getTempErrFile points readErrMsg at a prepared file, and each line comes back
        // followed by the platform line separator.
        SystemUtil util = new SystemUtil() {
            public File getTempErrFile() {
                return err;
            }
        };
        String sep = System.getProperty("line.separator");
        assertEquals("first" + sep + "second" + sep, util.readErrMsg());
        // more output than a pipe holds
        util.runSystemCmd("seq 1 200000", null);

        File empty = Files.createTempDirectory("nomanifest").toFile();
        // The classpath entries are relative, so the child finds the classes only when run from
        // the folder that holds both, and its error output is merged so any failure text shows in
        // the assertion message.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dsaba.install.path=" + empty, "-cp", "classes" + File.pathSeparator + "test-classes",
                SystemUtilTest.class.getName()).redirectErrorStream(true).start();
        String printed = new String(child.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        // With no manifest found, the version is a single space, so the brackets enclose " ".
        assertTrue(printed, printed.contains("version [ ]"));
    }
}
