package com.garrinix.util;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
  * There are three primary methods for handling Dates in the client and Java Web 
  * layers.  When dates are passed from the client to the server or between beans
  * the method to use is getDateStandardString and getDateFromString:<br><br>
  *
  * <code>
  * public String getDateStandardString(Date aDate) throws SabaException<br>
  * Turns a Date object into a string in the "MM/dd/yyyy" format
  * <br><br>
  * public Date getDateFromString(String aDate) throws SabaException<br>
  * Turns a string in the "MM/dd/yyyy" format into a Date object<br>
  * <br><br>
  * <br><br>
  * When returning dates to the client for display use getDateDisplayString<br><br>
  * <br><br>
  * public String getDateDisplayString(String pattern, Locale locale, Date aDate, String siteName) throws SabaException<br>
  * This converts a date to a string for display.  The pattern is the pattern in which the string
  * will be displayed, for example getDateDisplayString("MM/dd/yyyy", Locale.US, aDate, null).
 */
public class BaseDateUtil
{

  // Use this constant if you need a default format and don't need to
  // comply with any locale preferences or change the format.
  public static final String kMMDDYYYYFormat = "MM/dd/yyyy";

  /**
   * Prefixes for cache keys, so date, time, number and currency formatters built from the same
   * pattern and locale get separate entries.
   */
  private static String kDateFormatKey = "dateFormat";
  private static String kTimeFormatKey = "timeFormat";
  private static String kNumberFormatKey = "numberFormat";
  private static String kCurrencyFormatKey = "currencyFormat";

  // Shared cache of formatters, keyed by format type, pattern and locale.
  private static Map mCachedFormats   = Collections.synchronizedMap(new HashMap());


  /**
   * Returns a cached, non-lenient date formatter for the pattern and locale. Its month, weekday
   * and AM/PM names come from the common_labels bundle for the locale and site name.
   */
  protected static ImmutableDateFormat getDateFormatter( Locale locale,
                                                         String pattern, 
                                                         String siteName )
                                                         throws SabaException
  {
    ImmutableDateFormat result     = null;
    SimpleDateFormat     formatter = null;
    // The key uses the pattern as passed in, before the Y/D replacement, so "MM/DD/YYYY" and
    // "MM/dd/yyyy" get two cache entries holding equivalent formatters.
    String               hashKey   = createHashKey(locale, kDateFormatKey, pattern);

    // If the key already exists, return the stored Formatter.
    if( mCachedFormats.containsKey(hashKey) )
    {
      return (ImmutableDateFormat) mCachedFormats.get(hashKey);
    }

    // In SimpleDateFormat 'Y' is the week year and 'D' the day of the year. Lowering them gives
    // calendar year and day of month, e.g. "MM/DD/YYYY" becomes "MM/dd/yyyy".
    pattern = pattern.replace('Y','y');  // Changes the char 'Y' to 'y'.
    pattern = pattern.replace( 'D', 'd');  // Changes the char 'D' to 'd'.


    boolean upcaseMonths = false;

    // Any 'M', numeric or textual, triggers upper-casing of the short month names; numeric output
    // such as "05" is unaffected.
    if (pattern.indexOf ("M") != -1) 
    {
      upcaseMonths = true;
    }

    formatter = new SimpleDateFormat(pattern);  				

    // set the month names to localized versions
    initializeMonthNames(formatter,locale,siteName);

    // With leniency off, parsing rejects out-of-range fields such as "13/40/2020" instead of
    // rolling them into a later date.
    formatter.setLenient(false);

    // Must run after initializeMonthNames, which replaces the whole symbol set; upper-casing first
    // would be overwritten by the bundle names.
    if (upcaseMonths) 
    {
      upCaseMonths(formatter) ;
    }

    result = new ImmutableDateFormat(formatter);

    // Store the Formatter in mCachedFormats so we don't have to instantiate
    // it again.
    mCachedFormats.put(hashKey, result);

    return result;
    
  }


  // Variant for callers which do not know the site name
  protected static ImmutableDateFormat getDateFormatter( Locale locale, 
                                                         String pattern )
                                                         throws SabaException
  {
     return getDateFormatter( locale, pattern, null );

  }


