package com.garrinix.util;

import java.sql.Time;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wrapper around a SimpleDateFormat for time values that exposes no setters.
 */
public class ImmutableTimeFormat
{
    private SimpleDateFormat mTimeFormat;

    public ImmutableTimeFormat(SimpleDateFormat df)
    {
        mTimeFormat = df;
    }

    public ImmutableTimeFormat(String pattern)
    {
        mTimeFormat = new SimpleDateFormat(pattern);
    }

    public synchronized Time parse(String text) throws ParseException
    {
        // The parsed Date becomes a java.sql.Time with the same millisecond value, including its
        // date part.
        return(new Time(mTimeFormat.parse(text).getTime()));
    }

    public synchronized Date parse(String text, ParsePosition pos)
    {
        // The result is always a java.sql.Time even though the declared type is Date.
        return(new Time(mTimeFormat.parse(text, pos).getTime()));
    }

    public String toPattern()
    {
        return(mTimeFormat.toPattern());
    }

    public synchronized String format(Time time)
    {
        return(mTimeFormat.format(time));
    }

    public String toLocalizedPattern()
    {
        return(mTimeFormat.toLocalizedPattern());
    }
}
