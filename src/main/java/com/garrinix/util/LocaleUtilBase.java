/*
 * Resolves locales and localized text for a multi-site application. Locale strings such as "fr_CA"
 * become cached java.util.Locale objects, and the cache is seeded at class load from a classpath
 * XML file. Per-site mappings from Java locales to SabaLocale objects, plus each site's default
 * locale, are read from the database on first use and kept in static maps. Resource bundles are
 * looked up by name and locale and layered with an optional "_custom" bundle. Strings read from a
 * bundle mark missing keys, can fail on them, and are formatted through MessageFormat; all state
 * is static and shared by every caller.
 */
package com.garrinix.util;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.finder.SecurityFinder;
import com.garrinix.i18n.SabaLocale;
import com.garrinix.i18n.entity.LocaleReference;
import com.garrinix.persist.business.ConnectionManagerDelegate;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class LocaleUtilBase {

    public static final String kLocaleMetaDataFileName = "localeDefaultsData.xml";
    public static final String kLocale = "locale";
    public static final String kId = "id";
    public static final String kJavaLocale = "javaLocale";

    private static final String kDefaultEncoding = "UTF-8";
    /**
     * Keys are both locale ids from the XML file and raw Java locale strings passed to getLocale,
     * so one map answers lookups by either form.
     */
    private static Map mLocaleCache = Collections.synchronizedMap(new HashMap(89));
    private static final String kDelimiter = "_";
    private static final String kUserLanguage = "user.language";
    private static final String kUserCountry = "user.country";

    public static final String kMMDDYYYYFormat = "MM/dd/yyyy";

    private static final String kMasterResourceBundle = "com.garrinix.client.res.master_labels";
    private static final String kMasterStringKey = "kI18nMaster";
    private static final String kLabelReference = "kI18n";

    public static final String kLearningResourceBundle = "com.garrinix.client.res.learning_labels";
    public static final String kCommonResourceBundle = "com.garrinix.client.res.common_labels";
    public static final String kPerformanceResourceBundle = "com.garrinix.client.res.performance_labels";
    /**
     * Specifies the last common part of the names of resource bundles containing PageText
     * and/or TextVariable messages.
     */
    public static final String kPageTextResourceBundleRoot = "com.garrinix.client.res.page_text_labels";
    public static final String kPlatformResourceBundle = "com.garrinix.client.res.platform_labels";
    public static final String kContentResourceBundle = "com.garrinix.client.res.content_labels";
    public static final String kPageTextResourceBundle = "com.garrinix.client.res.page_text_labels";
    public static final String kCollaborationResourceBundle = "com.garrinix.client.res.collaboration_labels";
    public static final String kAnalyticsResourceBundle = "com.garrinix.client.res.analytics_labels";

    /**
     * constant for the location of the resource bundle given the locale for the talent strings
     */
    public static final String kTalentResourceBundle = "com.garrinix.client.res.talent_labels";
    public static final String kCompensationResourceBundle = "com.garrinix.client.res.compensation_labels";

    /**
     * constant for the location of the resource bundle given the locale for the verticals
     */
    public static final String kVerticalizationResourceBundle = "com.garrinix.client.res.verticalization_labels";

    /**
     * constant for the location of the resource path for the verticals images bundle
     */
    public static final String kVerticalizationImgResourceBundle = "com.garrinix.client.res.verticalization_images";

    /**
     * constant for the location of the resource bundle given the locale for the ONDemand strings
     */
    public static final String kONDResourceBundle = "com.garrinix.client.res.ond_labels";
    /**
     * constant for the location of the resource bundle given the locale for learning images strings
     */
    public static final String kLearningImgResourceBundle = "com.garrinix.client.res.learning_images";
    /**
     * constant for the location of the resource bundle given the locale for common images strings
     */
    public static final String kCommonImgResourceBundle = "com.garrinix.client.res.common_images";
    /**
     * constant for the location of the resource bundle given the locale for performance images strings
     */
    public static final String kPerformanceImgResourceBundle = "com.garrinix.client.res.performance_images";
    /**
     * constant for the location of the resource bundle given the locale for platform images strings
     */
    public static final String kPlatformImgResourceBundle = "com.garrinix.client.res.platform_images";

    private static String mJavaLocale = null;
    /**
     * Site name to an inner map of Locale to SabaLocale; an entry appears only after
     * populateLocaleMaps has read every row for that site.
     */
    private static Map mLocaleToSabaLocaleMap = new Hashtable(4);
    /**
     * Site name to the Locale whose database flags mark it as default; a site with no flagged row
     * never gets an entry.
     */
    private static Map mDefaultLocaleMap = new Hashtable(89);
    private static Map mDefaultSabaLocaleMap = new Hashtable(89);
    /**
     * Three levels: site name, then bundle name, then Locale to ResourceBundle, built lazily by
     * getRbCache and setResourceBundle.
     */
    protected static Map mRbCache = Collections.synchronizedMap(new HashMap(89));
    private static final String kCmdLineFailOnMissingResource = "com.garrinix.util.FailOnMissingResource";
    private static final String kCmdLineLogMissingResourceErrors = "com.garrinix.util.LogMissingResourceErrors";
    private static Log mErrorLog;

    /**
     * Set once in the static block from a system property, so changing the property after class
     * load has no effect.
     */
    private static boolean mFailOnMissingResource = false;

    /**
     * Loads the locale id to Locale mappings from localeDefaultsData.xml
     */
    static {
       // Expects a root element whose "locale" children each hold an "id" and a "javaLocale" text
       // node. Any Throwable is logged and swallowed, so entries parsed before a failure stay in
       // the cache and class loading still succeeds.
       try{  
               
            // An absolute classpath path: "/com/garrinix/util/localeDefaultsData.xml". If the file is
            // absent, the null stream fails below and is caught, and the cache starts empty.
            InputStream in = LocaleUtilBase.class.getResourceAsStream("/" + "com/garrinix/util/" + kLocaleMetaDataFileName);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = null;
            builder = factory.newDocumentBuilder();        
            InputSource is = new InputSource(new InputStreamReader(in,
                            kDefaultEncoding ));
            Document doc = builder.parse(is);            
            Node localeRoot =  doc.getDocumentElement();
            if (localeRoot != null) {
                List localeList = XMLUtil.getListOfNodes(localeRoot, kLocale);
                Iterator it = localeList.iterator();
                Locale locale = null;
                String localeId = null;
                String javaLocale= null;                
                while(it.hasNext()){
                    Node node = (Node)it.next();
                    localeId = XMLUtil.getTextValue(XMLUtil.getNode(node, kId));
                    javaLocale = XMLUtil.getTextValue(XMLUtil.getNode(node, kJavaLocale));
                    // getLocale also caches the result under the javaLocale string itself, so each
                    // pass adds up to two cache entries.
                    locale = getLocale(javaLocale);
                    mLocaleCache.put(localeId,locale);                                    
                }
               
            }
        }catch(Throwable th){
            Debug.Trace("Error while reading file " + kLocaleMetaDataFileName);
            System.out.println("Error while reading file " + kLocaleMetaDataFileName);
            Debug.Trace(th);
            
        }

        if ("true".equals(System.getProperty(kCmdLineFailOnMissingResource))) {
            mFailOnMissingResource = true;
            Debug.trace("LocaleUtil :: Will now fail if any missing resource keys found");
        }
        else
            mFailOnMissingResource = false;
        try {
            // The error log exists only when this property is "true"; otherwise
            // logMissingResourceError does nothing.
            if ("true".equals(System.getProperty(kCmdLineLogMissingResourceErrors)))
                mErrorLog = new Log("SabaResourceError.txt");
        } catch (Throwable e) {
            if (Debug.IsDebug())
                Debug.Trace(e);
        }
    }

    /**
     * Splits at the first underscore: "fr_CA" gives language "fr" and country "CA", and "en_US_x"
     * gives country "US_x". A string with no underscore, null or empty leaves both parts null, so
     * the JVM's user.language and user.country are used instead. The result is cached under the
     * given string, including a null key, so later calls skip parsing.
     */
    public static Locale getLocale(String javaLocale) {
        Locale locale = (Locale)mLocaleCache.get(javaLocale);
        if(locale!=null){
            return locale;
        }
        String country = null;
        String language = null;
        if (javaLocale != null && javaLocale.length() > 0) {
            int pos = javaLocale.indexOf(kDelimiter);
            if (pos > -1) {
                language = javaLocale.substring(0, pos);
                country = javaLocale.substring(pos + 1);
            }
        }

        if (language == null && country == null) {
            Properties allProps = System.getProperties();
            language = allProps.getProperty(kUserLanguage);
            country = allProps.getProperty(kUserCountry);
        }

        // Falls back to "en" and "US" when either part is still missing, for example when the
        // user.country property is unset.
        if (country == null || language == null) {
            language = java.util.Locale.US.getLanguage().trim();
            country = java.util.Locale.US.getCountry().trim();
        }
        if (country != null && language != null) {
            locale = new Locale(language, country);
        }
        mLocaleCache.put(javaLocale, locale);
        return locale;
    }

    /**
     * Loads the site's table from the database on the first call only. Returns null when the
     * locale has no row for that site.
     */
    public static SabaLocale getSabaLocaleFromJavaLocale(String sitename, Locale locale) throws SabaException {
        Map localeToSabaLocale = (Map)mLocaleToSabaLocaleMap.get(sitename);
        if (localeToSabaLocale == null) { // then populate it from the data base for the given site
            populateLocaleMaps(sitename);
            localeToSabaLocale = (Map)mLocaleToSabaLocaleMap.get(sitename);
        }
        return (SabaLocale)localeToSabaLocale.get(locale);
    }

    /**
     * Removes only the locale table; the default-locale maps keep their entries and are
     * overwritten only if the reread rows flag a default.
     */
    public static void clearSabaLocaleMap(String sitename) throws SabaException {
        mLocaleToSabaLocaleMap.remove(sitename);
    }

    /**
     * Returns null when the site's rows flag no default, and repeated calls do not reread the
     * database once the site's locale table exists.
     */
    public static java.util.Locale getDefaultLocale(String siteName) throws SabaException {
        java.util.Locale locale = (java.util.Locale)mDefaultLocaleMap.get(siteName);
        if (locale == null) { // then populate it from the data base for the given site
            populateLocaleMaps(siteName);
            locale = (java.util.Locale)mDefaultLocaleMap.get(siteName);
        }

        return locale;
    }

    public static SabaLocale getDefaultSabaLocale(String siteName) throws SabaException {
        SabaLocale locale = (SabaLocale)mDefaultSabaLocaleMap.get(siteName);
        if (locale == null) { // then populate it from the data base for the given site
            populateLocaleMaps(siteName);
            locale = (SabaLocale)mDefaultSabaLocaleMap.get(siteName);
        }

        return locale;
    }

    /**
     * Built once from the two system properties and reused, so later changes to them are not
     * reflected.
     */
    public static String getVMJavaLocale() {
        if (mJavaLocale == null)
            mJavaLocale = new String(System.getProperty(kUserLanguage) + kDelimiter + System.getProperty(kUserCountry));
        return mJavaLocale;
    }

    public static ResourceBundle getResourceBundleDoNotUse(String bundleName, Locale locale) throws SabaException {
        return getResourceBundleDoNotUse(bundleName, locale, null);
    }

    /**
     * A cache hit returns the stored bundle, even a stored null, because containsKey is tested. On
     * a miss the per-bundle map is created if absent and a freshly combined bundle is returned;
     * entries are added to that map only through setResourceBundle.
     */
    public static ResourceBundle getResourceBundleDoNotUse(String bundleName, Locale locale, String siteName)
    throws SabaException {
        // bundles are cached per site
        Map rbCache = getRbCache(siteName);
        Map localeRbCache = (Map)rbCache.get(bundleName);
        if (localeRbCache != null) {
            if (localeRbCache.containsKey(locale))
                return (ResourceBundle)localeRbCache.get(locale);
        } else {
            localeRbCache = Collections.synchronizedMap(new HashMap(89));
            rbCache.put(bundleName, localeRbCache);
        }

        return getCombinedBundle(bundleName, locale);
    }

    public static String getStringFromBundle(ResourceBundle rb, String key) {
        return getStringFromBundle0(rb, key,false);
    }

    public static String getImageFromBundle(ResourceBundle rb, String key) {
        return getStringFromBundle0(rb, key, true);
    }

    /**
     * A missing key yields "key(missing resource)", is logged under bundle name "UNKNOWN", and
     * becomes a SabaRuntimeException when the fail flag is set. In i18n debug mode text values
     * become "key::value", while image values stay unprefixed so they remain usable paths.
     */
    protected static String getStringFromBundle0(ResourceBundle rb, String key,boolean isImage) {
        String value = null;

        try {
            value = rb.getString(key);
        } catch (MissingResourceException x) {
            Debug.printStackTrace(x);
            value = key + "(missing resource)";
            logMissingResourceError("UNKNOWN",key);
            if (failOnMissingResource())
                throw new SabaRuntimeException(x);
        }

        if(!isImage){
            if (SystemUtil.isI18nDebugMode())
                value = key + "::" + value;
        }

        return value;
    }

    public static boolean failOnMissingResource() {
        return mFailOnMissingResource;
    }

    public static String getStringFromBundle(ResourceBundle rb, String key, String arg) {
        return getStringFromBundle(rb, key, new String[]{arg});
    }

    /**
     * The key is looked up first, and the text is then formatted with the arguments as
     * MessageFormat placeholders {0}, {1} and so on.
     */
    public static String getStringFromBundle(ResourceBundle rb, String key, String args[]) {
        return format(getStringFromBundle(rb, key), args);
    }

    /**
     * Doubling apostrophes makes MessageFormat print them literally: "Don't {0}" becomes "Don''t
     * {0}" and formats to "Don't X". Without this a single quote would open a quoted section and
     * the placeholders after it would not be replaced. As a consequence, quotes in bundle text
     * cannot be used to escape braces.
     */
    protected static String format(String str, Object args[]) {
        str = escape(str);
        return MessageFormat.format(str, args);
    }

    private static String escape(String str) {
        return StringUtil.replace(str, "'", "''");
    }

    public static byte[] convertStringToBytes(String str) throws SabaException {
        return convertStringToBytes(str, null);
    }

    /**
     * A null encoding means UTF-8. An unknown encoding name raises UnsupportedEncodingException,
     * an IOException, which is wrapped in SabaException.
     */
    public static byte[] convertStringToBytes(String str, String enc) throws SabaException {
        if (enc == null)
            enc = LocaleUtilBase.kDefaultEncoding;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            BufferedOutputStream buffos = new BufferedOutputStream(bos);
            OutputStreamWriter writer = new OutputStreamWriter(buffos, enc);
            writer.write(str);
            // Closing the writer flushes the buffered stream into the byte array; toByteArray must
            // come after it or trailing bytes would be missing.
            writer.flush();
            writer.close();
            return bos.toByteArray();
        } catch (IOException e) {
            if (Debug.isDebug())
                Debug.Trace(e);
            throw new SabaException(e);
        }
    }

    /**
     * Caches the given resource bundle for the bundle name, locale and site.
     */
    protected static void setResourceBundle(String bundleName, ResourceBundle bundle, Locale locale, String siteName) {
        Map rbCache = getRbCache(siteName);
        Map localeRbCache = (Map)rbCache.get(bundleName);
        if (localeRbCache == null) {
            localeRbCache = Collections.synchronizedMap(new HashMap(89));
            rbCache.put(bundleName, localeRbCache);
        }
        localeRbCache.put(locale, bundle);
    }

    /**
     * The custom bundle is named by appending "_custom" to the base name and is optional. The base
     * bundle must exist, or SabaException with kMissingResourceBundle is thrown. Both are handed
     * to CustomizedResourceBundle.
     */
    protected static ResourceBundle getCombinedBundle(String bundleName, Locale locale) throws SabaException {
        ResourceBundle rb = null;
        ResourceBundle customBundle = null;

        try {
            customBundle = ResourceBundle.getBundle(bundleName + "_" + "custom", locale);
        }catch (java.util.MissingResourceException x){
            // ignore, remain null
            customBundle = null;
        }

        try {
            rb = ResourceBundle.getBundle(bundleName, locale);
        }catch (java.util.MissingResourceException x){
            throw new SabaException(PlatformMessage.kMissingResourceBundle, bundleName);
        }

        return new CustomizedResourceBundle(rb, customBundle);
    }

    /**
     * Synchronized and re-checks the map, so concurrent first calls for one site read the database
     * only once. The site's table is stored only after all rows are read, so an exception leaves
     * the site unloaded and the next call tries again.
     */
    private static synchronized void populateLocaleMaps(String sitename) throws SabaException {
        Map localeToSabaLocale = (Map)mLocaleToSabaLocaleMap.get(sitename);
        if (localeToSabaLocale == null) {
            // We haven't read it in for this site, read it now.
            localeToSabaLocale = new Hashtable(4);
            ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null,sitename);
            Connection connection = mgr.getConnection(sitename);
            try {
                Object[] params = {""};
                Vector rows = BaseDataBaseUtil.executeMessage(connection, sitename,  SecurityFinder.kLocaleFindAll, params);
                for (int i = 0; i < rows.size(); i++) {
                    Vector row = (Vector)rows.elementAt(i);
                    String localeId = (String)row.elementAt(0);
                    String localeName = (String)row.elementAt(3);
                    String javaLocaleStr = (String)row.elementAt(4);
                    // Column 8 holds a flag string whose second character marks the default: "01"
                    // marks a default and "00" does not. When several rows are flagged, the last
                    // one read wins.
                    String flags = (String)row.elementAt(8);
                    boolean isDefaultLocale = flags.substring(1,2).equals("1");
                    Locale javaLocale = LocaleUtilBase.getLocale(javaLocaleStr);
                    SabaLocale sabaLocale = new LocaleReference(localeId, localeName);
                    localeToSabaLocale.put(javaLocale, sabaLocale);
                    if (isDefaultLocale){
                        mDefaultLocaleMap.put(sitename, javaLocale);
                        mDefaultSabaLocaleMap.put(sitename, sabaLocale);
                    }
                }
            } finally{
                // The connection is returned even when the query or row parsing throws.
                mgr.freeConnection(connection);
            }
            mLocaleToSabaLocaleMap.put(sitename, localeToSabaLocale);
        }
    }

    /**
     * The check for "kI18nMaster" comes first because such keys also start with "kI18n"; reversed,
     * the 'M' would fall to the default case and give null. Otherwise the digit after "kI18n"
     * picks the bundle: "kI18n40012" has '4' and maps to learning labels. The equalsIgnoreCase
     * test excludes the bare prefix, so charAt always has a character to read. Unknown prefixes
     * and null return null.
     */
    public static String getResourceBundleNameFor(String value)  {

        String bundleName = null;
        if ( (value!=null) && (value.startsWith(kMasterStringKey)) ) {
            bundleName = kMasterResourceBundle;
        } else if ( (value!=null) && (!value.equalsIgnoreCase(kLabelReference)) && (value.startsWith(kLabelReference)) ) {

            char x = value.charAt(kLabelReference.length());
            switch (x) {
                case '1':
                    bundleName = kONDResourceBundle;
                    break;
                case '2':
                    bundleName = kPlatformResourceBundle;
                    break;
                case '3':
                    bundleName = kCommonResourceBundle;
                    break;
                case '4':
                    bundleName = kLearningResourceBundle;
                    break;
                case '5':
                    bundleName = kContentResourceBundle;
                    break;
                case '6':
                    bundleName = kPerformanceResourceBundle;
                    break;
                case '7':
                    bundleName = kCollaborationResourceBundle;
                    break;
                case '8':
                    bundleName = kAnalyticsResourceBundle;
                    break;
                case '9':
                    // keys starting with 95 belong to compensation, other 9x keys to talent
                    char y = value.charAt(kLabelReference.length() + 1);
                    // "kI18n95..." maps to compensation labels, while "kI18n91..." or any other 9x
                    // key maps to talent labels.
                    if("95".equals(""+x+y)){
                        bundleName = kCompensationResourceBundle;
                    }else{
                        bundleName = kTalentResourceBundle;
                    }
                    break;
                default:
                    bundleName = null;
            }

        }
        return bundleName;
    }

    /**
     * All calls without a site share one fixed placeholder key, so their bundles are cached
     * together. The inner map is created on first use for each site.
     */
    protected static Map getRbCache(String siteName) {
        if (siteName == null)
            siteName = "http://www.garrinix.com/SiteName#unknown";
        Map siteRbCache = (Map)mRbCache.get(siteName);
        if (siteRbCache == null) {
            siteRbCache = Collections.synchronizedMap(new HashMap());
            mRbCache.put(siteName, siteRbCache);
        }

        return siteRbCache;
    }

    public static void logMissingResourceError(String bundleName, String key){
        if (mErrorLog != null)
            mErrorLog.logEntry(bundleName+":"+key);
    }


}