  /**
   * Time counterpart of getDateFormatter, cached under its own key prefix. 'A' is lowered to the
   * AM/PM marker 'a'. When a marker is present, 'H' (0-23) becomes 'h' (1-12) so the hour agrees
   * with it, e.g. "HH:mm A" becomes "hh:mm a".
   */
  protected static ImmutableTimeFormat getTimeFormatter( Locale locale,
                                                         String pattern, 
                                                         String siteName )
                                                         throws SabaException
  {
    ImmutableTimeFormat result        = null;
    SimpleDateFormat    formatter     = null;
    String              hashKey       = createHashKey(locale, kTimeFormatKey, pattern); 


    // If the key already exists, return the stored Formatter.
    if( mCachedFormats.containsKey(hashKey) )
    {
      return (ImmutableTimeFormat) mCachedFormats.get(hashKey);
    }

    pattern = pattern.replace( 'A', 'a');  // Changes the char 'A' to 'a'.
    if( pattern.indexOf("a") > -1 )
      pattern = pattern.replace( 'H', 'h');  // Changes the char 'H' to 'h'.

    boolean upcaseMonths = false;

    if (pattern.indexOf ("M") != -1)
    {
      upcaseMonths = true;
    }

    formatter = new SimpleDateFormat(pattern);              

    // set the month names to localized versions
    initializeMonthNames(formatter,locale,siteName);

    formatter.setLenient(false);

    // Same ordering rule as in getDateFormatter: upper-case only after the localized names are
    // installed.
    if (upcaseMonths)
    {
      upCaseMonths(formatter) ;
    }

    result = new ImmutableTimeFormat(formatter);

    // Store the Formatter in mCachedFormats so we don't have to instantiate
    // it again.
    mCachedFormats.put(hashKey, result);

    return result;
  
  }

  // Variant for callers which do not know the site name
  protected static ImmutableTimeFormat getTimeFormatter( Locale locale, 
                                                         String pattern ) 
                                                         throws SabaException
  {
     return getTimeFormatter( locale, pattern, null );

  }


  /**
   * Cached per pattern and locale; the locale only forms part of the key and is not passed to the
   * formatter.
   */
  public static ImmutableNumberFormat getNumberFormatter(Locale locale, String pattern)
  {
    String hashKey = createHashKey(locale, kNumberFormatKey, pattern); 

    // If the key already exists, return the stored Formatter.
    if( mCachedFormats.containsKey(hashKey) )
    {
      return (ImmutableNumberFormat) mCachedFormats.get(hashKey);
    }

    ImmutableNumberFormat result = new ImmutableNumberFormat(pattern);

    // Store the Formatter in mCachedFormats so we don't have to instantiate
    // it again.
    mCachedFormats.put(hashKey, result);
    return result;
  }

  // Number formatter with a given decimal scale
  protected static ImmutableNumberFormat getNumberFormatter( Locale locale, 
                                       String pattern, 
                                       int scale ) 
  {
    // The scale is part of the key, so one pattern with different scales yields separate
    // formatters.
    String hashKey = createHashKey(locale, kNumberFormatKey, pattern, scale); 

    // If the key already exists, return the stored Formatter.
    if( mCachedFormats.containsKey(hashKey) )
    {
      return (ImmutableNumberFormat) mCachedFormats.get(hashKey);
    }

    ImmutableNumberFormat result = new ImmutableNumberFormat(pattern, scale);

    // Store the Formatter in mCachedFormats so we don't have to instantiate
    // it again.
    mCachedFormats.put(hashKey, result);
    return result;
  }


  // For Currency format
  protected static ImmutableCurrencyFormat getCurrencyFormatter(Locale locale, String pattern)
  {

    String hashKey = createHashKey(locale, kCurrencyFormatKey, pattern);

    // If the key already exists, return the stored Formatter.
    if( mCachedFormats.containsKey(hashKey) )
    {
      return (ImmutableCurrencyFormat) mCachedFormats.get(hashKey);
    }

    ImmutableCurrencyFormat result = new ImmutableCurrencyFormat(pattern);

    // Store the Formatter in mCachedFormats so we don't have to instantiate
    // it again.
    mCachedFormats.put(hashKey, result);
    return result;
  }

  // Currency formatter with a currency decimal and prefix.
  // The site name is not used.
  protected static ImmutableCurrencyFormat getCurrencyFormatter(Locale locale, String pattern, 
                                                                int currencyDecimal,  
                                                                String currencyPrefix, 
                                                                String siteName)
  {

    // Decimal count and prefix are folded into the pattern part of the key. For example,
    // "#,##0.00" with 2 and "$" gives "currencyFormat#,##0.002$" followed by the locale parts.
    String hashKey = createHashKey(locale, kCurrencyFormatKey, (pattern+currencyDecimal+currencyPrefix) );

    // If the key already exists, return the stored Formatter.
    if( mCachedFormats.containsKey(hashKey) )
    {
      return (ImmutableCurrencyFormat) mCachedFormats.get(hashKey);
    }

    ImmutableCurrencyFormat result = new ImmutableCurrencyFormat(pattern, currencyDecimal, currencyPrefix);


    // Store the Formatter in mCachedFormats so we don't have to instantiate
    // it again.
    mCachedFormats.put(hashKey, result);
    return result;
  }

