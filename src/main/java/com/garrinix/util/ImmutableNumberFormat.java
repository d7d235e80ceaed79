/*
 * Parses and formats plain numbers through a DecimalFormat that is either built from a UI pattern
 * via LocalePatternEnum or passed in. It has no setters, and parse and format are synchronized.
 */
package com.garrinix.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Wrapper around a DecimalFormat that exposes no setters.
 */
public class ImmutableNumberFormat
{
    private final static int kMinIntScale=1;
    private DecimalFormat mNumberFormat;

    /**
     * Wraps the caller's instance as is, so the LocalePatternEnum mapping is not applied.
     */
    public ImmutableNumberFormat(DecimalFormat df)
    {
        mNumberFormat = df;
    }

    public ImmutableNumberFormat(String pattern)
    {
        mNumberFormat = LocalePatternEnum.getDecimalFormat(pattern);
    }

    public ImmutableNumberFormat(String pattern, int decimalScale)
    {
        mNumberFormat = LocalePatternEnum.getDecimalFormat(pattern);
        // Fixes the fraction digits at exactly decimalScale and requires one integer digit. With
        // UI pattern "###,##" and scale 2, 3.1 formats as "3,10" and 2.456 as "2,46".
        mNumberFormat.setMinimumFractionDigits(decimalScale);
        mNumberFormat.setMaximumFractionDigits(decimalScale);
        mNumberFormat.setMinimumIntegerDigits(kMinIntScale);       
    }

    public synchronized Number parse(String text) throws ParseException
    {
        return (mNumberFormat.parse(text));
    }

    public synchronized Number parse(String text, ParsePosition pos)
    {
        return (mNumberFormat.parse(text, pos));
    }

    public String toPattern()
    {
        return (mNumberFormat.toPattern());
    }

    public synchronized String format(double number)
    {
        return (mNumberFormat.format(number));
    }

    public String toLocalizedPattern()
    {
        return (mNumberFormat.toLocalizedPattern());
    }

    public DecimalFormatSymbols getDecimalFormatSymbols()
    {
        return (mNumberFormat.getDecimalFormatSymbols());
    }
}
