/*
 * Maps site names to SabaSite objects kept in a static cache, and resolves each site's home
 * folder, properties folder and property files from sites.properties, JVM system properties and
 * the install path. Requests reach a site through getSiteName and get(HttpServletRequest). That
 * method accepts only names listed by getSiteList, falls back to the system default site, and
 * fills unset roots and the base URL from sabaweb.properties and the request. createSite writes
 * property files, registers the site in sites.properties and only then calls get, so the new
 * instance can resolve its home lazily. remove undoes this in the cache, on disk and in three
 * shared property singletons.
 */
package com.garrinix.sys;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.properties.CustomClasses;
import com.garrinix.properties.NotServerProperties;
import com.garrinix.properties.SabaDefaultProperties;
import com.garrinix.properties.SabaProperties;
import com.garrinix.properties.SabaResourceBundle;
import com.garrinix.properties.SabaURLProperties;
import com.garrinix.properties.SitesProperties;
import com.garrinix.properties.SystemProperties;
import com.garrinix.util.Debug;
import com.garrinix.util.FileUtil;
import com.garrinix.util.StringUtil;
import com.garrinix.util.SystemUtil;
import com.garrinix.web.desktop.DesktopUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Instances live in the static mSiteCache keyed by site name, and most per-site fields are filled
 * lazily on the first getter call and then kept. A cached instance therefore keeps whatever it
 * resolved first until a setter changes it or flushSiteCache drops it.
 */
public class SabaSite implements Serializable
{
    // Property file Names for different layers of Saba wdk
    public static final String kWebPropertiesFile = "sabaweb.properties";
    public static final String kSabaLearningPropertiesFile = "sabalearning.properties";
    public static final String kSabaStylePropertiesFile = "sabastyle.properties";
    public static final String kSabaAllSites = "sites.properties";
    public static final String kSabaSiteUrlPattern = "site_url_pattern.properties";
    public static final String kSabaNSProperties = "sabans.properties";
    /**
     * This is a key, not a file name; remove() edits the value stored under it in
     * sabans.properties, dropping the " -s <site>" argument.
     */
    public static final String kSabaNSCMDArgKey = "nsCmdLineArgs";
    public static final String kSabaXMPPChatProperties = "sabaxmppchat.properties";

    public static final String kSiteDbPropertiesFile = "sabadb.properties";
    /**
     * Key read from sabaweb.properties by getFormatter; its value is lowercased and looked up in
     * mFormatterMap.
     */
    public static final String kFormatting = "kFormatting";
    /**
     * Built once per instance by getFormatter and reused, so later changes to the kFormatting
     * property are not seen by an existing instance.
     */
    private IXHTMLFormatter mFormatter;

    public static final String kIndexSearchProperties = "indexsearch.properties"; // Saba Index Search Engine property file
    public static final String kReviewsProperties = "reviews.properties"; // Saba Reviews Engine property file
    /**
     * Maps lowercased setting names to formatter class-name constants; getFormatter casts the
     * looked-up value to String and loads it by reflection.
     */
    private static Map mFormatterMap = new HashMap();
    static
    {
        // Keys are stored lowercased and getFormatter lowercases the property value too, so
        // "EnableWithScript" and "enablewithscript" both match the third entry.
        mFormatterMap.put("disable".toLowerCase(), IXHTMLFormatter.kDisableFormatter);
        mFormatterMap.put("enableWithoutScript".toLowerCase(), IXHTMLFormatter.kEnableWithoutScriptFormatter);
        mFormatterMap.put("enableWithScript".toLowerCase(), IXHTMLFormatter.kEnableWithScriptFormatter);
    }

    // Property Keys value and default value pairs that might be accesed from SabaSite class
    public static final String kAssetsURLKey = "kAssetsURL";
    public static final String kLoginPage = "loginPage";
    public static final String kClassicalLoginPage = "Classical";
    public static final String kWaveLoginPage = "Wave";
    public static final String kDefaultLoginPage = "Default";
    public static final String kAlternativeSourceURLKey = "kAlternativeSourceURL";
    // The Key to read the path relative to Tomcat root where site source is served for deepLinking
    public static final String kDeeplinkSiteURLKey = "kDeeplinkSiteURLKey";
    // The Key to read the value of kEnableURLRewriting defined in sabaweb.properties
    public static final String kEnableURLRewriting = "kEnableURLRewriting";
    public static final String kReuseAssetForJS = "kReuseAssetForJS";
    public static final String kSiteNameForCachingKey = "kSiteNameForCachingKey";

    public static final String kPageRepositoryKey = "kPageRepository";
    public static final String kSiteRootKey = "kSiteRoot";
    public static final String kDocRootKey = "kDocRoot";
    public static final String kDescriptionKey = "kDescription";
    public static final String kImageRootKey = "kImageRoot";
    public static final String kDefaultPageKey = "kDefaultPage";
    public static final String kSearchTrainingUnits = "kSearchTrainingUnits";
    public static final String kSearchPvtOfferings = "kSearchPvtOfferings";