  /**
   * Joins type prefix, pattern and the locale's language, country and variant without separators.
   * For example, ("dateFormat", "MM/dd/yyyy", Locale.US) gives "dateFormatMM/dd/yyyyenUS". A null
   * locale or value throws NullPointerException.
   */
  protected static String createHashKey(Locale locale,
                                        String key,
                                        String value)
  {
    StringBuffer hashKey = new StringBuffer(value.length() + 10);
    hashKey.append(key)
        .append(value)
        .append(locale.getLanguage())
        .append(locale.getCountry())
        .append(locale.getVariant());
    return hashKey.toString(); 
  }

  // Hash key that also includes the decimal scale
  protected static String createHashKey(Locale locale,
                                        String key,
                                        String value,
                                        int scale)
  {
    // Same layout as the three-argument form with the scale appended, e.g.
    // "numberFormat#,##0.00enUS2" for scale 2.
    StringBuffer hashKey = new StringBuffer(value.length() + 10);
    hashKey.append(key)
        .append(value)
        .append(locale.getLanguage())
        .append(locale.getCountry())
        .append(locale.getVariant())
        .append(scale);
    return hashKey.toString(); 
  }


  /**
   *  Helper function to initialize the months to locale sensitive values.
   */
  protected static void initializeMonthNames (SimpleDateFormat formatter, Locale locale,String siteName) throws SabaException
  {

    // Bundle entries replace the JDK's own names for the locale; the site name is passed through
    // to the bundle lookup.
    ResourceBundle rb = LocaleUtilBase.getResourceBundleDoNotUse( LocaleUtilBase.kCommonResourceBundle, locale,siteName);
    // getDateFormatSymbols returns a copy, so the changes only take effect through
    // setDateFormatSymbols at the end.
    DateFormatSymbols s = formatter.getDateFormatSymbols();

  	String[] longmonths        = getLongMonths(rb);
    String[] shortmonths       = getShortMonths(rb);
    String[] daysOfTheWeek     = getShortDays(rb);
    String[] longdaysOfTheWeek = getLongDays(rb);
    String[] time              = getTime(rb);

    s.setMonths(longmonths);                        
    s.setShortMonths(shortmonths);   
    // DateFormatSymbols takes Calendar's slots (1 = Sunday ... 7 = Saturday, 0 unused); the
    // bundle arrays start with Monday at 0.
    String[] weekdays = new String[8], shortWeekdays = new String[8];
    weekdays[0] = shortWeekdays[0] = "";
    for (int i = 0; i < 7; i++) {
      weekdays[(i + 1) % 7 + 1] = longdaysOfTheWeek[i];
      shortWeekdays[(i + 1) % 7 + 1] = daysOfTheWeek[i];
    }
    s.setWeekdays (weekdays);
    s.setShortWeekdays(shortWeekdays); 
    s.setAmPmStrings (time);
    formatter.setDateFormatSymbols(s);              
  }


  protected static String[] getLongMonths(ResourceBundle rb)
  {
    // Index 0 is January, matching Calendar.JANUARY == 0 as DateFormatSymbols expects.
    String[] longmonths = new String[12] ;

    longmonths[0]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001january");
    longmonths[1]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001february");
    longmonths[2]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001march");
    longmonths[3]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001april");
    longmonths[4]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001may");
    longmonths[5]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001june");
    longmonths[6]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001july");
    longmonths[7]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001august");
    longmonths[8]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001september");
    longmonths[9]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001october");
    longmonths[10] = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001november");
    longmonths[11] = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001december");

    return longmonths;
  }


  protected static String[] getShortMonths(ResourceBundle rb)
  {
    String[] shortmonths = new String[12];

    shortmonths[0]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001jan");
    shortmonths[1]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001feb");
    shortmonths[2]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001mar");
    shortmonths[3]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001apr");
    shortmonths[4]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001may");
    shortmonths[5]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001jun");
    shortmonths[6]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001jul");
    shortmonths[7]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001aug");
    shortmonths[8]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001sep");
    shortmonths[9]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001oct");
    shortmonths[10] = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001nov");
    shortmonths[11] = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001dec");

    return shortmonths;
  }


  protected static String[] getShortDays(ResourceBundle rb)
  {
    String[] daysOfTheWeek = new String[7];  
    daysOfTheWeek[0]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001mon");
    daysOfTheWeek[1]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001tue");
    daysOfTheWeek[2]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001wed");
    daysOfTheWeek[3]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001thu");
    daysOfTheWeek[4]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001fri");
    daysOfTheWeek[5]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001sat");
    daysOfTheWeek[6]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001sun");

    return daysOfTheWeek;
  }


