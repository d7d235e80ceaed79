package com.garrinix.properties;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.util.SystemUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A Resource Bundle implementation that stores resource data using the
 * SabaProperties class. This class can search for a physical
 * resource file, or resort to java's native resource bundle mechanism
 * to find the resource data. Resources are stored in
 * resourcebundle_<locale>.properties -- e.g., resourcebundle_fr_CA.properties.
 */
public class SabaResourceBundle implements Serializable {

    /**
     * All lookups and writes go to these properties, which are loaded from the locale file or
     * filled from the class bundle.
     */
    private SabaProperties mProperties;

    /**
     * Constructs a resource bundle backed by the given properties.
     * @param properties SabaProperties holding the resource data
     */
    private SabaResourceBundle(SabaProperties properties) {
        mProperties = properties;
    }

    /**
     * Static method to get a handle to a resource bundle based on the
     * properties <code>resName</code> and <code>Locale</code>.  If the bundle
     * already exists, it opens that file and returns a handle.
     * If the file does not exist, it look for a java ResourceBundle class with
     * the same name and create the bundle file.
     *
     * @param  resName Resource bundle name without the locale extension
     * @param  locale  the Locale -- e.g., fr_CA
     * @return a SabaResourceBundle with the corresponding resource data.
     * @throws SabaException when the specified resource bundle does not exist.
     * The message is PlatformMessage.kMissingResourceBundle
     */
    public static SabaResourceBundle getSabaResourceBundle(String resName, Locale locale)
            throws SabaException {
        SabaResourceBundle rb = getRb(resName, locale);
        if (rb != null) return rb;
        throw new SabaException(PlatformMessage.kMissingResourceBundle, resName);
    }


    /**
     * GetRb returns a handle to the ResourceBundle object based on the settings passed in.
     * If the properties file that corresponds to the locale desired already exists we use it
     * Otherwise we look for a backup class based on the locale.
     * If a class is found we make a file to back up the class information.
     * If no class is found a SabaException is thrown.
     */
    private static SabaResourceBundle getRb(String resName, Locale locale)
            throws SabaException {

        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        // 40 is only the initial capacity; the buffer grows as needed.
        StringBuffer buffer = new StringBuffer(40);

        // Build the name of the file we're going after
        buffer.append(resName);
        // Empty locale parts are skipped. "labels" with fr_CA gives "labels_fr_CA", Locale("fr")
        // gives "labels_fr", and Locale.ROOT gives just "labels".
        if (language != null && language.length()!= 0)
            buffer.append("_").append(language);
        if (country != null && country.length()!= 0)
            buffer.append("_").append(country);
        if (variant != null && variant.length()!= 0)
            buffer.append("_").append(variant);

        String resLocaleName = buffer.toString();

        // First we see if there is an existing resource bundle file for the locale
        SabaProperties properties = getFromFile(resLocaleName);

        // If there is no existing properties file
        // or if the properties file is empty
        // then fill it with the values from the resource bundle class
        if (properties==null || properties.size()==0){
            // Falls back to the bundle class com.garrinix.res.<resName>, copying its entries into the
            // properties object returned for the locale file.
            properties = getFromClass(properties,resName,locale);

            // If we found values for this resource bundle in a class
            // then save them into a new properities file
            if( properties!=null ){
                // Saving writes the locale file, so later calls find it and skip the class lookup.
                // This happens only when the class lookup succeeded, because a missing class
                // throws.
                properties.save();
            }
        }
        return new SabaResourceBundle(properties);
    }

    /**
     * Get a properties file based on a locale.
     */
    private static SabaProperties getFromFile( String resLocaleName )
            throws SabaException {
        // For example, "labels_fr_CA" becomes "labels_fr_CA.properties".
        String resFileName = new StringBuffer().append(resLocaleName)
                .append(".properties")
                .toString();

        SabaProperties properties = SabaProperties.getSabaProperties(resFileName);
        if( properties != null ) {
            return properties;
        }
        return null;
    }

    /**
     * Copy the values of a ResourceBundle class based on a locale into the given properties.
     */
    private static SabaProperties getFromClass( SabaProperties properties, String resName, Locale locale )
            throws SabaException {
        // ResourceBundle.getBundle applies its standard fallback to less specific and default
        // locales. A file named for fr_CA may therefore be filled with fr or default-locale
        // values.
        String resClassName = new StringBuffer().append("com.garrinix.res.")
                .append(resName)
                .toString();
        ResourceBundle rb = null;
        try {
            rb = ResourceBundle.getBundle(resClassName, locale);
        } catch(MissingResourceException x){
            // The message carries the full class name, not resName.
            throw new SabaException(PlatformMessage.kMissingResourceBundle, resClassName);
        }

        // getKeys also returns keys inherited from parent bundles, so the saved file holds the
        // flattened set.
        Enumeration keys = rb.getKeys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = rb.getString(key);
            properties.setValue(key, value);
        }
        return properties;
    }

    /**
     * Returns the string for this key.
     *
     * @param key a resource key
     * @return a label corresponding to the key
     * FIXME: this can be smarter: it could ensure valid keys,
     *        provide fallback to another locale, available Locales, l10n info, etc.
     * @throws com.garrinix.exception.SabaException -- thrown if the value cannot be read.
     */
    public String getString(String key) throws SabaException {
        // What a missing key yields depends on SabaProperties.getValue; no fallback is applied
        // here.
        String value = mProperties.getValue(key);
        // Debug mode shows the key beside its text, e.g. "example.key::Example Key", so every
        // label's source key is visible on screen.
        if (SystemUtil.isI18nDebugMode()) {
            return (new StringBuffer()).append(key).append("::").append(value).toString();
        }
        return value;
    }

    /**
     * Sets the value of the resource bundle at the given key to the given label.
     * FIXME: add validity and uniqueness restrictions on the key, e.g., unique
     *        or reserved keys.
     * @param key -- key of the resource, e.g., "example.key"
     * @param label -- label of the resource, e.g., "Example Key"
     * @throws SabaException if the value cannot be set.
     */
    public void setString(String key, String label) throws SabaException {
        // Changes stay in memory until save() is called.
        mProperties.setValue(key, label);
    }

    /**
     * Persists the resource bundle properties.
     *
     * @throws SabaException
     */
    public void save() throws SabaException {
        mProperties.save();
    }


}
