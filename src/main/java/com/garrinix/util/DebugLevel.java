package com.garrinix.util;

/**
 * DebugLevel class that allows controlling of debugging levels
 */
public final class DebugLevel
{
  protected int    level;
  protected String name;

  /**
   * Private, so the constants below are the only instances.
   */
  private DebugLevel(int level, String name)
  {
    this.level = level;
    this.name = name;
  }

  public static final DebugLevel NODEBUG = new DebugLevel(0, "NODEBUG");

  /** In case of errors, failures to complete a work
   * or request on behalf of a user
   */
  public static final DebugLevel ERROR   = new DebugLevel(1, "ERROR");

  /** In case of wrong input / failures to match a requirement */
  public static final DebugLevel WARNING = new DebugLevel(2, "WARNING");

  /** Noteworthy conditions that are neither errors nor warnings */
  public static final DebugLevel NOTICE  = new DebugLevel(3, "NOTICE");

  /** Informational details about the outcome of an operation */
  public static final DebugLevel INFO    = new DebugLevel(4, "INFO");

  /** Detailed diagnostic output */
  public static final DebugLevel DEBUG   = new DebugLevel(5, "DEBUG");

  /** Data (and stack traces) to trace in or out of DB (binary data or plain SQL/MDX,
   * posting xml data, html request param, exception stack traces if the error is misleading
   * or complex) */
  public static final DebugLevel VERBOSE  = new DebugLevel(6, "VERBOSE");

  /**
   * Returned by find for unmatched names. Its negative level never passes the level check in
   * Debug.trace.
   */
  public static final DebugLevel kUnknown = new DebugLevel(-1, "Unknown");

  public static DebugLevel find(String level)
  {
    for (int i = 0; i < kLevels.length; i++) {
      // Case-insensitive. A null name matches nothing and yields kUnknown.
      if (kLevels[i].name.equalsIgnoreCase(level)) {
        return kLevels[i];
      }
    }
    return kUnknown;
  }

  /**
   * Declared after the constants so it holds initialized instances. Declared earlier, static
   * initialization order would fill it with nulls.
   */
  private static final DebugLevel kLevels[] =
  {
    NODEBUG,
    ERROR  ,
    WARNING,
    NOTICE ,
    INFO   ,
    DEBUG  ,
    VERBOSE ,
  };

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }

    if (!(o instanceof DebugLevel)) {
      return false;
    }

    DebugLevel other = (DebugLevel) o;
    // Equality and hashCode both use only the numeric level, which keeps them consistent.
    return (this.level == other.level);
  }

  public int hashCode()
  {
    return this.level;
  }

}