    public static final String kDefaultSearchWindow = "kDefaultSearchWindow";
    public static final String kDefaultSearchOffering   = "kDefaultSearchOffering";

    public static final String kPRMembersChunkForLearning = "kPRMembersChunkForLearning";
    public static final String kBuildNumber = "kBuildNumber";

    public static final String kLoginConfigFileKey = "LoginConfigFileLocation";
    public static final String kCheckForPageUpdatesKey = "kCheckForPageUpdates";
    public static final String kLoginConfigFileName = "user_auth.config";
    /**
     * Evaluates to "[InstallPath][/]properties[/]user_auth.config"; the bracketed tokens are kept
     * as literal text here.
     */
    public static final String kDefaultLoginConfigFileValue = "[InstallPath][/]properties[/]" + kLoginConfigFileName;

    public static final String kConcatenateUniqueNumber = "kConcatenateUniqueNumber";

    public static final String kErrorPageKey = "kErrorPage";

    public static final String kWDKSiteCSSThemeKey = "WDKSiteCSSTheme";
    public static final String kWDKTaglibLocationKey = "WDKTaglibLocation";
    public static final String kWDKCocoonPropertiesKey = "WDKCocoonProperties";
    public static final String kWDKSiteXSLThemeOnKey = "WDKSiteXSLThemeOn";
    public static final String kWDKSiteXSLThemeKey = "WDKSiteXSLThemePath";

    public static final String kXMPPChat = "kXMPPChat";
    public static final String kHttpBase = "kHttpBase";
    public static final String kChatServer = "kChatServer";

    public static final String kSystemDefaultSiteName = "SabaSite";
    public static final String kDefaultTestSiteName = "DemoSite";
    public static final String kSystemSiteName = "System";
    public static final String kUseDefaultHomeStr = "useDefault";
    public static final String kDefaultSiteTitle = "Saba Software";

    public static final String kAssetsURL = "/Saba/assets";
    /**
     * Built with File.separator, so it is "./repository" where the separator is '/' and
     * ".\repository" where it is '\'.
     */
    public static final String kPageRepository = "." + File.separator + "repository";
    public static final String kDeeplinkSiteURL = "Main";
    /**
     * Evaluates to "[InstallPath][/]web[/]SabaSite[/]web[/]".
     */
    public static final String kDefaultDocRoot = "[InstallPath][/]web[/]" + kSystemDefaultSiteName + "[/]" + "web[/]";

    public static final String kDefaultSiteRoot = kAssetsURL;
    /**
     * Evaluates to "/Saba/assets/common/img", since the site root default is the assets URL.
     */
    public static final String kDefaultImageRoot = kDefaultSiteRoot + "/common/img";
    public static final String kDefaultPage = "/index/startIndex.rdf";
    public static final String kErrorPage = "/common/error/sabaerr.rdf";
    public static final String kAdminDefaultPage = "/admin/index.saba";

    public static final String kWDKServletSuffix = "_wdk";
    public static final String kWDKSiteCSSTheme = "/wdk/css/default_theme.css";
    public static final String kWDKTaglibLocation = "/wdk/xsl/taglib/wdk_taglib.xsl";
    public static final String kWDKCocoonProperties = "resource://com/garrinix/web/cocoon.properties";
    public static final String kWDKSiteXSLThemeOn = "off";
    public static final String kWDKSiteXSLTheme = "/wdk/xsl/theme/default_theme.xsl";
    public static final String kWebDir = "web";
    public static final String kCompanyLogo = "kCompanyLogo";

    public static final String kChartServerURLKey = "chart_server_URL";
    public static final String kChartServerURL = "";
    public static final String kExternalChartServerURLKey = "external_chart_server_URL";
    public static final String kExternalChartServerURL = "";

    public static final String kXMPPChatVal = "off";
    public static final String kHttpBaseVal = "http://localhost/http-poll/";
    public static final String kChatServerVal = "localhost";

    public static final String kSabaCharsetKey = "kSabaCharset";
    public static final String kSabaCharset = "UTF-8";
    //Properties File Keys for TextArea
    public static final String KTextAreaHeightKey="KTextAreaHeight";
    public static final String KTextAreaWidthKey="KTextAreaWidth";

    /**
     * Kept as strings like the other defaults; the height counts lines of text.
     */
    public static final String KTextAreaHeight = "12";  //height will be in lines
    public static final String KTextAreaWidth = "80";

    public static final String kLotusConnectionUrlValue="http://collab.example:81";
    public static final String kLotusConnectionUrl = "kLotusConnectionUrl";
    public static final String kSaba_PictureFolder="kSaba_PictureFolder";
    public static final String kSaba_PictureServerURL="kSaba_PictureServerURL";

    public static final String kHelpURLKey = "kHelpURL";

    public static final String kGoogleAnalyticsId = "kGoogleAnalyticsId";

    private String mSiteId = null;
    private String mServletName = null;
    /**
     * Null after the no-arg constructor; getName then fills it from the default site name.
     */
    private String mSiteName = null;
    /**
     * Resolved once by getPropertiesHome, unless setPropertiesHome sets it first.
     */
    private String mPropertiesHome = null;

