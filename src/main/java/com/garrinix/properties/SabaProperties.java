/*
 * Manages per-site property files: a static cache hands out one loaded instance per site and file
 * name, and each instance reads, decrypts, edits and writes its own file. An instance resolves its
 * home directory lazily, from a JVM system property, the sites properties or a path under the
 * install directory, and the first resolution for a home writes any missing files from the default
 * lists. Lookups fall back through a defaults chain: the default site's copy of the same file for
 * other sites, else a defaults class found by reflection, else the shared style defaults for style
 * files. Loading, default resolution, home resolution and file creation all lock the class monitor
 * and call one another while holding it. Six fixed file names skip the cache and go to their own
 * singleton classes.
 */
package com.garrinix.properties;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.security.SabaPropertyEncryption;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Wrapper class for java.util.Properties.
 * 
 *  Provides a cache for the retrieval of property instances. If a property is not found
 * in the cache, it will be loaded from the properties file.
 * 
 * Static methods are provided to provide access for all properties.
 * Instance methods are provided to set values and save to disk.
 */
public class SabaProperties implements Serializable
{

    /**
     * Package prefix to which getPropertiesFromDefaultClass appends a file's base name to find the
     * class that supplies its defaults.
     */
    public final static String kDefaultPropertiesPackage = "com.garrinix.properties.defaults";

    public final static String kPropertiesFileSuffix = ".properties";
    /**
     * Key suffixes read from the sites properties and from JVM system properties; a key is the
     * site name followed by one of these, such as site1.home or site1.propertiesHome.
     */
    public final static String kSiteHomeKeySuffix = ".home";
    public final static String kSiteParentKeySuffix = ".parent";
    public final static String kPropertiesHomeKeySuffix = ".propertiesHome";
    /**
     * Directory name joined to a home or to the install path to reach a properties directory.
     */
    public final static String kPropertiesSubdir = "properties";
    /**
     * Prefix that marks style files in a file name; getPropertiesHome strips its trailing slash
     * when it needs a directory path.
     */
    public final static String kStylesSubdir = "styles/";

    public final static String kMainPropertiesDescription = "Saba Main Properties";
    /**
     * Filled lazily by getPropertiesHome; null means not yet resolved, and reSetPropertiesHome
     * puts it back to null.
     */
    private String mSabaPropertiesHome = null;
    private String mPropertiesFilename;
    private String mPropertiesDescription;

    /**
     * Null means the system default site wherever a site is needed.
     */
    private String mSiteName = null;

    /**
     * Values read from the file; when loadProperties creates it, it is chained to mDefaultProps so
     * getProperty falls through to defaults. Null until the first load.
     */
    protected Properties mProperties = null;
    /**
     * Resolved once by getDefaults and then kept; it may stay null when no source of defaults is
     * found.
     */
    protected Properties mDefaultProps = null;

    /**
     * hashtable used to cache the properties files.
     */
    private static Hashtable mPropertiesCache = new Hashtable( 89 ); //make it a prime

    /**
     * One mark per directory, keyed by File and so by path, recording that file creation was
     * already tried in this JVM; entries are never removed.
     */
    private static Hashtable mWasPropertyHomeDirChecked = new Hashtable();

    /**
     * Marker for Saba encryption. While parsing Saba Properties, if any property begins with this marker
     * and ends with kEndValue, the value will be decrypted.
     */
    private final static String kStartValue = "{";
    private final static String kEndValue = "}";
    /**
     * Angle-bracket pieces used by buildTag to open and close tags.
     */
    public final String kOpenStartTag = "<";
    public final String kOpenEndTag = "</";

    public final String kCloseTag = ">";

    /**
     * Used only by getSabaProperties, which sets site, file name and an optional home itself
     * before loading.
     */
    private SabaProperties() throws SabaException
    {
    }

    /**
     * Makes an uncached instance; with no site set the default site is used, and nothing is read
     * until a value is asked for or loadProperties is called.
     */
    public SabaProperties( String propertiesFilename, String propertiesDescription )
        throws SabaException
    {
        setFilename( propertiesFilename );
        setDescription( propertiesDescription );

    }

    /**
     * Returns true when the directory has no mark yet or is not a directory any more; e.g. a
     * marked home that still exists gives false, while a marked home that was deleted gives true
     * again.
     */
    private static boolean shouldAttemptToCreatePropertyFiles( File propertyHome )
    {
        //we only need to attempt once per JVM lifetime to
        //build the properties file, if it doesn't exist.
        //because of this if anyone deletes the files while the JVM
        //runs we've got a problem. The developer can fix this by deleting
        //the properties directory and JVM _when_ it's not running 
        //if they're in this dangerous mood.
        Boolean checked = (Boolean) mWasPropertyHomeDirChecked.get( propertyHome );
        return ( ( checked == null ) || ( propertyHome.isDirectory() == false ) );
    }

