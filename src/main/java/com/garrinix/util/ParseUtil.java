package com.garrinix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParseUtil {
    //--------------------------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------------------------

    /***
     * Format to hold a date in the format MM/DD/YY
     */
    public static final String kMMDDYYFormat = "MM/dd/yy";

    /***
     * Format to hold a date in the format MM/DD/YYYY
     */
    public static final String kMMDDYYYYFormat = "MM/dd/yyyy";

	/***
	Format to hold a date in the format MMMM-DD-YYYY
	*/
	public static final String kMMMMDDYYYYFormat = "MMMM-dd-yyyy";

    /***
     * Format to hold a date in the format MMddHHmmss
     */
    public static final String kMMddHHmmssFormat = "MMddHHmmss";

    /***
     * The null string
     */
    public static final String kNullString = "";

    /***
     * The century
     */
    public static final int kCentury = 1900;

    /***
     * The number of milliseconds per day
     */
    public static final long kMillisecondsPerDay = 1000 * 60 * 60 * 24;

    /***
     * The relative path of the temporary directory.
     */
    private static final String kTmpRelPath = "tmp";

    /***
     * Holds the temporary file name prefix
     */
    private static final String kTmpPrefix = "TMP";

    /***
     * set to 0 or less to turn off debugging, higher values give more trace output.
     */
    private static int kDebug = 0;

    /***
     * This shows up in the trace calls.
     */
    private static String kDebugPrefix = "ParseUtil: ";

    /***
     * Parses key value pair so it looks like:  Content-Disposition: form-data; name="filename"
     *
     * @param s
     *            the string to be parsed
     *
     * @return the parsed string
     */
    private static String parseKVPair(String s) {
        // Returns the text between the first and last double quote, so ' name="file"' gives
        // "file". With fewer than two quotes, substring throws StringIndexOutOfBoundsException.
        if (s == null) {
            return null;
        }
        int q1 = s.indexOf('\"');
        int q2 = s.lastIndexOf('\"');
        return s.substring(q1 + 1, q2);
    }

    /***
     * parses a byte array from a given inputstream, until it encounters given token stores the byte array in the given
     * file.
     *
     * @param in
     *            the input stream from which the file contents are to be read
     * @param boundary
     *            the token indicating the end of the file contents
     *
     * @return a File pointing to a temporary file containing the contents of this file
     *
     * @throws IOException
     *             if anything is wrong with reading/writing different streams
     */
    private static File parseFileData(Reader in, String boundary)
                               throws IOException {
        if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** parseFileData() start ***");
        File f = generateTempFile();
        FileOutputStream fos = new FileOutputStream(f);
        // The buffer fits exactly CR, LF and the boundary. A 40-char boundary gives 42 bytes.
        // Casting each char to a byte is exact because the reader decodes ISO-8859-1, one char per
        // byte.
        byte[] data = new byte[boundary.length() + 2];
        int pos = 0;
        int ch;
        while ((ch = in.read()) >= 0) {
            // The buffer is checked when it is full, or when a CR arrives after data. Only a full
            // buffer can match CRLF plus the boundary.
            if (pos >= data.length || (((char) ch) == '\r' && pos > 0)) {
                String s = new String(data);
                if (s.startsWith("\r\n" + boundary)) {
                    // The character that triggered the check ended the boundary. Dropping one more
                    // leaves the reader at the next part's headers.
                    in.read(); // throw away the CR.
                    break;
                }
                else {
                    // The CRLF before a boundary is never written, because bytes are written only
                    // once the buffer proves not to be the boundary. The triggering CR starts the
                    // next buffer.
                    fos.write(data, 0, pos);
                    pos = 0;
                }
            }
            data[pos++] = (byte) ch;
        }
        fos.close();
        if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** parseFileData() end ***");
        return f;
    }

    /***
     * helper method to read multipart/form-data.
     *
     * @param is
     *            the servlet inputstream
     *
     * @return a <CODE>Hashtable</CODE> that contains the variables and values (or the file name and file).
     *         <\p> For multiple values for the same name (drop-down) create an array of string.
     *              For file attachment, an element in this <CODE>Hashtable</CODE> maps to a <CODE>Vector</CODE>,
     *              the first element of which is the file name, the second element of which is the content type and
     *              the third element of which is the file.
     *
     * @exception IOException
     *                  if anything is wrong with reading/writing different streams
     *
     * @see Hashtable
     * @see InputStream
     */
    public static Hashtable parseServletInputStream(InputStream is)
                                             throws IOException {
        return parseServletInputStream(is, null);
    }

    /***
     * helper method to read multipart/form-data.
     *
     * @param is
     *            the servlet inputstream
     * @param charDataEncoding
     *            the encoding of the character data in the input stream
     *
     * @return a <CODE>Hashtable</CODE> that contains the variables and values (or the file name and file).
     *         <\p> For multiple values for the same name (drop-down) create an array of string.
     *              For file attachment, an element in this <CODE>Hashtable</CODE> maps to a <CODE>Vector</CODE>,
     *              the first element of which is the file name, the second element of which is the content type and
     *              the third element of which is the file.
     *
     * @exception IOException
     *                  if anything is wrong with reading/writing different streams
     *
     * @see Hashtable
     * @see InputStream
     */
    public static Hashtable parseServletInputStream(InputStream is, String charDataEncoding)
                                             throws IOException {
        Hashtable hash = new Hashtable();
        String line, boundary;
        // encode inputstream to ISO-8859-1, leaving file's native byte structure intact
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
        // The first line is the boundary. An empty stream yields an empty table.
        boundary = br.readLine();
        if (boundary == null) {
            return hash;
        }

        // Each part begins with a header line containing ':'. The first line without one, such as
        // the tail of the closing boundary, ends parsing with what was collected so far.
        while ((line = br.readLine()) != null) {
            if (kDebug > 1 && Debug.isDebug()) Debug.trace(kDebugPrefix + line);
            if (kDebug > 1 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Reading Content-Disposition ***");
            int colonIndex = line.indexOf(':');
            if (colonIndex < 0) {
                if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking: Could not find Content-Disposition ***");
                break;
            }
            line = line.substring(colonIndex + 1);

            StringTokenizer st = new StringTokenizer(line, ";");
            if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Reading form-data token ***");
            if (!st.hasMoreTokens() || !st.nextToken().trim().equals("form-data")) {
                if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking: Could not find form-data token ***");
                break;
            }
            if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Reading form-data name ***");
            if (st.hasMoreTokens()) {
                String keyName = parseKVPair(st.nextToken());
                Object o;
                if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Starting to read tokens ***");
                // A third ';' token (the filename) marks a file part. The stored Vector holds the
                // file name, the content type and the temporary file, in that order.
                if (st.hasMoreTokens()) {
                    if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Starting to read file attachment ***");
                    //  *** file name ***
                    Vector v = new Vector();
                    v.addElement(getMultiByteString(parseKVPair(st.nextToken()), charDataEncoding));
                    //  *** content type ***
                    if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Reading content type ***");
                    line = br.readLine();
                    if (line == null) {
                        if (kDebug > 0) {
                            if (kDebug > 1 && Debug.isDebug()) Debug.trace(kDebugPrefix + line);
                            if (Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking... could not read content type ***");
                        }
                        return hash;
                    }
                    if (kDebug > 1 && Debug.isDebug()) Debug.trace(kDebugPrefix + line);
                    colonIndex = line.indexOf(':');
                    // A header line with no ':' leaves the type as application/octet-stream.
                    if (colonIndex < 0 || line.length() <= colonIndex) {
                        v.addElement("application/octet-stream");
                    }
                    else {
                        v.addElement(line.substring(colonIndex + 1).trim());
                        //  *** blank line ***
                        if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** Reading blank line ***");
                        // Consumes the blank line that separates the headers from the file bytes.
                        if (br.readLine() == null) {
                            if (kDebug > 0) {
                                if (kDebug > 1 && Debug.isDebug()) Debug.trace(kDebugPrefix + line);
                                if (Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking... could not read blank line ***");
                            }
                            return hash;
                        }

                        if (kDebug > 1 && Debug.isDebug()) Debug.trace(kDebugPrefix + line);
                    }
                    // parseFileData reads through the next boundary, so the next pass starts at
                    // the next part's header.
                    v.addElement(parseFileData(br, boundary));
                    o = v;
                }
                else {
                    // For a plain field, the blank line after the header is skipped. The next line
                    // is the first line of the value.
                    line = br.readLine();
                    if (line == null) {
                        if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking, invalid stream, no more tokens ***");
                        break;
                    }
                    line = br.readLine();
                    if (line == null) {
                        if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking, invalid stream, no more tokens ***");
                        break;
                    }
                    if (kDebug > 0 && Debug.isDebug()) Debug.Trace(kDebugPrefix + "*** Reading normal key value pair ***");
                    String value = line;
                    // combine multi-line fields to one string
                    while ((line = br.readLine()) != null) {
                        // The boundary line is consumed here, so the next readLine is the next
                        // part's header. Value lines "a" and "b" join as "a\nb".
                        if (line.startsWith(boundary)) {
                            break;
                        }
                        value += "\n" + line;
                    }
                    // The ISO-8859-1 text is decoded again with charDataEncoding. A null encoding
                    // keeps it as read.
                    o = getMultiByteString(value, charDataEncoding);
                }
                if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** adding result to hash ***");
                put(hash, keyName, o);
            }
            else {
                if (kDebug > 0 && Debug.isDebug()) Debug.trace(kDebugPrefix + "*** breaking: Could not find form-data name ***");
                break;
            }
        }
        return hash;
    }

    /***
     * Creates a temporary file to be used for parsing.
     *
     * @param dir
     *            the directory to create the file in
     * @param extn
     *            the extension of the temporary file
     *
     * @exception IOException
     *                  if the temporary name file couldn't be created
     *
     * @return the temporary file of type java.io.File.
     */
    public static File generateTempFile(String dir, String extn)
                                 throws IOException {
        int kThousand = 1000;
        SimpleDateFormat sdf = new SimpleDateFormat(kMMddHHmmssFormat);
        String datePrefix = sdf.format(new Date());
        File parent;
        File f = new File(dir);
        // If dir cannot be created, is not a directory or is not writable, parent is null and the
        // name resolves against the working directory.
        parent = (f.exists() || f.mkdir()) && f.isDirectory() && f.canWrite() ? f : null;
        boolean foundTemp = false;
        do {
            // The suffix ranges over 0 to 1000 inclusive, giving names like TMP0315142530_417.tmp.
            int random = Math.round((float) (Math.random() * kThousand));
            f = new File(parent, kTmpPrefix + datePrefix + "_" + Integer.toString(random) + extn);
            if (!f.exists()) {
                FileOutputStream fos = new FileOutputStream(f);
                fos.close();
                foundTemp = true;
            }
        }
        while (!foundTemp);
        return f;
    }

    /***
     * Creates a temporary file to be used for parsing given the default temp file prefix and file extension.
     *
     * @exception IOException
     *                  if the temporary name file couldn't be created
     *
     * @return the temporary file of type java.io.File.
     */
    public static File generateTempFile()
                                 throws IOException {
        return generateTempFile(SystemUtil.getTempPath(), ".tmp");
    }

    /***
     * This parses the OrderItem's Description and returns it as a string array, where the first value is the course
     * type, the second value is the course id and the third is the title.
     *
     * @param target
     *            the target string array to be modified where each string corresponds to a portion of the description
     * @param source
     *            the source string to be parsed
     */
    public static void parseOrderItemDescription(String[] target, String source) {
        // target needs at least three slots. StringTokenizer drops empty tokens. "C:101:Intro:
        // Part 2" gives "C", "101" and "Intro: Part 2", because the tail is re-joined with ':'.
        StringTokenizer sTok = new StringTokenizer(source, ":", false);
        Vector temp = new Vector();
        while (sTok.hasMoreTokens()) {
            temp.addElement(sTok.nextToken());
        }
        target[0] = kNullString;
        target[1] = kNullString;
        target[2] = kNullString;
        int size = temp.size();
        for (int i = 0; i < size; i++) {
            if (i < 2) {
                target[i] = (String) temp.elementAt(i);
            }
            else if (i == 2) {
                target[2] = (String) temp.elementAt(i) + (i == size - 1 ? "" : ":");
            }
            else if (i == size - 1) {
                target[2] += (String) temp.elementAt(i);
            }
            else {
                target[2] += (String) temp.elementAt(i) + ":";
            }
        }
    }

    /***
     * Builds a string such that a character input stream can receive required encoding from a byte stream.
     *
     * @param str
     *            the string being parsed
     * @param encName
     *            the string identifying the character encoding for the byte stream
     *
     * @return a string such that the charater input stream can receive required encoding from the byte stream
     *
     * @exception IOException
     *                  if anything is wrong with reading/writing different streams
     */
    private static String getMultiByteString(String str, String encName)
                                      throws IOException {
        if (encName == null) return str;
        if (Debug.isDebug()) Debug.Trace("getMultiByteString method " + str);
        // StringBufferInputStream keeps only the low byte of each char. That restores the original
        // ISO-8859-1 bytes before they are decoded with encName.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new StringBufferInputStream(str),
                                                                         encName));
        StringBuffer buffer = new StringBuffer(str.length());
        for (int c = reader.read(); c != -1; c = reader.read()) {
            buffer.append((char) c);
        }
        String resultStr = buffer.toString();
        if (Debug.isDebug()) Debug.Trace("getMultiByteString method send " + resultStr);
        return resultStr;
    }

    /***
     * Adds name / value pair to hash table.
     *
     * @param hash
     *            the <CODE>Hashtable</CODE> to which the name / value pair is to be added to
     * @param keyName
     *            the key in the <CODE>Hashtable</CODE>, for the value being added
     * @param value
     *            the element being added to the <CODE>Hashtable</CODE>
     *
     * @see Hashtable
     */
    private static void put(Hashtable hash, String keyName, Object value) {
        if (Debug.isDebug()) Debug.trace(kDebugPrefix + "*** adding result to hash ***" + keyName + "=" + value);
        // A repeated name turns a String into a two-element array, and each later value grows the
        // array by one. A non-string existing value, such as a file Vector, is replaced.
        if (hash.get(keyName) != null) {
            Object o = hash.get(keyName);
            if (o instanceof String) {
                String[] strarr = new String[2];
                strarr[0] = (String) o;
                strarr[1] = (String) value;
                hash.put(keyName, strarr);
            }
            else {
                if (o instanceof String[]) {
                    String[] oldarr = (String[]) o;
                    String[] strarr = new String[oldarr.length + 1];
                    System.arraycopy(oldarr, 0, strarr, 0, oldarr.length);
                    strarr[strarr.length - 1] = (String) value;
                    hash.put(keyName, strarr);
                }
                else {
                    hash.put(keyName, value);
                }
            }
        }
        else {
            hash.put(keyName, value);
        }
    }
}