    private SitesProperties mSitesProperties = null;
    /**
     * Overwritten by every getSabaProperties call, so it holds whichever properties file was
     * fetched last, not one fixed file.
     */
    private SabaProperties mSabaProperties = null;

    /**
     * Resolved once by getSitePath through the sites.properties lookup chain; setSitePath bypasses
     * the lookup.
     */
    private String mSitePath = null;
    private String mSiteDisplayName = null;
    private String mDocRoot = null;
    /**
     * This field, mImageRoot, mDocRoot and mBaseURL are filled by get(HttpServletRequest) or
     * initSite only while still null.
     */
    private String mSiteRootRealPath = null;
    private String mImageRoot = null;
    private String mErrorPage = null;

    private String mEmail = null;
    private String mHomeURL = null;

    private String mServletInfo = null;
    private String mBaseURL = null;
    /**
     * Copied from the system default on first use by getDefaultSiteName; later changes to the
     * system default do not reach an instance that has already copied it.
     */
    private String mDefaultSiteName = null;

    // Cache for sites
    private static final int kSiteCacheSize = 89;
    /**
     * Static and shared by every caller; Hashtable makes each single put, get, remove and clear
     * atomic on its own.
     */
    private static Hashtable mSiteCache = new Hashtable(kSiteCacheSize);

    /**
     * Public and mutable; filled lazily by getSystemDefaultSiteName and overridable with
     * setSystemDefaultSiteName.
     */
    public static String mSystemDefaultSiteName = null;
    /**
     * Filled on the first getFallbackErrorLocale call and not re-read afterwards.
     */
    private static String mFallbackErrLocale = null;
    public static final String kFallbackErrLocaleKey = "kFallbackErrLocale";
    public static final String kDeepLinkMachineURLKey = "kDeepLinkMachineURL";

    /**
     * Holds the Class used as the lock in get(String); it is filled on the first call through
     * loadClassByName.
     */
    static java.lang.Class sabaSiteClass;

    /**
     * Constructs a SabaSite.
     */
    public SabaSite(String siteName)
    {
        mSiteName = siteName;
        //intially, the site name and servlet name are same.
        mServletName = siteName;
    }

    /**
     * Leaves name and servlet name null; getName later resolves the name to the default site name.
     */
    public SabaSite()
    {
    }

    /**
     * Returns SabaSite named siteName.
     */
    public static SabaSite get(String siteName)
    {
        // A hit here returns without ever taking the lock; only a miss pays for synchronization.
        SabaSite thisSite = (SabaSite)mSiteCache.get(siteName);

        java.lang.Class c; 
        // Resolving the class by name gives the same Class object as SabaSite itself, so each
        // thread ends up using the same monitor even if two of them fill the field at once.
        if (sabaSiteClass==null)
        {
        	c = loadClassByName("com.garrinix.sys.SabaSite");
        	sabaSiteClass = c;
        }
        else
        {
        	c = sabaSiteClass;
        }

        // The lock is SabaSite's own Class object, the same monitor that the static synchronized
        // add() takes, so the nested add() call re-enters it. The cache lookup above runs before
        // the lock is taken, and a miss is looked up again under it.
        synchronized (c)
		{
			if (null == thisSite)
			{
				thisSite = (SabaSite)mSiteCache.get(siteName);
			}
			if (null == thisSite)
			{
				// Any name produces a site object, registered or not, and its paths are resolved
				// only later, by the lazy getters.
				thisSite = new SabaSite(siteName);
				add(siteName, thisSite);
			}
		}
        return thisSite;
    }


    /**
     * Obtain the Site Name from the request
     */
    public static String getSiteName(HttpServletRequest request) throws SabaException
    {
        String siteName = null;

        try
        {
            // A SabaException from the desktop lookup means "no site in this request" and maps to
            // the system default name. Other exceptions propagate, and a null result is returned
            // as is.
            siteName = DesktopUtil.getSiteName(request);
        }
        catch (SabaException se)
        {
            siteName = SabaSite.getSystemDefaultSiteName();
        }
        return siteName;
    } // getSiteName


