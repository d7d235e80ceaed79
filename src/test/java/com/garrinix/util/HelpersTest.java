package com.garrinix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The string, URL, file and command-line helpers. */
public class HelpersTest {

    @Test
    public void strings() throws Exception {
        assertEquals("Hi Ann, 3 new", StringUtil.replaceParams("Hi @001, @002 new", new Object[] {"Ann", 3}));
        assertEquals("a-b-c", StringUtil.replace("a.b.c", ".", "-"));
        assertArrayEquals(new String[] {"a", null, "c"}, StringUtil.tokenize("a||c", "|", 3));
        assertEquals("&lt;a title=&quot;x&#39;&quot;&gt;", StringUtil.escapeHtmlAttributeValue("<a title=\"x'\">"));
        assertEquals("say \\\"hi\\\"\\n", StringUtil.translateCharsForJS("say \"hi\"\n"));
    }

    @Test
    public void urls() throws Exception {
        String text = "a b=\u00e9&\u20ac";
        assertEquals("a+b%3D%C3%A9%26%E2%82%AC", BaseURLEncoder.encode(text));
        assertEquals(text, SabaURLDecoder.decode(BaseURLEncoder.encode(text)));
        assertEquals("a b c\na \u20ac", BaseURLDecoder.decode("a+b+c%u000Aa+%u20AC"));
        assertEquals("caf\u00e9 \u65e5\u00e9", BaseURLDecoder.decode("caf\u00e9+\u65e5%C3%A9"));
        try {
            BaseURLDecoder.decode("100%zz");
            fail("a bad escape decoded");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("http://h/app/page.jsp", URLUtil.appendURLPath("http://h/app/", "/page.jsp"));
        assertTrue(URLUtil.hasProtocolPrefix("https://h/x"));
        Map m = SabaReportUtil.parseStringToHashMap("id=7&name=J%C3%B6rg+K", "&", "=");
        assertEquals("7", m.get("id"));
        assertEquals("J\u00f6rg K", m.get("name"));
    }

    @Test
    public void filesAndCommandLine() throws Exception {
        File dir = Files.createTempDirectory("helpers").toFile();
        String path = FileUtil.buildPath(new String[] {dir.getPath() + "/", "/sub", "data.bin"});
        assertEquals(new File(dir, "sub/data.bin").getPath(), path);
        File f = new File(path);
        FileUtil.createParentDirs(f);
        byte[] data = "bytes\u0000\u00ff".getBytes(StandardCharsets.ISO_8859_1);
        FileUtil.writeBinaryFile(f, data);
        assertArrayEquals(data, FileUtil.readBinaryFile(f));
        assertTrue(FileUtil.contentsMatch(f, f));
        assertEquals(f, FileUtil.getFile(f.toURI().toURL()));
        assertTrue(URLUtil.exists(f.toURI().toURL()));
        FileUtil.deleteDirectory(dir, true);
        assertFalse(dir.exists());

        CommandLineOptions o = new CommandLineOptions(new String[] {"site=SabaSite", "-f", "in.txt", "--force", "-v", "extra"});
        assertEquals("SabaSite", o.get("site"));
        assertEquals("in.txt", o.get("-f"));
        assertTrue(o.containsArg("--force") && o.containsArg("-v"));
        assertArrayEquals(new String[] {"extra"}, o.getTokens());
        assertEquals("2", new CommandLineArguments(new String[] {"a=1", "a=2", "b"}).get("a"));

        final CountDownLatch runs = new CountDownLatch(2);
        TimerTask task = new TimerTask() {
            public void run() {
                runs.countDown();
            }
        };
        SabaTaskScheduler.registerTask(task, 0, 10);
        assertTrue(runs.await(5, TimeUnit.SECONDS));
        task.cancel();
    }
}
