/*
 * Checks ParseUtil's parsing of a multipart form body with plain fields, a repeated field and a
 * file, and its splitting of an order item description on colons. saba.install.path is set to a
 * fresh folder because the uploaded data is written under SystemUtil.getTempPath().
 */
package com.garrinix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ParseUtilTest {

    @BeforeClass
    public static void install() throws Exception {
        System.setProperty("saba.install.path", Files.createTempDirectory("parse").toFile().getAbsolutePath());
    }

    @Test
    public void multipartBodyWithAFile() throws Exception {
        // The body is turned into ISO-8859-1 bytes, so the two characters Ã© become the UTF-8
        // bytes of é, and decoding with "UTF-8" must turn them back into é.
        String body = "--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"title\"\r\n\r\n"
                + "caf\u00c3\u00a9\r\n"
                + "--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"tag\"\r\n\r\na\r\n--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"tag\"\r\n\r\nb\r\n--XyZ\r\n"
                + "Content-Disposition: form-data; name=\"upload\"; filename=\"notes.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n"
                + "line one\r\nline two\r\n"
                + "--XyZ--\r\n";
        Hashtable h = ParseUtil.parseServletInputStream(
                new ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1)), "UTF-8");
        assertEquals("caf\u00e9", h.get("title"));
        // A name sent twice comes back as a String array in order, while a name sent once comes
        // back as a plain String.
        assertArrayEquals(new String[] {"a", "b"}, (String[]) h.get("tag"));
        // A file field yields a Vector of the file name, the content type and the File holding the
        // data.
        Vector file = (Vector) h.get("upload");
        assertEquals("notes.txt", file.get(0));
        assertEquals("text/plain", file.get(1));
        File data = (File) file.get(2);
        assertEquals(new File(SystemUtil.getTempPath()), data.getParentFile());
        // The CRLF before the closing boundary belongs to that boundary and is dropped, while the
        // CRLF between the two lines is kept.
        assertEquals("line one\r\nline two", new String(Files.readAllBytes(data.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void orderItemDescriptionOfThreeParts() {
        String[] parts = new String[3];
        ParseUtil.parseOrderItemDescription(parts, "C:101:Intro");
        assertArrayEquals(new String[] {"C", "101", "Intro"}, parts);
    }
}