    /**
     * Returns SabaSite by decoding it from the request object.
     */
    public static SabaSite get(HttpServletRequest request) throws SabaException
    {
        // A null or unknown name is handled below: it matches nothing in the site list, so the
        // system default site is used.
        String siteName = getSiteName(request);
        SabaSite site = null;

        // Need to find out site name from registered sites
        // then return from get(siteName)
        String[] sites = getSiteList();
        // Only names registered in sites.properties are accepted. For example, if the request
        // yields "Foo" and sites.properties holds only "SabaSite.home", the list is {"SabaSite"},
        // nothing matches, and get("SabaSite") is used instead.
        for (int i = 0; i < sites.length; i++)
        {
            if (sites[i].equals(siteName))
            {
                site = get(siteName);
            }
        } // for

        if (site == null)
        {
            site = get(getSystemDefaultSiteName());
        }

        // Reads the chosen site's sabaweb.properties; this call also records that file in the
        // site's mSabaProperties.
        SabaProperties prop = site.getSabaProperties(kWebPropertiesFile);

        // Add other site info - check if explicitly set, then skip, else init
        if (site.getSiteRootRealPath() == null)
        {
            String theSiteRoot = prop.getValue(kAssetsURLKey);
            // getRealPath maps the assets URL to a filesystem path; the servlet API lets it return
            // null, in which case the field stays null and the next request tries again.
            site.setSiteRootRealPath(request.getRealPath(theSiteRoot));
        }

        if (site.getImageRoot() == null)
        {
            String theImagePath = prop.getValue(kImageRootKey);
            site.setImageRoot(theImagePath);
        }

        if (site.getDocRoot() == null)
        {
            String theDocPath = prop.getValue(kDocRootKey);
            site.setDocRoot(theDocPath);
        }

        if (site.getBaseURL() == null)
        {
            String baseURL = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + "/" + site.getName() + "/";
            site.setBaseURL(baseURL);
        }

        return site;
    } // get


    /**
     * Performs the same null-only filling as get(HttpServletRequest), but on this instance; it
     * does not pick a site from the request.
     */
    public void initSite(HttpServletRequest req)
        throws SabaException
    {
        SabaProperties prop = getSabaProperties(kWebPropertiesFile);

        // Add other site info - check if explicitly set, then skip, else init
        if (this.getSiteRootRealPath() == null)
        {
            String assets = prop.getValue(kAssetsURLKey);
            this.setSiteRootRealPath(req.getRealPath(assets));
        }

        if (this.getImageRoot() == null)
        {
            String theImagePath = prop.getValue(kImageRootKey);
            this.setImageRoot(theImagePath);
        }

        if (this.getDocRoot() == null)
        {
            String theDocPath = prop.getValue(kDocRootKey);
            this.setDocRoot(theDocPath);
        }

        if (this.getBaseURL() == null)
        {
            String baseURL = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + "/" + this.getName() + "/";
            this.setBaseURL(baseURL);
        }

    } // initSite

    /**
     * Adds a site into the cache.
     */
    public static synchronized void add(String siteName, SabaSite site)
    {
        mSiteCache.put(siteName, site);
    }

    /**
     * Removes a site from the cache and deletes its folder and property entries.
     */
    public static synchronized void remove(String siteName)
        throws SabaException
    {
        // A null home makes the overload below delete <install>/web/<siteName>.
        remove(siteName, null);
    }

    /**
     * Order: cache entry, then site folder, then property entries. If deleting the folder fails,
     * the method throws before any property file is touched.
     */
    public static synchronized void remove(String siteName, String siteHome)
        throws SabaException
    {
        // Remove from the cache
        if (mSiteCache.containsKey(siteName))
        {
            // Only the cache entry goes; callers still holding the old instance keep using it.
            mSiteCache.remove(siteName);
        }

        // Remove instance file
        String siteFolder = null;
        // The default folder matches the one createSite(String) uses: <install
        // path>/web/<siteName>.
        String sabaWebDir = FileUtil.appendPath(SystemUtil.getInstallPath(), kWebDir);
        if (siteHome == null)
        {
            siteFolder = FileUtil.appendPath(sabaWebDir, siteName);
        }
        else
        {
            siteFolder = siteHome;
        }

        try
        {
            FileUtil.deleteDirectory(new File(siteFolder), true);
        }
        catch (Throwable t)
        {
            // Any Throwable, including errors, is wrapped in a SabaException, so callers see one
            // checked type.
            throw new SabaException(t);
        }

        // Remove entry - site_url_pattern.properties, sites.properties, sabans.properties
        try
        {
            // The entries are removed from the loaded singletons and saved through them, so
            // getSiteList() and later saves no longer see the site.
            Properties myProp = SitesProperties.get().getPropertiesObject();

            // Drops the three keys createSite and older entries use: the bare name, "<name>.home"
            // and "<name>.parent".
            myProp.remove(siteName);
            myProp.remove(siteName + ".home");
            myProp.remove(siteName + ".parent");

            SitesProperties.get().save();

            myProp = SabaURLProperties.get().getPropertiesObject();

            Enumeration keyEnum = myProp.keys();
            while (keyEnum.hasMoreElements())
            {
                String key = (String)keyEnum.nextElement();
                String value = myProp.getProperty(key);

                // The "@@" suffix keeps the match to this site's own URL patterns: removing "Demo"
                // drops a value "Demo@@x" but leaves "DemoSite@@x".
                if (value.startsWith(siteName + "@@"))
                {
                    myProp.remove(key);
                }
            }

            SabaURLProperties.get().save();

            myProp = NotServerProperties.get().getPropertiesObject();

            String cmdLineArg = myProp.getProperty(kSabaNSCMDArgKey);
            // Example: "-x -s Demo -y" with siteName "Demo" becomes "-x  -y", with the separating
            // spaces collapsing into a double space.
            cmdLineArg = StringUtil.replace(cmdLineArg, " -s " + siteName, " ");

            myProp.remove(kSabaNSCMDArgKey);
            // The key is written back with the edited argument string before the file is saved.
            myProp.setProperty(kSabaNSCMDArgKey, cmdLineArg);

            NotServerProperties.get().save();
        }
        catch (Throwable t)
        {
            throw new SabaException(t);
        }

        return;

    } // remove

