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
        // The result is a java.sql.Time even though the declared type is Date, or null when the
        // text does not match.
        Date date = mTimeFormat.parse(text, pos);
        return(date == null ? null : new Time(date.getTime()));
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
