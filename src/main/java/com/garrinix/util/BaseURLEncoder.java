package com.garrinix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoder, the inverse of BaseURLDecoder.
 */

public class BaseURLEncoder 
{
  public BaseURLEncoder()
  {
  }

  /**
   * Encodes a string into <code>x-www-form-urlencoded</code> form using UTF-8:
   * a space becomes '+' and other unsafe characters become %HH escapes of their bytes.
   * @param s the <code>String</code> to encode
   * @return the newly encoded <code>String</code>
   */
  public static String encode(String s)
  {
      return encode(s, "UTF-8");
  }

  private static String encode(String s, String enc)
  {
      try {
          return URLEncoder.encode(s, enc);
      } catch (UnsupportedEncodingException e) {
          // Shouldn't happen
          throw new IllegalArgumentException(enc);
      }
  }
}