    /**
     * Home defaults to <install path>/web/<siteName> with an empty parent, and the duplicate check
     * is on.
     */
    public static synchronized SabaSite createSite(String siteName)
        throws SabaException
    {
        String siteHomeDefault = FileUtil.appendPath(SystemUtil.getInstallPath(), SabaSite.kWebDir);
        String siteHome = FileUtil.appendPath(siteHomeDefault, siteName);

        return createSite(siteName, siteHome, "");
    }

    public static synchronized SabaSite createSite(String siteName, String siteHome)
        throws SabaException
    {
        return createSite(siteName, siteHome, "");
    }

    /**
     * Delegates with uniqueCheck true, so this overload rejects an existing name.
     */
    public static synchronized SabaSite createSite(String siteName, String siteHome, String parentName)
        throws SabaException
    {
        return createSite(siteName, siteHome, parentName, true);
    }

    /** This method to remove all the entries in the site cache
     *
     */

    public static void flushSiteCache()
    {
        mSiteCache.clear();
    }
    /** Used to create a new site
     * @return SabaSite
     * @param siteName
     * @param siteHome
     * @throws SabaException
     */

    public static synchronized SabaSite createSite(String siteName, String siteHome, String parentName, boolean uniqueCheck)
        throws SabaException
    {
        // check for duplicate site name
        if (uniqueCheck)
        {
            String siteNames[] = getSiteList();
            if (siteNames != null && siteNames.length > 0)
            {
                for (int i = 0; i < siteNames.length; i++)
                {
                    // The comparison ignores case, so creating "demosite" fails while "DemoSite"
                    // is registered.
                    if (siteNames[i].equalsIgnoreCase(siteName))
                    {
                        throw new SabaException(PlatformMessage.kUniqueSiteNameViolation, siteName);
                    }
                }
            }
        }
        // Create required sub directories
        String siteSubDirs[] = {"monitor", "dataimport", "xsl"};

        // Create Default properties files
        String propDir = FileUtil.appendPath(siteHome, "properties");
        String defaultPropNames[] = SabaDefaultProperties.kDefaultPropertyList;
        // Default and style property files are written under <siteHome>/properties, which is also
        // where getPropertiesHome looks unless a system property overrides it.
        SabaProperties.createPropertiesFiles(siteName, propDir, defaultPropNames);
        // Create Default Style properties
        SabaProperties.createPropertiesFiles(siteName, propDir, SabaDefaultProperties.kDefaultStylePropertyList);

        // Add site entry to sites.properties
        SabaProperties sitesProps = SitesProperties.get();
        String siteHomeKey = siteName + ".home";
        // Writing "<name>.home" is what makes getSiteList return the new name and getSitePath
        // resolve this folder.
        sitesProps.setValue(siteHomeKey, siteHome);
        String siteParentKey = siteName + ".parent";
        sitesProps.setValue(siteParentKey, parentName);
        sitesProps.save();

        // Create sub directories
        for (int i = 0; i < siteSubDirs.length; i++)
        {
            String subDirPath = FileUtil.appendPath(siteHome, siteSubDirs[i]);
            File subDir = new File(subDirPath);
            // Existing directories are left alone, so re-creating a site over an old folder keeps
            // its sub-folders.
            if (subDir.isDirectory() == false)
            {
                subDir.mkdirs();
            }
        }

        // get the new site, instantiate it in cache
        SabaSite newSite = SabaSite.get(siteName);

        // The instance comes from get, so if the cache already held an object for this name, that
        // object is returned with whatever paths it had already resolved.
        return newSite;

    } // createSite