    /**
     * Builds the defaults class name from the file name, creates the class reflectively and lets
     * it fill itself through setDefaults; that object is the result. Any failure, including a
     * missing class or one that is not a SabaDefaultProperties, becomes a SabaException carrying
     * the trimmed name.
     */
    public static Properties getPropertiesFromDefaultClass( String propertiesName )
        throws SabaException
    {
        SabaDefaultProperties props = null;
        try
        {
            // Only one suffix is removed: ".properties" first, else ".xml", else ".config". E.g.
            // "styles/defaults.properties" becomes "com.garrinix.properties.defaults.styles.defaults"
            // after the '/' replacement below.
            int delIdx = propertiesName.lastIndexOf( SabaProperties.kPropertiesFileSuffix );

            boolean hasRemovedEnding = false;

            if ( delIdx != -1 )
            {
                //cut the end of the properties just in case someone has passed in properties.properties
                propertiesName = propertiesName.substring( 0, delIdx );
                hasRemovedEnding = true;
            }
            //cut the end of the properties just in case someone has passed in properties.xml
            delIdx = delIdx == -1 ? propertiesName.lastIndexOf( ".xml" ) : delIdx;

            //cut the end of the properties just in case someone has passed in properties.config
            delIdx = delIdx == -1 ? propertiesName.lastIndexOf( ".config" ) : delIdx;

            if ( ( delIdx != -1 ) && ( !hasRemovedEnding ) )
            {
                propertiesName = propertiesName.substring( 0, delIdx );
            }
            // construct the properties class based on the properties name

            String propClassName = kDefaultPropertiesPackage + "." + propertiesName;

            // Slashes in a relative name become package dots, e.g. report.xml gives
            // com.garrinix.properties.defaults.report and a/b.config gives
            // com.garrinix.properties.defaults.a.b.
            propClassName = propClassName.replace( '/', '.' );

            // use reflection to load the classname
            Class thisPropertiesClass = Class.forName( propClassName );
            // instantiate the object
            props = (SabaDefaultProperties) thisPropertiesClass.newInstance();
            //set the defaults
            props.setDefaults();

            if ( Debug.isDebug() )
            {
                Debug.trace( " getPropertiesFromDefaultClass :: properties set for:  " + propClassName );
                Debug.trace( " getPropertiesFromDefaultClass :: props  " + props.toString() );
            }
        }
        catch (Throwable t)
        {
            throw new SabaException( PlatformMessage.UnableToGetPropertiesFromDefaultClass, new Object[]
                {
                    propertiesName
                }
            );
        }
        // if the props are still null, we probably didn't find the class.
        if ( props == null )
        {
            throw new SabaException( PlatformMessage.UnableToGetPropertiesFromDefaultClass, new Object[]
                {
                    propertiesName
                }
            );
        }
        return props;
    }

    /**
     * Only instances of mProperties created after this call see the new defaults; an mProperties
     * already built keeps the chain it was made with.
     */
    public void setDefaults( Properties defaults )
    {
        mDefaultProps = defaults;
    }