  protected static String[] getLongDays(ResourceBundle rb)
  {
    String[] longdaysOfTheWeek = new String[7];
    longdaysOfTheWeek[0]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001monday");
    longdaysOfTheWeek[1]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001tuesday");
    longdaysOfTheWeek[2]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001wednesday");
    longdaysOfTheWeek[3]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001thursday");
    longdaysOfTheWeek[4]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001friday");
    longdaysOfTheWeek[5]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001saturday");
    longdaysOfTheWeek[6]  = LocaleUtilBase.getStringFromBundle (rb, "kI18n6001sunday");

    return longdaysOfTheWeek;
  }


  protected static String[] getTime(ResourceBundle rb)
  {
    // Index 0 is AM and 1 is PM, matching Calendar.AM and Calendar.PM.
    String[] time = new String[2];
    time[0]  = LocaleUtilBase.getStringFromBundle (rb, "kI18nTimeWidgetAm");
    time[1]  = LocaleUtilBase.getStringFromBundle (rb, "kI18nTimeWidgetPm");
    return time;
  }


  /**
   * Upper-cases the short month names currently held by the formatter; long month names are left
   * as they are.
   */
  protected static void upCaseMonths (SimpleDateFormat format) 
  {
    // The symbols object is a copy, so it must be set back for the change to show.
    DateFormatSymbols syms = format.getDateFormatSymbols();

    String [] shortMonths = syms.getShortMonths();
    for(int i=0;i<shortMonths.length;i++)
    {
      shortMonths[i] = shortMonths[i].toUpperCase();
    }

    syms.setShortMonths(shortMonths);
    format.setDateFormatSymbols(syms);
  }



  /**
   * Converts a date string in the format "MM/dd/yyyy" to an Date
   * @param aDate date as a string
   * @return the date object representing the aDate
   * @throws SabaException if there is an error parsing aDate
   */
  public static Date getDateFromString(String aDate) throws SabaException  
  {    
    // Always parses with Locale.US and "MM/dd/yyyy", so the result does not depend on the user's
    // locale.
    return getDateFromString(kMMDDYYYYFormat, Locale.US, aDate); 
  }



  /**
   * Converts a Date to a String in the pattern of "MM/dd/yyyy"
   * @param aDate date object
   * @return string of the date object as formatted by the datePattern
   * @throws SabaException if pattern is incorrect
   */
  public static String getDateStandardString(Date aDate) throws SabaException
  {
    // Fixed US format for passing dates between client and server or between beans.
    return getDateDisplayString(kMMDDYYYYFormat, Locale.US, aDate);  
  }


  /**
   * Converts a Date to a String in the pattern given
   * @param pattern pattern to use for formatting
   * @param locale locale to use while formatting, affects how the date is displayed
   * @param aDate date object
   * @return string of the date object as formatted by the pattern
   * @throws SabaException if pattern is incorrect
   */
  public static String getDateDisplayString(String pattern, Locale locale,Date aDate,String siteName) throws SabaException  
  {
    String date = "";                                           
    // A null date yields an empty string rather than an exception.
    if (aDate != null) 
    {
      ImmutableDateFormat formatter = getDateFormatter(locale, pattern, siteName);
      date = formatter.format(aDate);
    }                    
    return date;
  }


  protected static String getDateDisplayString(String pattern, Locale locale,Date aDate)throws SabaException {

     return getDateDisplayString(pattern,locale,aDate,null);
  }


  /**
   * Returns a java.sql.Timestamp holding the same milliseconds as the parsed date. Null, empty or
   * whitespace-only input returns null. Other input is trimmed and must match the pattern in
   * non-lenient mode, so "02/30/2021" fails.
   */
  private static Date getDateFromString(String pattern, Locale locale, String aDate) throws SabaException 
  {
    Timestamp stamp = null;                                                           
    if (aDate != null && aDate.trim().length() > 0) 
    {
      try 
      {
        ImmutableDateFormat formatter = getDateFormatter(locale, pattern);
        Date thisDate = formatter.parse(aDate.trim());
        stamp = new java.sql.Timestamp(thisDate.getTime());
      } 
      catch (java.text.ParseException pex) 
      {
        Debug.printStackTrace(pex);
        // A ParseException becomes a SabaException carrying kInvalidDateFormat and the pattern; no
        // date is returned.
        throw new SabaException(PlatformMessage.kInvalidDateFormat, pattern, pex);
      }
    }
    return stamp;    
  }
            
}
