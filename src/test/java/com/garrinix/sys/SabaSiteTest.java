/*
 * Exercises site management over a fresh temp install. The tests create, list and remove sites and
 * their folders, find a site from the first token of a request path, refuse URL tokens already in
 * use, save a site's web properties file, and choose an XHTML formatter from the formatting key.
 * Requests are dynamic proxies of HttpServletRequest that answer only a few methods. All tests
 * share the install, so sites created by one test stay for the rest.
 */
package com.garrinix.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.web.desktop.DesktopUtil;

public class SabaSiteTest {

    /**
     * Install folder shared by every test in the class.
     */
    static File sInstall;

    @BeforeClass
    public static void install() throws Exception {
        sInstall = Files.createTempDirectory("install").toFile();
        System.setProperty("saba.install.path", sInstall.getPath());
    }

    /** A request for http://host:8080/app/servlet{pathInfo}. */
    static HttpServletRequest request(String pathInfo) {
        // Each proxy has its own attribute map, so setAttribute and getAttribute on one request
        // see each other.
        Map<String, Object> attributes = new HashMap<>();
        return (HttpServletRequest) Proxy.newProxyInstance(SabaSiteTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    // Dispatches on the method name alone; any other method returns null, which
                    // would throw on unboxing if its return type were primitive.
                    switch (method.getName()) {
                        case "getAttribute": return attributes.get(args[0]);
                        case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                        case "getPathInfo": return pathInfo;
                        case "getRequestURI": return "/app/servlet" + pathInfo;
                        case "getRealPath": return "/real" + args[0];
                        case "getScheme": return "http";
                        case "getServerName": return "host";
                        case "getServerPort": return 8080;
                        default: return null;
                    }
                });
    }

    /**
     * Wraps getSiteList in a List so tests can use contains.
     */
    static List<String> sites() throws SabaException {
        return Arrays.asList(SabaSite.getSiteList());
    }

    @Test
    public void sitesAreCreatedListedAndRemoved() throws Exception {
        SabaSite.createSite("Demo");
        assertTrue(sites().contains("Demo"));
        assertTrue(new File(sInstall, "web/Demo/properties/sabaweb.properties").isFile());
        try {
            // Site names are compared without regard to case, so demo clashes with Demo.
            SabaSite.createSite("demo");
            fail();
        } catch (SabaException e) {
            assertTrue(e.isMessageEquals(PlatformMessage.kUniqueSiteNameViolation));
        }
        SabaSite.remove("Demo");
        assertFalse(sites().contains("Demo"));
        // remove deletes the site's web folder as well as its list entry.
        assertFalse(new File(sInstall, "web/Demo").exists());
        // a later save of sites.properties does not write the removed site back
        SabaSite.createSite("Other");
        Properties file = new Properties();
        try (FileInputStream in = new FileInputStream(new File(sInstall, "properties/sites.properties"))) {
            file.load(in);
        }
        assertEquals(null, file.getProperty("Demo.home"));
        // A site's home is stored as the path of install/web/<name>.
        assertEquals(new File(sInstall, "web/Other").getPath(), file.getProperty("Other.home"));
    }

    @Test
    public void aRequestPathTokenGivesItsSite() throws Exception {
        // site_url_pattern.properties maps Test to DemoSite (desktop ...3) and Main to SabaSite
        // before DemoSite exists, its token gives the default site, whose base URL has its own name
        assertEquals("http://host:8080/SabaSite/", SabaSite.get(request("/Test/page.rdf")).getBaseURL());
        // Only after DemoSite exists does the Test token resolve to it.
        SabaSite.createSite("DemoSite");
        SabaSite site = SabaSite.get(request("/Test/page.rdf"));
        assertEquals("DemoSite", site.getName());
        assertEquals("http://host:8080/DemoSite/", site.getBaseURL());
        // The real path comes from the request: the proxy's getRealPath prefixes /real to
        // /Saba/assets.
        assertEquals("/real/Saba/assets", site.getSiteRootRealPath());
        // The same token also gives a desktop id from the pattern file.
        assertEquals("deskt000000000000003", DesktopUtil.getDesktopIDFromPattern("Test"));
        assertEquals("SabaSite", SabaSite.get(request("/Main")).getName());
        // an unknown token is an error for DesktopUtil, and the default site for SabaSite.get
        try {
            // getSiteName throws for a token with no pattern, naming the token in the message.
            DesktopUtil.getSiteName(request("/Nowhere/page.rdf"));
            fail();
        } catch (SabaException e) {
            assertTrue(e.isMessageEquals(PlatformMessage.kUnknownSiteToken));
            assertEquals("(70064) Unknown site URL token Nowhere.", e.getMessage());
        }
        // SabaSite.get falls back to the default site for the same request.
        assertEquals("SabaSite", SabaSite.get(request("/Nowhere/page.rdf")).getName());
    }

    /** A site URL pattern of any site is refused, by a new pattern and by a renamed one. */
    @Test
    public void aSiteURLPatternIsNotTakenFromItsSite() throws Exception {
        try {
            // Main already belongs to SabaSite, so giving it to DemoSite is refused.
            DesktopUtil.createSiteURL("DemoSite", "Main", null);
            fail();
        } catch (SabaException e) {
            assertTrue(e.isMessageEquals(PlatformMessage.kSiteURLAlreadyExists));
        }
        try {
            // Renaming Wave to Main is refused even though both belong to SabaSite, so a rename
            // may not take any existing token.
            DesktopUtil.updateSiteURL("SabaSite", "Wave", "Main", null);
            fail();
        } catch (SabaException e) {
            assertTrue(e.isMessageEquals(PlatformMessage.kSiteURLAlreadyExists));
        }
        // Both tokens still map to SabaSite after the refused calls.
        assertEquals("SabaSite", DesktopUtil.getSiteNameFromPattern("Main"));
        assertEquals("SabaSite", DesktopUtil.getSiteNameFromPattern("Wave"));
    }

    @Test
    public void firstSaveOfASiteFileKeepsTheValueAndTheDefaults() throws Exception {
        SabaProperties web = SabaSite.get("SabaSite").getSabaProperties(SabaSite.kWebPropertiesFile);
        web.setValue(SabaSite.kDefaultPageKey, "/home/mine.rdf");
        // The first save writes the whole file: the changed default page plus the default assets
        // URL and doc root checked on disk below.
        web.save();
        assertEquals("/home/mine.rdf", web.getValue(SabaSite.kDefaultPageKey));
        // The site's getter sees the saved value without a cache flush.
        assertEquals("/home/mine.rdf", SabaSite.get("SabaSite").getDefaultPage());
        Properties file = new Properties();
        try (FileInputStream in = new FileInputStream(new File(sInstall, "web/SabaSite/properties/sabaweb.properties"))) {
            file.load(in);
        }
        assertEquals("/home/mine.rdf", file.getProperty(SabaSite.kDefaultPageKey));
        assertEquals(SabaSite.kAssetsURL, file.getProperty(SabaSite.kAssetsURLKey));
        assertEquals(new File(sInstall, "web/SabaSite/web").getPath(), file.getProperty(SabaSite.kDocRootKey));
    }

    @Test
    public void kFormattingChoosesTheFormatter() throws Exception {
        SabaProperties web = SabaSite.get("SabaSite").getSabaProperties(SabaSite.kWebPropertiesFile);
        String text = "<div><b>bold</b><script>x()</script></div>";
        // Each row holds a kFormatting value, the expected formatter class in com.garrinix.sys,
        // and the count of elements expected under the parent after formatting. EnableWithScript
        // has a capital E and still picks the script formatter, and an unknown value falls back to
        // plain text.
        String[][] cases = {
            {"disable", "PlainTextFormatter", "0"},
            {"enableWithoutScript", "NoScriptXHTMLFormatter", "0"},
            {"EnableWithScript", "WithScriptXHTMLFormatter", "2"},
            {"unknown", "PlainTextFormatter", "0"}};
        for (String[] c : cases) {
            web.setValue(SabaSite.kFormatting, c[0]);
            // Flushes cached sites so the next get builds its formatter from the new value.
            SabaSite.flushSiteCache();
            IXHTMLFormatter formatter = SabaSite.get("SabaSite").getFormatter();
            assertEquals(c[0], "com.garrinix.sys." + c[1], formatter.getClass().getName());
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element parent = doc.createElement("p");
            // format appends its output to the given parent in the given document.
            formatter.format(text, parent, doc);
            // XHTML becomes elements; plain text stays one text node
            assertEquals(c[0], Integer.parseInt(c[2]), parent.getElementsByTagName("*").getLength());
        }
    }

    /** Character references stay, decimal or hexadecimal; any other ampersand is escaped. */
    @Test
    public void xhtmlKeepsCharacterReferencesAndEscapesOtherAmpersands() {
        // &#x42; and &#65; are kept, while &#q; is not a character reference, so its ampersand
        // becomes &amp;, like the lone one in a & b.
        assertEquals("<div>&#x42; &amp;#q; a &amp; b &#65;</div>",
                new WithScriptXHTMLFormatter().replaceSpecialCharacters("<div>&#x42; &#q; a & b &#65;</div>"));
    }
}
