/*
 * Formats and parses currency amounts through a DecimalFormat that callers cannot reconfigure
 * after construction. Parse and format are synchronized because a DecimalFormat keeps mutable
 * state.
 */
package com.garrinix.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Wrapper around a DecimalFormat for currency values that exposes no setters.
 */
public class ImmutableCurrencyFormat implements Serializable
{
    private DecimalFormat mNumberFormat;
    private static final int kGroupingSize =3;
    private static final int kFractionDigitsSize =2;
    private static final int kMaxFractionDigitsSize =9;


    /**
     * Wraps the given instance as is, without the grouping and fraction defaults that the pattern
     * constructors apply.
     */
    public ImmutableCurrencyFormat(DecimalFormat df)
    {
        mNumberFormat = df;
    }

    public ImmutableCurrencyFormat(String pattern)
    {
        // Known UI patterns such as "#.##0,##" are mapped to a Java pattern plus separators; any
        // other string is used directly as the Java pattern.
        mNumberFormat = LocalePatternEnum.getDecimalFormat(pattern);
        mNumberFormat.setGroupingSize(kGroupingSize);
        mNumberFormat.setMinimumFractionDigits(kFractionDigitsSize);
        mNumberFormat.setMaximumFractionDigits(kMaxFractionDigitsSize);
    }

    public ImmutableCurrencyFormat(String pattern,int precision,String prefix)
    {
        this(pattern);
        // Precision fixes both fraction limits, overriding 2 and 9. With precision 2 and prefix
        // "EUR", pattern "#,##0.##" formats 1234.5 as "1,234.50 EUR", because the text is set as
        // the positive suffix.
        mNumberFormat.setMaximumFractionDigits(precision);
        mNumberFormat.setMinimumFractionDigits(precision);
        if(prefix!=null && !"".equals(prefix)){
            mNumberFormat.setPositiveSuffix(" "+prefix);
        }
        mNumberFormat.setGroupingSize(kGroupingSize);
    }

    public synchronized Number parse(String text) throws ParseException
    {
        return(mNumberFormat.parse(text));
    }

    public synchronized Number parse(String text, ParsePosition pos)
    {
        return (mNumberFormat.parse(text, pos));
    }

    public String toPattern()
    {
        return(mNumberFormat.toPattern());
    }

    public synchronized String format(double number)
    {
        return(mNumberFormat.format(number));
    }

    public String toLocalizedPattern()
    {
        return(mNumberFormat.toLocalizedPattern());
    }

    public DecimalFormatSymbols getDecimalFormatSymbols()
    {
        return(mNumberFormat.getDecimalFormatSymbols());
    }
}
