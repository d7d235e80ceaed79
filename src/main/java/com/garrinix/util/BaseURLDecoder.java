package com.garrinix.util;

import java.io.UnsupportedEncodingException;

/**
 * URL decoder that also handles the %uHHHH representation of
 * 2 byte Unicode characters.
 */

public class BaseURLDecoder 
{
  public BaseURLDecoder()
  {
  }

  /**
   * Decodes a <code>x-www-form-urlencoded</code> string using UTF-8.
   * @param s the <code>String</code> to decode
   * @return the newly decoded <code>String</code>
   */
  public static String decode(String s)
  {
      return decode(s, "UTF-8");
  }

    /**
     * Decodes a <code>application/x-www-form-urlencoded</code> string using 
     * a specific encoding scheme. This method supports both single
     * and 2 byte encoding. 
     * In the 2 byte case the %uHHHH representation is decoded, for example:<UL>
     * <LI><CODE>a+b%3Db+c</CODE> is decoded as <CODE>a b=b c</CODE><BR>
     * <LI><CODE>a+b+c%0Aa</CODE> is decoded as <CODE>a b c</CODE> (newline) <CODE>a</CODE><BR>
     * <LI><CODE>a+b+c%u000Aa</CODE> is decoded as
     * <CODE>a b c</CODE> (newline) <CODE>a</CODE><BR>
     * </UL>
     * The <code>enc</code> argument is a string representing a 
     * <a href="../lang/package-summary.html#charenc">character encoding</a>. 
     *
     * @param s the <code>String</code> to decode
     * @param enc The name of a supported 
     *    <a href="../lang/package-summary.html#charenc">character 
     *    encoding</a>.
     * @return the newly decoded <code>String</code>
     */
  private static String decode(String s, String enc)
  {
      // sbout holds decoded text, and sb collects the current run as one char per byte, decoded in
      // one go on flush. Runs of %uHHHH are decoded as big-endian UTF-16 and everything else with
      // enc. This keeps a multi-byte sequence such as UTF-8 "%C3%A9" together in one run.
      StringBuffer sbout = new StringBuffer();
      StringBuffer sb = new StringBuffer();
      boolean inUnicode=false;
      String curEnc = enc;

      // For unicode we support the %uHHHH representation for 2 byte chars.
      // Consecutive '%uHHHH' escapes are collected together and decoded
      // as one block; any other character ends the block.

      for (int i = 0; i < s.length(); i++) {
           // Escapes are collected as raw bytes and converted into a string
           // in the intended encoding when the buffer is flushed.
           char c = s.charAt(i);
           switch (c) {
              case '+':
                  if (inUnicode) {
                      flush(sb,sbout,curEnc);
                      sb = new StringBuffer();
                      inUnicode=false;
                  }
                  curEnc = enc;
                  sb.append(' ');
                  break;
              case '%':
                  // Four hex digits must follow "%u". Non-hex digits raise
                  // IllegalArgumentException, and fewer than four remaining characters make
                  // substring throw.
                  if (i + 1 < s.length() && s.charAt(i+1)=='u') {
                      // We are in the begin of a unicode % escaping
                      if (!inUnicode) {
                          // Were not previously in Unicode so 
                          // flush out any single char stuff and prepare for multi byte
                          flush(sb,sbout,curEnc);
                          sb = new StringBuffer();
                          inUnicode=true;
                      }
                      // Convert the Unicode code now from % representation
                      // We always need two bytes to convert
                      try {
                          // Each escape adds two byte-valued chars, high byte first, e.g. "%u000A"
                          // adds 0x00 then 0x0A.
                          sb.append((char)Integer.parseInt(s.substring(i + 2, i + 4), 16));
                          sb.append((char)Integer.parseInt(s.substring(i + 4, i + 6), 16));
                      } catch (NumberFormatException e) {
                          throw new IllegalArgumentException();
                      }
                      // Skips 'u' and the four hex digits; the loop's own increment moves past the
                      // last one.
                      i+=5;
                      curEnc="UnicodeBig";
                  } else {
                      if (inUnicode) {
                          flush(sb,sbout,curEnc);
                          sb = new StringBuffer();
                          inUnicode=false;
                      }
                      // single-byte %HH escape
                      curEnc=enc;
                      try {
                          sb.append((char)Integer.parseInt(
                                            s.substring(i + 1, i + 3),
                                            16));
                          i += 2;
                      } catch (NumberFormatException e) {
                          throw new IllegalArgumentException();
                      } catch (StringIndexOutOfBoundsException e) {
                          // A '%' with fewer than two characters after it is kept literally along
                          // with the rest of the input. For a two-character rest such as "%A", i++
                          // skips the 'A' already appended.
                          String rest = s.substring(i);
                          sb.append(rest);
                          if (rest.length()==2)
                              i++;
                      }
                  }

                  break;
              default:
                  if (inUnicode) {
                      flush(sb,sbout,curEnc);
                      sb = new StringBuffer();
                      inUnicode=false;
                  }
                  curEnc = enc;
                  if (c > 0x7F) {
                      // A literal char beyond ASCII is already decoded; only escapes are bytes.
                      flush(sb,sbout,curEnc);
                      sb = new StringBuffer();
                      sbout.append(c);
                      break;
                  }
                  sb.append(c);
                  break;
          }
      }
      flush(sb,sbout,curEnc);
      return sbout.toString();
  }
  
  /**
   * Escaped chars in sb are at most 0xFF, so ISO-8859-1 turns each back into exactly one byte
   * before decoding with the given encoding.
   */
  private static void flush(StringBuffer sb,StringBuffer sbout, String encoding)
  {

       String tmpStr = sb.toString();
       byte[] tmpBuf = null;
       // Do not encode using the default encoding, always encode using
       // 8859-1 because we will simply be using this to get the right
       // bytes out of the UTF-8 byte values
       try {
           tmpBuf = tmpStr.getBytes("ISO-8859-1");
       } catch (UnsupportedEncodingException e) {
           // Shouldn't happen
           tmpBuf = tmpStr.getBytes();
       }
       // Now convert the raw bytes in the intended encoding.
       try {
           String decStr = new String(tmpBuf, encoding);
           sbout.append(decStr);
       } catch (UnsupportedEncodingException e) {
           // Shouldn't happen
           sbout.append(new String(tmpBuf));
       }

  }
  
}