    /**
     * Site names are derived from keys, not values: each key containing ".propertiesHome" or
     * ".home" contributes the text before that marker.
     */
    public static String[] getSiteList()
        throws SabaException
    {
        // Read sites.properties
        SabaProperties sitesProps = SitesProperties.get();

        String allPropNames[] = sitesProps.propertyNamesArray();
        int namesLen = allPropNames.length;
        Vector siteNamesVector = new Vector();
        // Parse keys to get site names
        for (int i = 0; i < namesLen; i++)
        {
            String siteName = "";
            int strIdx = -1;

            // lastIndexOf is used rather than a suffix test. "Demo.home" gives "Demo", and
            // "Demo.parent" or a bare "Demo" key gives nothing.
            if ((strIdx = allPropNames[i].lastIndexOf(".propertiesHome")) != -1){
                siteName = allPropNames[i].substring(0,strIdx);
            }else if ((strIdx = allPropNames[i].lastIndexOf(".home")) != -1){
                siteName = allPropNames[i].substring(0,strIdx);
            }

            // Skips blank results, such as the empty name from a key that is just ".home".
            if (siteName.trim().length() > 0)
            {
                // A site listed under both ".home" and ".propertiesHome" is added once, at its
                // first-seen position.
                if (siteNamesVector.contains(siteName) == false)
                {
                    siteNamesVector.addElement(siteName);
                }
            }

        } // for i

        String[] siteNamesArray = new String[siteNamesVector.size()];
        siteNamesVector.copyInto(siteNamesArray);

        return siteNamesArray;

    } // getSiteList()
    /**
     * This function gets the default locale to determine the site's error locale. This is required to determine
     * the locale for error resource bundles, when the user locale can't be validated.
     */
    public static String getFallbackErrorLocale()
    {
        // Lazy and unsynchronized: reads kFallbackErrLocale from the miscellaneous system
        // properties file. Any failure or a missing value ends at Locale.US, and the result is
        // kept for the life of the class.
        if (mFallbackErrLocale == null)
        {
            try
            {
                SabaProperties sysProperties = SabaProperties.getSabaProperties(SystemProperties.kMiscelleniousPropertiesFileName);
                mFallbackErrLocale = sysProperties.getValue(kFallbackErrLocaleKey);
                if (Debug.isDebug())
                    Debug.trace("getFallbackErrorLocale(): got the locale from sabadatabase.properties locale="+mFallbackErrLocale);
            }
            catch (Throwable t)
            {
                // cannot obtain the fallback locale, suppressing the error. mFallbackErrLocale = Null
                mFallbackErrLocale = null;
            }
            if (mFallbackErrLocale == null)
            {
                // Locale.US.toString() is "en_US".
                mFallbackErrLocale = Locale.US.toString();
                if (Debug.isDebug())
                    Debug.trace("getFallbackErrorLocale(): couldn't get the locale from sabadatabase.properties"
                                +" locale="+mFallbackErrLocale);
            }
        }

        return mFallbackErrLocale;
    }
    /**
     * Reads "systemDefaultSite" from the system properties; any Throwable or a missing value
     * yields "SabaSite". After setSystemDefaultSiteName(null), the next call reads the property
     * again.
     */
    public static String getSystemDefaultSiteName()
    {
        if (mSystemDefaultSiteName == null)
        {
            try
            {
                SystemProperties sysProperties = SystemProperties.get();
                mSystemDefaultSiteName = sysProperties.getValue("systemDefaultSite");
            }
            catch (Throwable t)
            {
                // cannot obtain the default site Name, suppressing the error. mSystemDefaultSiteName = Null
                mSystemDefaultSiteName = null;
            }
            if (mSystemDefaultSiteName == null)
                mSystemDefaultSiteName = kSystemDefaultSiteName;
        }
        return mSystemDefaultSiteName;
    }
    /**
     * Sets the system default site name.
     */
    public static void setSystemDefaultSiteName(String aName)
    {
        // Affects later lookups only; instances that have already copied the old value into
        // mDefaultSiteName keep it.
        mSystemDefaultSiteName = aName;
    }

    public String getDefaultSiteName()
    {
        if (mDefaultSiteName == null)
        {
            mDefaultSiteName = getSystemDefaultSiteName();
        }
        return mDefaultSiteName;
    }

    public void setDefaultSiteName(String aName)
    {
        mDefaultSiteName = aName;
    }

    public static SabaSite getSystemDefaultSite()
    {
        // Always yields an object, because get(String) creates and caches one for any name,
        // registered or not.
        return SabaSite.get(getSystemDefaultSiteName());
    }

    public static String getSystemDefaultSitePath()
    {
        return getSystemDefaultSite().getSitePath();
    }

    public SabaSite getDefaultSite()
    {
        return SabaSite.get(getDefaultSiteName());
    }

    public String getDefaultSitePath()
    {
        return getDefaultSite().getSitePath();
    }

    /**
     * Returns siteId.
     */
    public String getId()
    {
        return mSiteId;
    }

    /**
     * Sets siteId.
     */
    public void setId(String aId)
    {
        mSiteId = aId;
    }

    /**
     * Returns siteName.
     */
    public String getName()
    {
        // Falls back through getDefaultSiteName, whose own fallback is the system default name.
        if (mSiteName == null)
        {
            mSiteName = getDefaultSiteName();
        }

        return mSiteName;
    }

    /**
     * Sets siteName.
     */
    public void setName(String aName)
    {
        mSiteName = aName;
    }

    /**
     * Returns servlet of the site.
     */
    public String getServletName()
    {
        // Equal to the site name when built with the name constructor, and null after the no-arg
        // one.
        return mServletName;
    }

    /**
     * Sets servlet name of the site.
     */
    public void setServletName(String aName)
    {
        mServletName = aName;
    }

    public String getBaseURL()
    {
        return mBaseURL;
    }

    public void setBaseURL(String url)
    {
        mBaseURL = url;
    }


