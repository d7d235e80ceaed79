/*
 * Checks the properties facades against a fresh temp install folder. The first lookups write
 * default files under the install's properties folder and the default site's folder. Values set on
 * a file are saved to disk and read back through the static accessors. Two threads loading files
 * at the same time both finish. All tests share one install, named through the saba.install.path
 * system property before any facade runs, so files written by one test stay for the others.
 */
package com.garrinix.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garrinix.security.SabaPropertyEncryption;
import com.garrinix.sys.SabaSite;

public class SabaPropertiesTest {

    /**
     * Install folder shared by every test in the class, set once in install.
     */
    static File sInstall;

    @BeforeClass
    public static void install() throws Exception {
        sInstall = Files.createTempDirectory("install").toFile();
        // Set before any facade is touched; the files asserted below appear under this folder.
        System.setProperty("saba.install.path", sInstall.getPath());
    }

    /**
     * Loads a written file with java.util.Properties, so assertions check what reached disk rather
     * than what a facade holds in memory.
     */
    static Properties read(File file) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void firstUseWritesTheDefaultFiles() throws Exception {
        // The first get on each facade leads to the default files that the lines below find on
        // disk.
        assertEquals("SabaSite", SystemProperties.get().getValue("systemDefaultSite"));
        assertEquals("0", SystemAdminProperties.get().getValue("missing", "0"));
        File props = new File(sInstall, "properties");
        assertEquals("SabaSite", read(new File(props, "saba.properties")).getProperty("systemDefaultSite"));
        assertEquals("en_US", read(new File(props, "sabadatabase.properties")).getProperty("kFallbackErrLocale"));
        // An empty value, not a missing key: getProperty would give null if nsCmdLineArgs were
        // absent.
        assertEquals("", read(new File(props, "sabans.properties")).getProperty("nsCmdLineArgs"));
        assertTrue(new File(props, "security.properties").isFile());
        // the default site's files, written when a file of the site's is first looked up by name
        assertEquals("disable", SabaProperties.getSabaProperties(SabaSite.kWebPropertiesFile).getValue(SabaSite.kFormatting));
        File site = new File(sInstall, "web/SabaSite/properties");
        Properties web = read(new File(site, "sabaweb.properties"));
        // The login config path is written as a full path into the install's properties folder,
        // for example install/properties/user_auth.config.
        assertEquals(new File(props, "user_auth.config").getPath(), web.getProperty("LoginConfigFileLocation"));
        assertEquals(new File(sInstall, "web/SabaSite/web").getPath(), web.getProperty(SabaSite.kDocRootKey));
        // and the style files beside them
        assertTrue(new File(site, "styles/login.properties").isFile());
    }

    @Test
    public void valuesAreSetSavedAndReadThroughTheFacades() throws Exception {
        // Monitoring's file lives in the default site's properties folder, as the path read below
        // shows.
        SabaProperties monitoring = SabaProperties.getSabaProperties(Monitoring.kPropertiesFile);
        monitoring.setValue(Monitoring.kResultSetSizeLimit, "7");
        // The value is stored wrapped in braces, the form getValue decrypts when it reads.
        monitoring.setValue("secret", "{" + SabaPropertyEncryption.encrypt("clear text".getBytes()) + "}");
        // Without save the file on disk would not hold the 7 read back below.
        monitoring.save();
        assertEquals("7", read(new File(sInstall, "web/SabaSite/properties/monitoring.properties"))
                .getProperty(Monitoring.kResultSetSizeLimit));
        // The static accessor sees the saved 7, not its 1000 default.
        assertEquals("7", Monitoring.getMonitorProperty(Monitoring.kResultSetSizeLimit, "1000"));
        // an encrypted {...} value reads back clear, or as stored when asked
        assertEquals("clear text", monitoring.getValue("secret"));
        assertTrue(monitoring.getValue("secret", true).startsWith("{"));
        // missing keys and files give the caller's default
        assertEquals(12, monitoring.getValue("missing", 12));
        assertEquals("2", SabaAutoComplete.getMinLength());
        assertFalse(WebServerSSO.isEnabled());
        assertEquals("localhost:80", WebServerSSO.getTrustedServers());
        // Security reads each flag from its own key
        assertTrue(Security.useCompositePrincipalName());
        assertFalse(Security.support42Certificates());
        assertEquals("com.garrinix.auth.SabaLoginModule", Security.getLoginModuleClassName());
    }

    /**
     * A file is loaded by one thread while another holds the class monitor, as
     * createPropertiesFiles does, and loads one more file: both loads finish.
     */
    @Test(timeout = 10000)
    public void firstLoadsInTwoThreadsBothFinish() throws Exception {
        // Called before the monitor is taken, so any first-use work it does happens outside the
        // race below.
        SabaSite.getSystemDefaultSiteName();
        Thread other = new Thread(() -> {
            try {
                SabaProperties.getSabaProperties("one.properties");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Holding SabaProperties' class monitor, as createPropertiesFiles does, makes the other
        // thread's load wait here.
        synchronized (SabaProperties.class) {
            other.start();
            // Polls until the other thread is blocked on a monitor, so its load has really started
            // before this thread's own load runs.
            while (other.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            // Runs while the monitor is still held; if this load waited for the other thread,
            // neither would finish and the 10-second timeout would fail the test.
            SabaProperties.getSabaProperties("two.properties");
        }
        // Returns once the other thread's load has finished.
        other.join();
    }
}
