package com.garrinix.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * Used to resolve error numbers. Must be serializable.
 */
public interface IMessageResolver extends Serializable
{

    /**
     * This method returns the unique error number (this should be unique across all error code sets-e.g MDE-1400)
     * @return the error number
     */
    int getExceptionNumber();

    /**
     * Get the error messages.
     * @param args - message arguments
     * @param th - exception
     * @param locale - the locale
     * @return - the resolved message
     */
    String getMessage(Object[] args, Throwable th, Locale locale);

    /**
     * Get resource bundle name.
     * @return - the resource bundle name
     */
    String getErrorResourceBundleName();

    /**
     * Encodes the properties of this object as a String formatted in key=value pairs
     *
     * @return A String representation of this object. All values are non-null strings.
     */
    public String encode();
}