    /**
     * Returns sitePath.
     */
    public String getSitePath()
    {
        // Lookup order: "<name>.home" in sites.properties; if it is "useDefault", the default
        // site's path; if it is absent, the bare "<name>" key; if that is null or anything throws,
        // <install>/web/<name>. Example: "Demo.home=useDefault" and
        // "SabaSite.home=/srv/web/SabaSite" give "/srv/web/SabaSite" for Demo.
        if (mSitePath == null)
        {
            // First check sites.properties
            try
            {
                String siteName = getName();
                String notFoundInfoVal = "homeNotFound";
                mSitePath = getSitesProperties().getValue(siteName + ".home", notFoundInfoVal);
                if (mSitePath.equals(kUseDefaultHomeStr))
                {
                    String defaultSiteName = getSystemDefaultSiteName();
                    if (siteName.equals(defaultSiteName))
                    {
                        // Caught just below, so a default site marked useDefault ends at the
                        // install-path fallback instead of looking itself up again.
                        throw new Exception("Default site has 'useDefault' as home");
                    }
                    SabaSite defaultSite = SabaSite.get(defaultSiteName);
                    // Goes one level into the default site, which resolves and keeps its own path.
                    mSitePath = defaultSite.getSitePath();
                }
                else if (mSitePath.equals(notFoundInfoVal))
                {
                    // Used only when no ".home" entry exists; a null here leads to the
                    // install-path fallback.
                    mSitePath = getSitesProperties().getValue(siteName);
                }
            }
            catch (Throwable th)
            {
                mSitePath = null;
            }
            if (mSitePath == null)
            {
                String installPath = SystemUtil.getInstallPath();
                // With install path "/srv" and name "Demo", this gives /srv/web/Demo, the folder
                // createSite(String) uses.
                mSitePath = FileUtil.appendPath(installPath, SabaSite.kWebDir);
                mSitePath = FileUtil.appendPath(mSitePath, getName());

                if(Debug.isDebug())
                    Debug.trace(">> mSitePath : " + mSitePath);
            }
        }

        return mSitePath;
    }

    /**
     * Sets site path of the site.
     */
    public void setSitePath(String aPath)
    {
        mSitePath = aPath;
    }

    /**
     * Returns sites.properties
     * @throws Exception
     */
    public SitesProperties getSitesProperties() throws Exception
    {
        //check if properties is already loaded
        if (null == mSitesProperties)
        {
            // Kept per instance; remove and createSite call SitesProperties.get() directly instead
            // of going through this field.
            mSitesProperties = SitesProperties.get();
        }
        return mSitesProperties;
    }

    /**
     * Returns propertiesHome to override properties flow for a site.
     */
    public String getPropertiesHome()
    {
        // A JVM system property "<name>.propertiesHome" wins, for example
        // -DDemo.propertiesHome=/conf/demo. Otherwise the path is <site path>/properties. The
        // result is kept after the first call.
        if (null == mPropertiesHome)
        {
            // Check for a system property
            String sitePropertiesHomeKey = getName() + ".propertiesHome";
            mPropertiesHome = System.getProperty(sitePropertiesHomeKey);
            // if not found, then use site path/properties
            if (mPropertiesHome == null)
            {
                String sitePath = getSitePath();
                mPropertiesHome = FileUtil.appendPath(sitePath, "properties");
            }
        }

        return mPropertiesHome;
    }

    /**
     * Sets propertiesHome to override properties flow for a site.
     */
    public void setPropertiesHome(String aPropertiesHome)
    {
        mPropertiesHome = aPropertiesHome;
    }

    /**
    * Returns SabaProperties.
    * @throws SabaException
    */
    public SabaProperties getSabaProperties(String propertiesFilename) throws SabaException
    {
        // Delegates on every call with the site name, properties home and file name; this class
        // keeps no per-file cache.
        mSabaProperties = SabaProperties.getSabaProperties(getName(), getPropertiesHome(), propertiesFilename);

        return mSabaProperties;
    }

    public SabaResourceBundle getSabaResourceBundle(String resName, Locale locale) throws SabaException {
        // Depends only on resName and locale; no field of this site is used.
        SabaResourceBundle rb = SabaResourceBundle.getSabaResourceBundle(resName, locale);
        return rb;
    }


    /**
    * Returns siteDisplayName.
    */
    public String getSiteDisplayName()
    {
        return mSiteDisplayName;
    }

    /**
     * Sets siteDisplayName.
     */
    public void setSiteDisplayName(String aSiteDisplayName)
    {
        mSiteDisplayName = aSiteDisplayName;
    }

    /**
     * Returns docRoot.
     */
    public String getDocRoot()
    {
        return mDocRoot;
    }

    /**
     * Sets docRoot.
     */
    public void setDocRoot(String aDocRoot)
    {
        mDocRoot = aDocRoot;
    }


    /**
     * Returns the Site's Real Path for the Assets.
     */
    public String getSiteRootRealPath()
    {
        return mSiteRootRealPath;
    }

    /**
     * Sets the Site's Real Path for the Assets.
     */
    public void setSiteRootRealPath(String aSiteRootRealPath)
    {
        mSiteRootRealPath = aSiteRootRealPath;
    }

    /**
     * Returns image root path.
     */
    public String getImageRoot()
    {
        return mImageRoot;
    }

