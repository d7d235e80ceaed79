package com.garrinix.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fixed set of UI pattern strings. Each maps to a Java DecimalFormat pattern plus the decimal and
 * grouping separators to use with it.
 */
public class LocalePatternEnum
{
    private String mUIPattern;
    private String mJavaPattern;
    private char mDecimalSeparator;
    private char mGroupingSeparator;
    private static List kPatternList = new ArrayList();
    private static List kNumberPatternList = new ArrayList();
    private static List kCurrencyPatternList = new ArrayList();
    private static Map kPatternMap = new HashMap();

    /*
      List of predefined patterns
     */
    static
    {
        // Number Format
        kNumberPatternList.add(new LocalePatternEnum("###.##", "###.##", '.', ','));
        // Shares its Java pattern with the previous entry; only the symbols differ, so 3.5 formats
        // as "3,5".
        kNumberPatternList.add(new LocalePatternEnum("###,##", "###.##", ',', '.'));


        // Currency Format
        kCurrencyPatternList.add(new LocalePatternEnum("#,##0.##", "#,##0.##", '.', ','));
        // With swapped symbols, 1234.5 formats as "1.234,5" through the same Java pattern.
        kCurrencyPatternList.add(new LocalePatternEnum("#.##0,##", "#,##0.##", ',', '.'));


        // Joining Number and Currency List
        kPatternList.addAll(kNumberPatternList);
        // Number patterns come first, then currency patterns.
        kPatternList.addAll(kCurrencyPatternList);


        // Creating a map of UIPattern -> PatternEnum
        for(Iterator itr = kPatternList.iterator(); itr.hasNext();)
        {
            LocalePatternEnum enumObj = (LocalePatternEnum)itr.next();
            // UI patterns are the keys, so a repeated UI pattern would replace the earlier entry.
            kPatternMap.put(enumObj.mUIPattern, enumObj);
        }
    }

    private LocalePatternEnum(String uiPattern, String javaPattern, char decimalSeparator,
                             char groupingSeparator)
    {
        mUIPattern = uiPattern;
        mJavaPattern = javaPattern;
        mDecimalSeparator = decimalSeparator;
        mGroupingSeparator = groupingSeparator;
    }

    /**
     * Returns a decimal separator for a particular Pattern
     */
    public char getDecimalSeparator()
    {
        return mDecimalSeparator;
    }

    /**
     * Returns a grouping separator for a particular Pattern
     */
    public char getGroupingSeparator()
    {
        return mGroupingSeparator;
    }

    /**
     * Returns a Java Pattern for a Locale Pattern
     */
    public String getJavaPattern()
    {
        return mJavaPattern;
    }

    /**
     * Returns a PatterEnum for a Locale Pattern
     */
    public static LocalePatternEnum getInstance(String pattern)
    {
        // Returns null for a pattern that is not predefined.
        return (LocalePatternEnum)kPatternMap.get(pattern);
    }

    /**
     * Returns the list of predefined localePatterns
     */
    public static List getPatternList()
    {
        // Read-only views. The lists are only filled in the static block.
        return Collections.unmodifiableList(kPatternList);
    }

    /**
     * Returns the list of predefined number localePatterns
     */
    public static List getNumberPatternList()
    {
        return Collections.unmodifiableList(kNumberPatternList);
    }

    /**
     * Returns the list of predefined currency localePatterns
     */
    public static List getCurrencyPatternList()
    {
        return Collections.unmodifiableList(kCurrencyPatternList);
    }

    /**
     * Returns a DecimalFormat object for a possible Pattern String
     *
     * @param pattern localePattern
     */
    public static DecimalFormat getDecimalFormat(String pattern)
    {
        String patternStr = pattern;

        // Symbols start from the default locale. For an unknown pattern they stay unchanged and
        // the text must be a valid Java pattern, or DecimalFormat throws IllegalArgumentException.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        LocalePatternEnum values = LocalePatternEnum.getInstance(patternStr);

        if(values != null)
        {
            symbols.setGroupingSeparator(values.getGroupingSeparator());
            symbols.setDecimalSeparator(values.getDecimalSeparator());
            // The Java pattern always uses '.' and ',' in their standard roles. The symbols set
            // above change only the characters used in output and parsing.
            patternStr = values.getJavaPattern();
        }
        return new DecimalFormat(patternStr, symbols);
    }

    /**
     * Returns a UIPattern for a PatterEnum
     */
    public String getUIPattern()
    {
        return mUIPattern;
    }
}
