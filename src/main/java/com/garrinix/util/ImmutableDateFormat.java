/*
 * Parses and formats dates through one privately held SimpleDateFormat. The calls that use its
 * mutable calendar are synchronized.
 */
package com.garrinix.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wrapper around a SimpleDateFormat that exposes no setters.
 * Parsing and formatting are synchronized since SimpleDateFormat is not thread-safe.
 */
public class ImmutableDateFormat
{
    private SimpleDateFormat mDateFormat;

    /**
     * Keeps the caller's instance itself, so changes the caller makes to it later still take
     * effect.
     */
    public ImmutableDateFormat(SimpleDateFormat df)
    {
        mDateFormat = df;
    }

    public ImmutableDateFormat(String pattern)
    {
        // Uses the default locale's symbols.
        mDateFormat = new SimpleDateFormat(pattern);
    }

    public synchronized Date parse(String text) throws ParseException
    {
        return (mDateFormat.parse(text));
    }

    /**
     * Returns null when the text does not match and leaves the failure index in pos.
     */
    public synchronized Date parse(String text, ParsePosition pos)
    {
        return (mDateFormat.parse(text, pos));
    }

    public String toPattern()
    {
        return (mDateFormat.toPattern());
    }

    public synchronized String format(Date date)
    {
        return (mDateFormat.format(date));
    }

    public String toLocalizedPattern()
    {
        return (mDateFormat.toLocalizedPattern());
    }

    public DateFormatSymbols getDateFormatSymbols()
    {
        return (mDateFormat.getDateFormatSymbols());
    }
}