    /**
     * Sets image root path.
     */
    public void setImageRoot(String anImageRoot)
    {
        mImageRoot = anImageRoot;
    }

    /**
     * Returns defaultPage.
     */
    public String getDefaultPage() throws SabaException
    {
        // Falls back to "/index/startIndex.rdf" when the key is missing from sabaweb.properties or
        // when any Exception is thrown while reading it.
        String defaultPage = kDefaultPage;
        // get default page from site properties
        String siteName = getName();
        // Reads through the cached instance for this name, which may be a different object than
        // this one, for example when this site was built with new and never added.
        SabaSite thisSite = SabaSite.get(siteName);
        try
        {
            defaultPage = thisSite.getSabaProperties(kWebPropertiesFile).getValue(kDefaultPageKey, defaultPage);
        }
        catch (Exception sabaEx)
        {
            defaultPage = kDefaultPage;
        }

        if (Debug.isDebug())
            Debug.trace("SabaSite >> defaultPage " + " >>> " + defaultPage);

        return defaultPage;
    }

    /**
     * Returns the error page.
     */
    public String getErrorPage()
    {
        return mErrorPage;
    }

    /**
     * Sets the error page.
     */
    public void setErrorPage(String anErrorPage)
    {
        mErrorPage = anErrorPage;
    }

    /**
     * Returns homeURL.
     */
    public String getHomeURL()
    {
        return mHomeURL;
    }

    /**
     * Sets homeURL.
     */
    public void setHomeURL(String aHomeURL)
    {
        mHomeURL = aHomeURL;
    }


    /**
     * Returns email.
     */
    public String getEmail()
    {
        return mEmail;
    }

    /**
     * Sets email.
     */
    public void setEmail(String anEmail)
    {
        mEmail = anEmail;
    }

    /**
     * Returns servlet info.
     */
    public String getServletInfo()
    {
        return mServletInfo;
    }

    /**
     * Sets servlet info.
     */
    public void setServletInfo(String aServletInfo)
    {
        mServletInfo = aServletInfo;
    }

    public String getPropertyText(String property) throws SabaException
    {
        SabaProperties prop = getSabaProperties(kWebPropertiesFile);
        // Loading errors surface as SabaException; what comes back for a missing key is left to
        // SabaProperties.getValue.
        return prop.getValue(property);
    }

    public boolean isURLRewritingEnabled() throws SabaException {
        SabaProperties prop = getSabaProperties(kWebPropertiesFile);
        // Only "true" in any letter case enables rewriting; a missing value gives false, because
        // equalsIgnoreCase(null) is false.
        return "true".equalsIgnoreCase(prop.getValue(kEnableURLRewriting));
    }

    public String toString()
    {
        return "SabaSite : mName="+mSiteName;
    }

    /**
     * Returns the formatter which will be used to convert unformatted text into formatted Html
     * @return {@link IXHTMLFormatter}  formatter
     */
    public IXHTMLFormatter getFormatter()
    {
        // Built once per instance. The kFormatting value, defaulting to empty, is lowercased and
        // mapped to a class name that CustomClasses may replace, then instantiated by reflection.
        // Example: "EnableWithoutScript" becomes "enablewithoutscript" and selects
        // kEnableWithoutScriptFormatter.
        if(null == mFormatter)
        {
            try
            {
                // A value not in the map, including the empty default, yields null here.
                String formatter = (String)mFormatterMap.get(getSabaProperties(kWebPropertiesFile).getValue(kFormatting, "").toLowerCase());
                if(Debug.IsDebug())
                    Debug.Trace("Site: "+ getName() + " - Formatter Class Name using Property is " + formatter);
                formatter = CustomClasses.getClassName(formatter);
                if(Debug.IsDebug())
                    Debug.Trace("Site: "+ getName() + " - Formatter Class Name after checking custom_classes.xml is " + formatter);
                // Needs an accessible no-arg constructor; the cast fails if the class is not an
                // IXHTMLFormatter.
                mFormatter = (IXHTMLFormatter)Class.forName(formatter).newInstance();
            }
            catch (Throwable t)
            {
                if(Debug.IsDebug())
                {
                    Debug.Trace(t);
                    Debug.printStackTrace(t);
                }
                // Any Throwable from the property read, lookup, class loading, instantiation or
                // cast ends here with plain-text formatting, and that fallback is cached like a
                // real result.
                mFormatter = new PlainTextFormatter();
            }
        }

        // Unlike the traces above, this one runs on every call, not just the first.
        if(Debug.IsDebug())
            Debug.Trace("Site: "+ getName() + " - Constructed Formatter " + mFormatter);

        return mFormatter;
    }


     // constructed helper, takes a String classname returns a Class
	 static Class loadClassByName(String className)
	 {
	   // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
	   // only the message, so get(String) need not declare a checked exception.
	   try
	   {
	     return Class.forName(className);
	   }
	   catch (ClassNotFoundException e)
	   {
	     throw new NoClassDefFoundError(e.getMessage());
	   }
	 }

} // class SabaSite
