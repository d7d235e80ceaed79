package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;

/**
 * <p>A Saba specific class that holds properties for Saba's auto-complete feature.</p>
 * <p>The auot-complete feature consists of suggest lists that will pop-up below a USC text input box giving
 * suggestions as to the choices possible for that field.</p>
 *
 * <p>The properties are read from the <code>sabaautocomplete.properties</code> file.</p>
 * <p>Examples of the the kinds of options that can be set are min_length and box_width.</p>
 */

public class SabaAutoComplete {
    /**
     * Read through SabaProperties.getSabaProperties on every getter call.
     */
    public static final String kPropertiesFile = "sabaautocomplete.properties";

    // Autocomplete Properties
    public static final String kMinLength = "min_length";
    public static final String kBoxWidth = "box_width";
	public static final String kPageSize  = "page_size";

    // Autocomplete Default Values
    public static final String minLengthDefault = "2";
    public static final String boxWidthDefault = "0";    // Auto width based on text entered
	public static final String pageSizeDefault  = "8";

    /**
     * Values are returned as unparsed strings, and callers do any numeric conversion.
     */
    public static String getMinLength() {
        return (getProperty(kMinLength, minLengthDefault));
    }

    public static String getBoxWidth() {
        return (getProperty(kBoxWidth, boxWidthDefault));
    }
    public static String getPageSize() {
        return (getProperty(kPageSize, pageSizeDefault));
    }

    /**
     * Returns a property from the autocomplete properties file
     * @return String
     */
    private static String getProperty(String propName, String defaultValue) {
        // Same pattern as Monitoring.getMonitorProperty: a failure to load the file becomes an
        // unchecked SabaRuntimeException, and missing keys get the given default.
        SabaProperties prop = null;

        try {
            prop = SabaProperties.getSabaProperties(kPropertiesFile);
        }
        catch (SabaException ex) {
            throw new SabaRuntimeException(ex);
        }
        return prop.getValue(propName, defaultValue);
    }
}