    protected Properties getDefaults()
    {
        // Checked again inside the lock, so only one thread resolves the defaults.
        if ( mDefaultProps == null )
        {
            String propClassName = "";
            try
            {
                propClassName = getFilename();
                if ( Debug.isDebug() )
                    Debug.trace( " getDefaults :: propClassName = " + propClassName );
                // The class monitor, which getPropertiesHome and createPropertiesFiles hold while
                // they load further files: with one lock no two threads wait on each other here.
                synchronized ( SabaProperties.class )
                {
                    if ( mDefaultProps == null )
                    {
                        String siteName = getSiteName();

                        if ( siteName == null )
                        {
                            siteName = SabaSite.getSystemDefaultSiteName();
                        }

                        // Example: site branch with file mail.properties takes as defaults the
                        // default site's own cached mail.properties object, which itself chains to
                        // the defaults class; the default site, the System site and the four
                        // system files listed below go straight to the defaults class.
                        if ( !siteName.equals( SabaSite.getSystemDefaultSiteName() ) )
                        {
                            //this is not the base site. 
                            if ( !siteName.equals( "System" ) )
                            {
                                //not system level properties
                                if ( !propClassName.equals( "saba.properties" )
                                    && !propClassName.equals( "admin.properties" )
                                    && !propClassName.equals( "sites.properties" )
                                    && !propClassName.equals( "sabans.properties" ) )
                                {
                                    String defaultSiteName = SabaSite.getSystemDefaultSiteName();
                                    if ( defaultSiteName != null )
                                    {
                                        SabaSite defaultSite = SabaSite.get( defaultSiteName );
                                        String propHome = defaultSite.getPropertiesHome();
                                        // Loads and caches the default site's instance for the
                                        // same file if it is not cached yet, using the default
                                        // site's properties home.
                                        SabaProperties defaultSabaProps = getSabaProperties(
                                            SabaSite.getSystemDefaultSiteName(), propHome, propClassName,
                                            propClassName );

                                        if ( defaultSabaProps != null )
                                        {
                                            mDefaultProps = defaultSabaProps.getPropertiesObject();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Also reached when the site chain gave nothing, e.g. no default site name or
                    // a null instance came back.
                    if ( mDefaultProps == null )
                    {
                        mDefaultProps = getPropertiesFromDefaultClass( propClassName );
                    }
                }
            }
            catch (Throwable t)
            {
                // Any failure above, including a missing defaults class, lands here; only style
                // files get a second source, the shared styles/defaults.properties, and that file
                // itself is excluded so it never looks itself up. For other files mDefaultProps
                // stays null and is tried again on the next call.
                if ( propClassName.startsWith( kStylesSubdir ) )
                {
                    if ( propClassName.indexOf( kStylesSubdir + "defaults.properties" ) == -1 )
                    {
                        try
                        {
                            mDefaultProps = getSabaProperties( kStylesSubdir + "defaults.properties" )
                                .getPropertiesObject();
                        }
                        catch (Throwable t2)
                        {
                            Debug.trace( "[SabaProperties.getDefaults] Unable to get default styles." );
                        }
                    }
                }
            }
        }
        return mDefaultProps;
    }

    /**
     * Unlike getPropertiesObject, this reads the file again on every call.
     */
    public Properties getProperties() throws SabaException
    {
        return loadProperties();
    }

    /**
     * Merges the file into the existing mProperties, so a reload overwrites keys found in the file
     * but keeps keys set only in memory or removed from the file. A file found nowhere is not an
     * error: mProperties then holds just the defaults chain. Only an IOException while reading
     * fails.
     */
    public Properties loadProperties() throws SabaException
    {
        Properties defaultProps = getDefaults();

        // The defaults chain is attached only when mProperties is first created; later changes to
        // mDefaultProps do not reach it.
        if ( mProperties == null )
        {
            if ( defaultProps != null )
            {
                mProperties = new Properties( defaultProps );
            }
            else
            {
                //defaults are null
                mProperties = new Properties();
            }
        }
        
        InputStream in = null;
        // Sources are tried in order: the resolved home, the install properties directory, the
        // system class path under properties/, then the context class loader. Resolving this path
        // can itself write default files on first use.
        String fileStr = getFilePath();
        try
        {
            try
            {
                in = new FileInputStream( fileStr );
            }
            catch (Exception ex)
            {
                // Second source, e.g. mail.properties under the properties directory of the
                // install path.
                String mainSabaPropertiesHome = FileUtil.appendPath( SystemUtil.getInstallPath(),
                    kPropertiesSubdir );
                fileStr = FileUtil.appendPath( mainSabaPropertiesHome, getFilename() );

                try
                {
                    in = new FileInputStream( fileStr );
                }
                catch (Exception ex2)
                {
                    String propertiesFullyQualifiedPath = FileUtil.appendPath( kPropertiesSubdir, getFilename() );

                    if ( Debug.isDebug() )
                    {
                        Debug.trace( " >> getProperties 6b  propertiesFullyQualifiedPath: "
                            + propertiesFullyQualifiedPath );
                    }

                    in = ClassLoader.getSystemResourceAsStream( propertiesFullyQualifiedPath );

                    if ( in == null )
                    {
                        in = Thread.currentThread().getContextClassLoader().getResourceAsStream( getFilename() );

                        if ( Debug.isDebug() )
                        {
                            Debug.trace( " >> getProperties 6e getFilename(): " + getFilename() );
                        }
                    }

                }
            }
            if ( in != null )
            {

                // Properties.load reads ISO-8859-1 key=value text and replaces keys already
                // present in mProperties.
                mProperties.load( in );
                if ( Debug.isDebug() )
                {
                    Debug.trace( ">>>>>> properties loaded. " + mProperties.toString() );
                }
            }
        }
        catch (IOException x)
        {
            // The message carries the path of the last file source tried, which for class-path
            // resources is the install-directory path, not the resource name.
            throw new SabaException( PlatformMessage.kUnableToReadProperties, new Object[]
                {
                    fileStr
                }, x );
        }
        finally
        {
            // Closing in finally also covers a failed load; a failing close is only traced.
            if ( in != null )
            {
                try
                {
                    in.close();
                }
                catch (IOException ie)
                {
                    if ( Debug.isDebug() )
                    {
                        Debug.trace( "IOException closing file stream for file " + fileStr );
                    }
                }
                in = null;
            }
        }
        
        return mProperties;
    }

    /**
     * Uses the same site.file key as getSabaProperties; siteName must be the real name, since null
     * is not replaced by the default site here and would give a key starting with null. The six
     * fixed names never enter the cache, so removing them changes nothing.
     */
    public static void removeSabaProperties( String siteName, String propertiesFilename ) throws SabaException
    {
        String propKey = siteName + "." + propertiesFilename;
        if ( mPropertiesCache.containsKey( propKey ) )
        {
            mPropertiesCache.remove( propKey );
        }
    }

    public static void removeSiteProperties( String siteName ) throws SabaException
    {
        // The trailing dot keeps prefixes exact: removing site1 clears site1.mail.properties but
        // not site10.mail.properties.
        String sitePropKey = siteName + ".";

        Enumeration propsCacheKeys = mPropertiesCache.keys();
        while ( propsCacheKeys.hasMoreElements() )
        {
            String thisKey = (String) propsCacheKeys.nextElement();
            if ( thisKey.startsWith( sitePropKey ) == true )
            {
                mPropertiesCache.remove( thisKey );
            }
        }
    }

    public static SabaProperties getSabaProperties( String propertiesName ) throws SabaException
    {
        // Default-site instance whose home is resolved lazily.
        return getSabaProperties( null, null, propertiesName, null );
    }

    public static SabaProperties getSabaProperties( String propertiesName, String propertiesDescription )
        throws SabaException
    {
        return getSabaProperties( null, null, propertiesName, propertiesDescription );
    }

    public static SabaProperties getSabaProperties( String siteName, String propertiesHome, String propertiesName )
        throws SabaException
    {
        // Null arguments mean the default site and a lazily resolved home.
        return getSabaProperties( siteName, propertiesHome, propertiesName, null );
    }

    public static SabaProperties getSabaProperties( String siteName, String propertiesHome, String propertiesName,
        String propertiesDescription ) throws SabaException
    {
        // propertiesName must not be null. The six fixed names return the singletons of their own
        // classes, so siteName and propertiesHome are ignored for them and they never enter the
        // cache.
        if ( propertiesName.equals( "saba.properties" ) )
        {
            return SystemProperties.get();
        }
        else if ( propertiesName.equals( "sites.properties" ) )
        {
            return SitesProperties.get();
        }
        else if ( propertiesName.equals( "sabans.properties" ) )
        {
            return NotServerProperties.get();
        }
        else if ( propertiesName.equals( "imx.properties" ) )
        {
            return IMXProperties.get();
        }
        else if ( propertiesName.equals( "site_url_pattern.properties" ) )
        {
            return SabaURLProperties.get();
        }
        else if ( propertiesName.equals( "export_encoding.properties" ) )
        {
            return ExportEncodingProperties.get();
        }
        else
        {

            // Cache key example: site site1 and file mail.properties give site1.mail.properties; a
            // null site is first replaced by the default site name, so both forms share one entry.
            String propKey = propertiesName;
            if ( siteName == null )
            {
                siteName = SabaSite.getSystemDefaultSiteName();
            }
            propKey = siteName + "." + propKey;

            SabaProperties thisSabaProperties = (SabaProperties) mPropertiesCache.get( propKey );
            // Double-checked: the Hashtable read outside the lock is cheap, and the second read
            // under the lock stops two threads loading and caching the same file. The lock is the
            // class monitor, which getDefaults, getPropertiesHome and createPropertiesFiles also
            // take and which they hold when they call back here; it is reentrant for the same thread.
            synchronized ( SabaProperties.class )
            {
                if ( thisSabaProperties == null )
                {
                    thisSabaProperties = (SabaProperties) mPropertiesCache.get( propKey );
                    //check again
                    if ( thisSabaProperties == null )
                    {
                        thisSabaProperties = new SabaProperties();
                        // Site and file are set before loading because loadProperties resolves the
                        // defaults and the home path from them.
                        thisSabaProperties.setSiteName( siteName );
                        thisSabaProperties.setFilename( propertiesName );
                        // A given home is applied only when the instance is first made; a later
                        // call with another home gets the cached instance unchanged.
                        if ( propertiesHome != null )
                        {
                            thisSabaProperties.setPropertiesHome( propertiesHome );
                        }
                        try
                        {
                            thisSabaProperties.loadProperties();
                            if ( Debug.isDebug() )
                                Debug.trace( " Loading properties: propHome: " + propertiesHome + " siteName: "
                                    + siteName + " propertiesName: " + propertiesName );
                        }
                        catch (SabaException sabaEx)
                        {
                            // On a load failure nothing is cached, so the next call tries again.
                            throw new SabaException( sabaEx );
                        }
                        // Put only after a successful load, so a reader outside the lock never
                        // gets a half-loaded instance from the cache.
                        mPropertiesCache.put( propKey, thisSabaProperties );
                    }
                }
            }
            return thisSabaProperties;
        }

    }

    /**
     * Writes this instance's own entries to its resolved path, first creating the home's default
     * files when this file does not exist yet; entries reached only through the defaults chain are
     * not written by Properties.save.
     */
    public void save() throws SabaException
    {
        Properties modifiedProperties = null;
        if ( Debug.isDebug() )
            Debug.trace( "SabaProperties.save   " );
        if ( mProperties == null )
        {
            Properties defaultProps = getDefaults();
            if ( Debug.isDebug() )
                Debug.trace( "SabaProperties.save defaultProps ==  " + defaultProps );
            if ( defaultProps == null )
                throw new SabaException( PlatformMessage.kUnableToFindProperties, new Object[]
                    {
                        getFilename()
                    }
                );
            // The clone copies the defaults' direct entries into this object's own table, so a new
            // file receives every default value.
            mProperties = (Properties) defaultProps.clone();
        }

        FileOutputStream out = null;
        // Resolving the path also fills mSabaPropertiesHome, which the creation step below reads.
        String fileStr = getFilePath();
        if ( Debug.isDebug() )
        {
            Debug.trace( "SabaProperties.save   fileStr: " + fileStr );
        }

        try
        {
            File tempFile = new File( fileStr );
            if ( !tempFile.exists() )
            {
                try
                {
                    String[] propList = SabaDefaultProperties.kDefaultPropertyList;
                    File propHomeDir = new File( mSabaPropertiesHome );
                    // Creation is tried only for a home not yet tried in this JVM; its failures
                    // are only traced and the save goes on.
                    if ( shouldAttemptToCreatePropertyFiles( propHomeDir ) )
                    {
                        // The snapshot is taken before createPropertiesFiles. When this instance
                        // is the cached one for its site and file, that call resets it and saves
                        // defaults. Putting the snapshot back on top keeps the values set here,
                        // in memory and in the file, beside the defaults.
                        modifiedProperties = (Properties) mProperties.clone();
                        createPropertiesFiles( mSiteName, propHomeDir, propList );
                        mProperties.putAll( modifiedProperties );
                        modifiedProperties = mProperties;
                    }
                }
                catch (Exception ex1)
                {
                    if ( Debug.isDebug() )
                    {
                        Debug.trace( " >>> Problem creating directory " + mSabaPropertiesHome + " : "
                            + ex1.getMessage() );
                    }
                }
            }
            // Opening the stream creates or truncates the file; a missing directory here ends the
            // save with kUnableToWriteProperties.
            out = new FileOutputStream( fileStr );
        }
        catch (IOException e)
        {
            throw new SabaException( PlatformMessage.kUnableToWriteProperties, new Object[]
                {
                    e.getMessage()
                }
            );
        }

        // Validation runs on the object about to be written, just before writing, so corrected
        // values also stay in memory.
        if ( modifiedProperties != null )
        {
            //validate and if needed set defaults values
            validateAndSetDefaultValues( modifiedProperties, fileStr );
            modifiedProperties.save( out, mPropertiesDescription );
        }
        else
        {
            //validate and if needed set defaults values
            validateAndSetDefaultValues( mProperties, fileStr );
            mProperties.save( out, mPropertiesDescription );
        }

        // Close errors are traced, not thrown.
        if ( out != null )
        {
            try
            {
                out.close();
            }
            catch (IOException e)
            {
                Debug.trace( "[SabaProperties.save]IOException while closing stream..." );
                Debug.printStackTrace( e );
            }
            out = null;
        }
    }

    private String getFilePath() throws SabaException
    {
        String filePathStr = "";

        // Blanks around the home are trimmed before the file name is joined; each call goes
        // through getPropertiesHome, whose first resolution may write default files.
        String propertiesHome = getPropertiesHome( ).trim( );

        filePathStr = FileUtil.appendPath( propertiesHome, getFilename() );

        return filePathStr;
    }

    /**
     * Includes keys inherited from the defaults chain, in Hashtable order, so its length can
     * exceed size().
     */
    public String[] propertyNamesArray()
    {
        Vector sitesVector = new Vector();
        Enumeration sitesEnum = getPropertiesObject().propertyNames();
        while ( sitesEnum.hasMoreElements() )
        {
            sitesVector.addElement( sitesEnum.nextElement() );
        }
        String[] sitesArray = new String[sitesVector.size()];
        sitesVector.copyInto( sitesArray );
        return sitesArray;
    }

    public Enumeration propertyNames()
    {
        // Like propertyNamesArray, this covers default keys too; load failures come out as
        // SabaRuntimeException from getPropertiesObject.
        return getPropertiesObject().propertyNames();
    }

    public int size()
    {
        // Counts only this object's own entries, not keys reached through the defaults chain.
        return getPropertiesObject().size();
    }

    public static synchronized void createPropertiesFiles( String siteName, String propHomePath,
        String[] defaultPropNames ) throws SabaException
    {
        // The path string is used as given to build the directory for the File form.
        File propHomeDir = new File( propHomePath );
        createPropertiesFiles( siteName, propHomeDir, defaultPropNames );
    }

    public static synchronized void createPropertiesFiles( String siteName, File propHomeDir, String[] defaultPropNames )
        throws SabaException
    {
        // The directory is marked before any file is made. The nested save calls below then skip
        // creation instead of recursing, and a failed attempt is not repeated while the directory
        // exists. The directory is that of the listed files, so the style list (styles/...) is
        // made once too, after the main list of the same home.
        File listDir = ( defaultPropNames == null ) ? propHomeDir
            : new File( propHomeDir, defaultPropNames[0] ).getParentFile();
        if ( !shouldAttemptToCreatePropertyFiles( listDir ) )
        {
            return;
        }

        //remember that this directory has been checked so the files are not
        //recreated for each request under that site.
        mWasPropertyHomeDirChecked.put( listDir, Boolean.TRUE );

        if ( defaultPropNames == null )
        {
            defaultPropNames = SabaDefaultProperties.kDefaultPropertyList;
        }
        try
        {
            // A failing mkdirs or any exception stops the whole run with
            // kUnableToCreatePropertiesHomeDirectory; the home then is not a directory, so a later
            // call tries again despite the mark.
            if ( !propHomeDir.isDirectory() )
            {
                if ( !propHomeDir.mkdirs() )
                {
                    throw new SabaException( PlatformMessage.kUnableToCreatePropertiesHomeDirectory, propHomeDir );
                }
            }
        }
        catch (Exception ex)
        {
            throw new SabaException( PlatformMessage.kUnableToCreatePropertiesHomeDirectory, propHomeDir, ex );
        }

        for (int i = 0; i < defaultPropNames.length; i++)
        {
            if ( Debug.isDebug() )
                Debug.trace( " >>> createPropertiesFiles: " + Integer.toString( i ) );
            String fileParent = "";
            try
            {
                String propPath = FileUtil.appendPath( propHomeDir.getPath(), defaultPropNames[i] );

                File thisFile = new File( propPath );
                // Existing files are left as they are, so their values are kept; only missing
                // files are written.
                if ( thisFile.isFile() )
                {
                    continue;
                    //no point saving out
                }
                else
                {
                    fileParent = thisFile.getParent();
                }
            }
            catch (Throwable t)
            {
                Debug.trace( "[SabaProperties.createProperties files] problem determining if prop file exists" );
            }

            // Only the first entry's parent directory is created, which covers a list whose
            // entries share one subdirectory, such as the style list.
            if ( i == 0 )
            {
                try
                {
                    File parentDir = new File( fileParent );
                    if ( !parentDir.isDirectory() )
                    {
                        if ( !parentDir.mkdirs() )
                        {
                            throw new SabaException( PlatformMessage.kUnableToCreatePropertiesHomeDirectory,
                                parentDir );
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw new SabaException( PlatformMessage.kUnableToCreatePropertiesHomeDirectory, fileParent, ex );
                }
            }

            try
            {
                String propHomePath = propHomeDir.getPath();
                // Loads or fetches the cached instance for this site and home; the file is missing
                // here, so its values come from the other sources of loadProperties or from the
                // defaults.
                SabaProperties thisProp = getSabaProperties( siteName, propHomePath, defaultPropNames[i],
                    defaultPropNames[i] );
                // Names ending in .xml or .config are written as raw text by saveXMLProperties;
                // every other name is saved as a properties file.
                if ( defaultPropNames[i].endsWith( ".xml" ) || defaultPropNames[i].endsWith( ".config" ) )
                {
                    saveXMLProperties( siteName, propHomePath, defaultPropNames[i], defaultPropNames[i], thisProp );
                }
                else
                {
                    // With mProperties null, save clones the defaults, so each default becomes a
                    // direct entry and is written; values that the load above found elsewhere are
                    // dropped from this instance.
                    thisProp.setPropertiesObject( null ); //we get default properties from defaults.xxx

                    thisProp.save();
                    // kDocRoot example: for a home whose parent is D, appendPath joins D and web;
                    // for the System site it further joins SabaSite and web.
                    if ( defaultPropNames[i].equals( "sabaweb.properties" ) )
                    {
                        String siteDocRoot = FileUtil.appendPath( propHomeDir.getParent(), "web" );
                        if ( siteName.equals( "System" ) )
                        {
                            siteDocRoot = FileUtil.appendPath( siteDocRoot, "SabaSite" );
                            siteDocRoot = FileUtil.appendPath( siteDocRoot, "web" );
                        }
                        thisProp.setValue( "kDocRoot", siteDocRoot );
                        // The second save writes the file again with kDocRoot added to the
                        // defaults written just before.
                        thisProp.save();

                    }
                }
            }
            catch (Throwable t)
            {
                // Errors for one file are traced and the loop goes on with the next name.
                Debug.trace( "[SabaProperties.createPropertiesFiles] Problem saving defaults." );
                Debug.printStackTrace( t );
            }
        }
    }

    /**
     * Returns the properties instance.
     * 
     * @return the Properties instance.
     */
    public Properties getPropertiesObject()
    {
        try
        {
            // Loads only when nothing is loaded yet, unlike getProperties; a load failure is
            // rethrown unchecked as SabaRuntimeException.
            if ( mProperties == null )
            {
                loadProperties();
            }
        }
        catch (SabaException e)
        {
            throw new SabaRuntimeException( e );
        }
        return this.mProperties;

    }

    /**
     * Null makes the next read load from disk again and the next save start from a clone of the
     * defaults.
     */
    public void setPropertiesObject( Properties props )
    {
        this.mProperties = props;
    }

    public String getValue( String key )
    {
        return getValue( key, /* returnEncrypted */false );
    }

    /**
     * With returnEncrypted false, a value wrapped in the brace markers, e.g. {xyz}, loses one
     * marker at each end and the inside goes to SabaPropertyEncryption.decrypt. Any failure, in
     * loading or decrypting, gives null, the same as a missing key.
     */
    public String getValue( String key, boolean returnEncrypted )
    {
        String retVal = null;
        try
        {
            retVal = getPropertiesObject().getProperty( key );
            if ( !returnEncrypted && retVal != null && retVal.startsWith( kStartValue )
                && retVal.endsWith( kEndValue ) )
            {
                retVal = retVal.substring( kStartValue.length(), retVal.length()
                    - kEndValue.length() );
                retVal = SabaPropertyEncryption.decrypt( retVal );
            }
        }
        catch (Throwable t)
        {
            retVal = null;
        }
        return retVal;
    }

    /**
     * The brace check also runs on the default, so a wrapped default is decrypted; if anything
     * throws, the default is returned exactly as given.
     */
    public String getValue( String key, String defaultValue )
    {
        String retVal = null;
        try
        {
            retVal = getPropertiesObject().getProperty( key, defaultValue );
            if ( retVal != null && retVal.startsWith( kStartValue ) && retVal.endsWith( kEndValue ) )
            {
                retVal = retVal.substring( kStartValue.length(), retVal.length()
                    - kEndValue.length() );
                retVal = SabaPropertyEncryption.decrypt( retVal );
            }
        }
        catch (Throwable t)
        {
            retVal = defaultValue;
        }
        return retVal;
    }

    /**
     * Parses the decrypted text as a decimal int: 42 gives 42, while a missing key (null), abc,
     * 7.5 or a value outside int range gives the default.
     */
    public int getValue( String key, int defaultValue )
    {
        Integer ret = null;
        try
        {
            ret = new Integer( getValue( key ) );
        }
        catch (Throwable t)
        {
            ret = new Integer( defaultValue );
        }

        return ret;
    }

    /**
     * new Double(null) throws NullPointerException rather than a format error; the Throwable catch
     * covers both, so a missing key still gives the default.
     */
    public double getValue( String key, double defaultValue )
    {
        Double ret = null;
        try
        {
            ret = new Double( getValue( key ) );
        }
        catch (Throwable t)
        {
            ret = new Double( defaultValue );
        }
        return ret;
    }

    /**
     * Same fallback rules as the int form, with long range.
     */
    public long getValue( String key, long defaultValue )
    {
        Long ret = null;
        try
        {
            ret = new Long( getValue( key ) );
        }
        catch (Throwable t)
        {
            ret = new Long( defaultValue );
        }
        return ret;
    }

    /**
     * Changes memory only and stores the value as given, without brace wrapping; save writes it,
     * and a later reload keeps it unless the file holds the same key.
     */
    public void setValue( String nameString, String newValue )
    {
        getPropertiesObject().put( nameString, newValue );
    }

    /**
     * Later getSabaProperties calls load again; instances already handed out, and the six
     * singletons that never enter the cache, keep their data.
     */
    public static void flushPropertiesCache()
    {
        mPropertiesCache.clear();
    }

    /**
     * Looks up the sites properties in order: site.propertiesHome, used as it is; else site.home
     * with properties appended, e.g. site1.home=/data/site1 gives /data/site1 plus properties,
     * where useDefault takes the default site's path instead; else the value of the bare site key
     * as it is, null if absent. Any error, including useDefault on the default site itself, gives
     * null.
     */
    private static String getPropertiesHomeFromSystemProperties( String siteName ) throws SabaException
    {
        String propHome = null;
        try
        {
            String notFoundInfoVal = "homeNotFound";
            SabaProperties sitesProps = SitesProperties.get();
            propHome = sitesProps.getValue( siteName + kPropertiesHomeKeySuffix, notFoundInfoVal );
            if ( propHome.equals( notFoundInfoVal ) )
            {
                //look for a key for site_home
                propHome = sitesProps.getValue( siteName + kSiteHomeKeySuffix, notFoundInfoVal );
                if ( propHome.equals( "useDefault" ) )
                {
                    String defaultSiteName = SabaSite.getSystemDefaultSiteName();
                    if ( siteName.equals( defaultSiteName ) )
                    {
                        throw new Exception( "Default site has 'useDefault' as home" );
                    }
                    SabaSite defaultSite = SabaSite.get( defaultSiteName );
                    propHome = defaultSite.getSitePath();
                }
                if ( propHome.equals( notFoundInfoVal ) )
                {
                    propHome = sitesProps.getValue( siteName );
                }
                else
                {
                    propHome = FileUtil.appendPath( propHome, kPropertiesSubdir );
                }
            }

        }
        catch (Throwable th)
        {
            propHome = null;
        }
        return propHome;
    }

    /**
     * Order: the JVM system property site.propertiesHome, the sites properties, then
     * install/web/site/properties; saba.properties always uses install/properties and returns
     * before any file creation. The first resolution for a home then writes the missing default
     * and style files.
     */
    private String getPropertiesHome() throws SabaException
    {
        if ( mSabaPropertiesHome == null )
        {
            Class c;
            if ( sabaPropertiesClass == null )
            {
                c = classForName( "com.garrinix.properties.SabaProperties" );
                sabaPropertiesClass = c;
            }
            else
            {
                c = sabaPropertiesClass;
            }
            // sabaPropertiesClass holds this class's Class object, so this is the same class
            // monitor that the other loading paths hold.
            synchronized (c)
            {

                if ( mSabaPropertiesHome == null )
                {
                    String siteName = getSiteName();
                    if ( siteName == null )
                    {
                        siteName = SabaSite.getSystemDefaultSiteName();
                    }
                    // Read before the saba.properties check, which overwrites it for that file.
                    mSabaPropertiesHome = System.getProperty( siteName + SabaProperties.kPropertiesHomeKeySuffix );
                    boolean isSystemProperties = getFilename().equals( "saba.properties" );
                    if ( isSystemProperties )
                    {
                        mSabaPropertiesHome = FileUtil.appendPath( SystemUtil.getInstallPath(),
                            SabaProperties.kPropertiesSubdir );
                        return mSabaPropertiesHome;
                    }

                    if ( mSabaPropertiesHome == null )
                    {
                        try
                        {
                            mSabaPropertiesHome = getPropertiesHomeFromSystemProperties( siteName );
                        }
                        catch (Throwable _t)
                        {
                            mSabaPropertiesHome = null;
                        }
                    }

                    // Fallback example: install path P and site site1 give P, web, site1 and
                    // properties joined in that order.
                    if ( mSabaPropertiesHome == null )
                    {
                        String installPath = SystemUtil.getInstallPath();
                        mSabaPropertiesHome = FileUtil.appendPath( installPath, "web" );
                        mSabaPropertiesHome = FileUtil.appendPath( mSabaPropertiesHome, siteName );
                        mSabaPropertiesHome = FileUtil.appendPath( mSabaPropertiesHome, kPropertiesSubdir );

                        if ( Debug.isDebug() )
                        {
                            Debug.trace( " >> SabaProperties.getPropertiesHome 4 mSabaPropertiesHome: "
                                + mSabaPropertiesHome );
                        }
                    }
                    if ( Debug.isDebug() )
                    {
                        Debug.trace( " >>> propertiesHome: " + mSabaPropertiesHome );
                    }
                    // Creation errors are only traced; the resolved home is kept and returned
                    // either way.
                    try
                    {
                        String[] propList = SabaDefaultProperties.kDefaultPropertyList;
                        File propHomeDir = new File( mSabaPropertiesHome );
                        if ( shouldAttemptToCreatePropertyFiles( propHomeDir ) )
                        {
                            createPropertiesFiles( siteName, propHomeDir, propList );
                        }
                    }
                    catch (Exception ex1)
                    {
                        if ( Debug.isDebug() )
                        {
                            Debug.trace( " >>> Problem creating directory " + mSabaPropertiesHome + " : "
                                + ex1.getMessage() );
                        }
                    }

                    String styleHome = FileUtil.appendPath( mSabaPropertiesHome, SabaProperties.kStylesSubdir );
                    try
                    {
                        // kStylesSubdir ends in a slash; it is dropped so the File matches the
                        // directory that createPropertiesFiles marks for the style list.
                        if ( styleHome.endsWith( "/" ) )
                        {
                            styleHome = styleHome.substring( 0, styleHome.length() - 1 );
                        }
                        File stylePropHomeDir = new File( styleHome );
                        if ( shouldAttemptToCreatePropertyFiles( stylePropHomeDir ) )
                        {
                            // Passes the home, not styleHome, since each style name carries its
                            // styles/ prefix itself.
                            createPropertiesFiles( siteName, mSabaPropertiesHome,
                                SabaDefaultProperties.kDefaultStylePropertyList );
                        }
                    }
                    catch (Exception ex2)
                    {
                        if ( Debug.isDebug() )
                        {
                            Debug.trace( " >>> Problem creating directory " + styleHome + " : " + ex2.getMessage() );
                        }
                    }
                }
            }

        }
        if ( Debug.isDebug() )
        {
            Debug.trace( " >> SabaProperties.getPropertiesHome mSabaPropertiesHome: " + mSabaPropertiesHome );
        }
        return mSabaPropertiesHome;
    }

    /**
     * Skips lazy resolution; the path is used as given, and getPropertiesHome writes no default
     * files for it.
     */
    public void setPropertiesHome( String newHome )
    {
        this.mSabaPropertiesHome = newHome;
    }

    /**
     * The next path lookup resolves the home again and may run file creation for the new home.
     */
    public void reSetPropertiesHome()
    {
        this.mSabaPropertiesHome = null;
    }

    public String getFilename()
    {
        return mPropertiesFilename;
    }

    private void setFilename( String newFilename )
    {   
        mPropertiesFilename = newFilename; 
    }
    
    public String getDescription()
    {
        return this.mPropertiesDescription;
    }

    public void setDescription( String newDescription )
    {
        this.mPropertiesDescription = newDescription;
    }

    public String getSiteName()
    {
        return mSiteName;
    }

    /**
     * Takes effect on home and defaults only if set before they are first resolved, since both are
     * kept once found.
     */
    public void setSiteName( String aSite )
    {
        mSiteName = aSite;
    }

    /*
     * XML output methods
     */

    public String toXML()
    {
        // tags we will use when generating XML
        String rootTag = "saba:properties";
        // Example output: <saba:properties><description>d</description><filename>f</filename><key
        // name="k">v</key></saba:properties>, with one key element per name, inherited defaults
        // included.
        String[] tags =
            {"description", "filename", "key"
            };
        int tagIdx = 0;
        // One shared attribute row; its second cell is overwritten with each key before that key's
        // element is built.
        String[][] attributes =
            {
                {"name", "value"
                }
            };

        StringBuffer xmlBuf = new StringBuffer( 1024 );
        xmlBuf.append( buildTag( rootTag ) );
        // serialize the instance data
        // get the description
        xmlBuf.append( buildPCDATAElement( tags[tagIdx++], null, getDescription() ) );
        // get the filename
        xmlBuf.append( buildPCDATAElement( tags[tagIdx++], null, getFilename() ) );
        //get each of the property/value pairs
        Enumeration eKeys = this.propertyNames();
        String thisKey = "";
        while ( eKeys.hasMoreElements() )
        {
            thisKey = (String) eKeys.nextElement();
            attributes[0][1] = thisKey; // setup the attribute
            // tagIdx is 2 here after the two uses above, which selects "key". Values come through
            // getValue, so braced values appear decrypted.
            xmlBuf.append( buildPCDATAElement( tags[tagIdx], attributes, this.getValue( thisKey ) ) );
        }

        // close the root tag
        xmlBuf.append( buildEndTag( rootTag ) );
        return xmlBuf.toString();
    }

    private StringBuffer buildEndTag( String tagName )
    {
        // Example: key gives </key>, the slash being part of the name handed to buildTag.
        return buildTag( "/" + tagName, null );
    }

    private StringBuffer buildTag( String tagName )
    {
        return buildTag( tagName, null );
    }

    /**
     * Example: tag key with attributes {{name, k}} gives <key name="k">; null attributes give a
     * bare start tag.
     */
    private StringBuffer buildTag( String tagName, String[][] attributes )
    {

        StringBuffer xmlBuf = new StringBuffer( 32 );
        xmlBuf.append( kOpenStartTag );
        xmlBuf.append( tagName );
        if ( attributes != null )
        {
            int numAttrs = attributes.length;
            for (int i = 0; i < numAttrs; i++)
            {
                xmlBuf.append( " " );
                xmlBuf.append( attributes[i][0] );
                xmlBuf.append( "=\"" );
                xmlBuf.append( attributes[i][1] );
                xmlBuf.append( "\"" );
            }

        }
        xmlBuf.append( kCloseTag );
        return (xmlBuf);
    }

    private StringBuffer buildPCDATAElement( String tagName, String[][] attributes, String value )
    {
        StringBuffer xmlBuf = new StringBuffer( 64 );
        xmlBuf.append( buildTag( tagName, attributes ) );
        // A null value is appended as the text null by StringBuffer.
        xmlBuf.append( value );
        xmlBuf.append( buildEndTag( tagName ) );
        return xmlBuf;
    }

    public String toXMLSample()
    {
        // Fixed example text, not built from this instance; attributes are single-quoted here,
        // unlike in toXML.
        String xmlSamp = "<saba:properties><description>Saba Properties</description><filename>saba.properties</filename><key name='property 1'>property 1 value</key></saba:properties>";
        return xmlSamp;
    }

    public void showProperties( Properties props )
    {
        // Traces this instance's own properties when debug is on, loading them first if needed.
        if ( Debug.isDebug() )
        {
            Debug.trace( getPropertiesObject().toString() );
        }
    }

    private static void saveXMLProperties( String siteName, String propertiesHome, String propertiesName,
        String propertiesDescription, SabaProperties defaults ) throws IOException
    {

        // The file gets the concatenated values of the instance's defaults; keys are not written,
        // and values are joined in Hashtable key order.
        Properties defStrings = defaults != null ? defaults.getDefaults() : new Properties();
        String fullFilePath = propertiesHome;
        // Sites other than System get a subdirectory named after the site, e.g. home H, site site1
        // and file a.xml give H, site1, a.xml.
        if ( siteName != null && !siteName.equals( "System" ) )
        {
            fullFilePath = FileUtil.appendPath( propertiesHome, siteName );
        }
        fullFilePath = FileUtil.appendPath( fullFilePath, propertiesName );
        StringBuffer buffer = new StringBuffer();

        String line = null;
        String key = null;
        if ( defaults != null )
        {
            Enumeration e = defStrings.keys();
            while ( e.hasMoreElements() )
            {
                key = (String) e.nextElement();
                line = defStrings.getProperty( key );
                buffer.append( line );
            }
        }
        File file = new File( fullFilePath );
        // A directory at that path, or empty defaults, means nothing is written; an existing file
        // is overwritten by FileWriter.
        if ( file.isDirectory() )
        {
            return;
        }
        if ( buffer.length() > 0 )
        {

            FileWriter writer = new FileWriter( file );
            BufferedWriter bwriter = new BufferedWriter( writer );
            bwriter.write( buffer.toString() );

            bwriter.flush();
            bwriter.close();
        }
    }

    /**
     * Function to validate or set default values for certain properties files 
     */
    private void validateAndSetDefaultValues( Properties properties, String fileStr )
    {
        //Validate sabadatabase.properties - sessionTimeoutWarningTime property 
        if ( fileStr.endsWith( "sabadatabase.properties" ) )
        {
            // Example: a missing or empty value, or a non-integer such as 5m or 10.5, is replaced
            // by 0, while 300 is kept; parseInt serves only as the check.
            String sessionTimeoutWarningTime = properties.getProperty( "sessionTimeoutWarningTime" );
            if ( sessionTimeoutWarningTime == null || sessionTimeoutWarningTime.equals( "" ) )
            {
                properties.setProperty( "sessionTimeoutWarningTime", "0" );
            }
            else
            {
                try
                {
                    Integer.parseInt( sessionTimeoutWarningTime );
                }
                catch (NumberFormatException nfe)
                {
                    properties.setProperty( "sessionTimeoutWarningTime", "0" );
                }
            }
        }
        //Validations for further properties files can be added here.
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
     * catch.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    /**
     * Set on the first getPropertiesHome call and used there as the lock.
     */
    static Class sabaPropertiesClass;
}
