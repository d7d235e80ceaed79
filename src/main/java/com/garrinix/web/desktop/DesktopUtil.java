package com.garrinix.web.desktop;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 *  Desktop Utility Class
 *  Utilities for resolving the site and desktop of a request and for
 *  maintaining the site URL patterns.
 */
public abstract class DesktopUtil {

    /** Name of the request attribute holding the site name */
    public static final String kRequestAttrNameForSiteName = "com.garrinix.sys.SabaSite";
    
    /** Name of the request attribute holding the site object */
    public static final String kRequestAttrNameForSiteObject = "com.garrinix.sys.SabaSiteObj";

    /** Name of the request and session attribute holding the desktop object */
    public static final String kRequestAttrNameForDesktopObject = "com.garrinix.web.desktop.Desktop";
    
    /** 
     * Name of the attribute used to store the site URL pattern value.
     */
    public static final String kRequestAttrNameForSiteURLPattern =
        "com.garrinix.web.desktop.DesktopUtil.SiteURLPattern";
    
    /** site & desktop separator */
    private static final String kSiteDesktopSeparator = "@@";

    
    /**
     * gets the current desktop object
     * @param req served request
     * @return the desktop object
     * @throws SabaException all reasons known to man
     */
    public static Desktop getDesktop(HttpServletRequest req)
                              throws SabaException {
        
        // Reads only the request attribute, so cacheDesktopValues must run first for the request;
        // otherwise kNoDesktopSetToRequest is thrown.
        Desktop desktop = (Desktop)req.getAttribute(kRequestAttrNameForDesktopObject);
        if(desktop == null) {
            throw new SabaException(PlatformMessage.kNoDesktopSetToRequest);
        }
        return desktop;
    }
    
    /**
     * gets the current SabaSite object
     * @param req served request
     * @return the SabaSite object
     * @throws SabaException all reasons known to man
     */
    public static SabaSite getSite(HttpServletRequest req)
                                                           throws SabaException {
        
        // After the first lookup the site object is cached on the request, and later calls return
        // it even if the site name attribute changes.
        if(null != req.getAttribute(kRequestAttrNameForSiteObject)) {
            return (SabaSite) req.getAttribute(kRequestAttrNameForSiteObject);
        }
        SabaSite site = SabaSite.get(getSiteName(req));
        req.setAttribute(kRequestAttrNameForSiteObject, site);
        return site;
    }
    
    /**
     * gets current sitename
     * @param req the served servlet request
     * @return sitename
     * @throws SabaException all reasons known to man
     */
    public static String getSiteName(HttpServletRequest req) throws SabaException {
        return getSiteName(req, false);
    }
    
    
    /**
     * gets current sitename
     * @param req the served servlet request
     * @param useDefault should return the system default site if site is not found
     * @return sitename
     * @throws SabaException all reasons known to man
     */
    public static String getSiteName(HttpServletRequest req, boolean useDefault) 
                                                        throws SabaException {
        // A name cached here or by cacheSiteToRequest wins over the URL for the rest of the
        // request.
        if(null != req.getAttribute(kRequestAttrNameForSiteName)) {
            if(Debug.isDebug()) {
                Debug.trace("getting site name as "
                         + "req.getAttribute(kRequestAttrNameForSiteName) "
                         + req.getAttribute(kRequestAttrNameForSiteName));
            }
            return (String)req.getAttribute(kRequestAttrNameForSiteName);
        }
        String urlToken = getSiteUrlPattern(req);
        String siteName = getSiteNameFromPattern(urlToken);
        // An unknown token falls back to the system default site when allowed; otherwise the
        // exception carries the token. The default name is cached like a resolved one.
        if(siteName == null) {
            if(useDefault) { //takes the system default site
                siteName = SabaSite.getSystemDefaultSiteName();
            } else {
                throw new SabaException (PlatformMessage.kUnknownSiteToken, urlToken);
            }
        }
        if(Debug.isDebug()) {
            Debug.trace("site name is " + siteName);
        }
        req.setAttribute(kRequestAttrNameForSiteName, siteName);
        return siteName;
    }   
    
    /**
     * caches the site name to the request.
     * 
     * @param req served servlet request
     * @param siteName name of the site
     */
    public static void cacheSiteToRequest(HttpServletRequest req, String siteName) {
        req.setAttribute(kRequestAttrNameForSiteName, siteName);
    }
    
    /**
     * Get desktop name from site url pattern
     *
     * @param urlToken of the site being searched
     * @return desktopId corresponding to the site url pattern
     * @throws com.garrinix.exception.SabaException General exception that uses resource bundle
     */
    public static String getDesktopIDFromPattern(String urlToken)
                                                       throws SabaException {
        // Null when the token is unknown or its entry has no "@@desktop" part.
        return (String)getDesktopMap().get(urlToken);
    }
   
    /**
     * Get name from url pattern
     * Related APIs: getSiteName, getSiteUrlPattern, getDesktopIDFromPattern
     * 
     * @param urlToken of the site being searched
     * @return name corresponding to the site url pattern
     * @throws com.garrinix.exception.SabaException General exception that uses resource bundle
     */
    public static String getSiteNameFromPattern(String urlToken)
                                                throws SabaException {
        return (String)getSiteMap().get(urlToken);
    }

    
    /**
     * get the site url pattern
     *
     * @param req served request
     * @return site token
     */
    public static String getSiteUrlPattern(HttpServletRequest req) {
        String siteToken;
        if(null != req.getAttribute(kRequestAttrNameForSiteURLPattern)) {
            if(Debug.isDebug()) {
                Debug.trace("getting site url pattern"
                         + " from req.getAttribute(kRequestAttrNameForSiteURLPattern) "
                         + req.getAttribute(kRequestAttrNameForSiteURLPattern));
            }
            siteToken = (String)req.getAttribute(kRequestAttrNameForSiteURLPattern);
            // A cached empty pattern is recomputed only when the request URI contains ".rdf"; in
            // every other case the cached value is returned, even if it is empty.
            if(!"".equals(siteToken) || req.getRequestURI() == null || req.getRequestURI().indexOf(".rdf") == -1) {
                return siteToken;
            } else if(Debug.isDebug()) {
                Debug.trace("DesktopUtil >> siteUrlPattern is empty. So re-try for the URl pattern based on the request URI" + req.getRequestURI());
                Debug.trace("DesktopUtil >> path info is " + req.getPathInfo());
                Debug.trace("DesktopUtil >> req.getParameter('siteURL') " + req.getParameter("siteURL"));
            }

        }
        String pathInfo = req.getPathInfo();
        pathInfo = pathInfo == null ? "" : pathInfo;
        
        // The siteURL parameter is consulted only when there is no path info.
        if("".equals(pathInfo)) {
            if(Debug.isDebug()) {
                Debug.trace("request is " + req.getRequestURI());
            }
            if(req.getParameter("siteURL") != null) {
                pathInfo = req.getParameter("siteURL");
            } 
        }
        if(Debug.isDebug()) {
            Debug.trace("path info is " + pathInfo);
        }
        if (pathInfo.startsWith("/")) {
            pathInfo = pathInfo.substring(1);
        }
        String urlToken = "";
        // Only the first segment is the token, so "/site1/page" gives "site1". No path info and no
        // parameter give "", which is still cached.
        if (pathInfo.indexOf('/') != -1) {
            urlToken = pathInfo.substring(0, pathInfo.indexOf('/'));
        } else {
            urlToken = pathInfo;
        }
        
        req.setAttribute(kRequestAttrNameForSiteURLPattern, urlToken);
        
        return urlToken;
    }
       
    /**
     * returns a map url pattern > site name
     * 
     */
    public static Map getSiteMap() throws SabaException {
        // Each call rereads the pattern file into a new map, so changes to the returned map are
        // not saved.
        return getSiteOrDesktopMap(true);
    }
    
    /**
     * returns a map url pattern > desktop id
     * 
     */
    public static Map getDesktopMap() throws SabaException {
        return getSiteOrDesktopMap(false);
    }
    


    /**
     * Caches the desktop stored in the session to the request and the session.
     *
     * @param req 
     */
    public static void cacheDesktopValues(HttpServletRequest req) {
        // getSession() creates a session when none exists, in which case the desktop is null and
        // the cached values are cleared.
        Desktop desktop = (Desktop)req.getSession().getAttribute(kRequestAttrNameForDesktopObject);
        cacheDesktopValues(req, desktop);
    }

    
    /**
     * Clear the cached values of desktop from the request and the session objects.
     *
     * @param req incoming http servlet request
     */
    public static void uncacheDesktopValues(HttpServletRequest req)
    {
        cacheDesktopValues(req,null);
    }
 
    
    /**
     * @param req 
     * @param desktop 
     */
    public static void cacheDesktopValues(HttpServletRequest req, Desktop desktop) {
        // A null desktop clears the desktop and "DesktopDetail". The setAttribute calls with null
        // below act as removals under the servlet API.
        if (desktop == null) {
            req.getSession().removeAttribute(kRequestAttrNameForDesktopObject);
            req.removeAttribute(kRequestAttrNameForDesktopObject);
            req.removeAttribute("DesktopDetail");
            req.setAttribute("DesktopDetail", null);
        }
        req.getSession().setAttribute(kRequestAttrNameForDesktopObject, desktop);
        req.setAttribute(kRequestAttrNameForDesktopObject, desktop);
    }
    
    /**
     * 
     * @param siteName
     * @param siteURL
     * @param desktopId
     * @throws SabaException
     */
    public static void createSiteURL(String siteName, String siteURL, String desktopId) 
                                                        throws SabaException {
        Map siteMap = getSiteMap();
        // A pattern that already belongs to any site, this one or another, is rejected.
        if(siteMap.containsKey(siteURL) && siteMap.get(siteURL) != null) {
            throw new SabaException(PlatformMessage.kSiteURLAlreadyExists,
                                    siteMap.get(siteURL));
        }
        validateSiteURL(siteURL);
        
        SabaProperties prop = SabaProperties.getSabaProperties("site_url_pattern.properties");
        // Stored value is "site" or "site@@desktop", so site "s1" with desktop "d2" is saved as
        // "s1@@d2", the form getSiteOrDesktopMap splits.
        String value = siteName;
        if(desktopId != null) {
            value = value + kSiteDesktopSeparator + desktopId;
        }
        prop.setValue(siteURL, value);
        prop.save();
        // The site's cached properties are dropped after the file is saved.
        SabaProperties.removeSiteProperties(siteName);
    }
    
   
    /**
     * Validate site pattern. Valid characters are letters and digits. Other characters are 
     * invalid
     * 
     * @param siteURL
     * @throws SabaException
     */
    private static void validateSiteURL(String siteURL) throws SabaException {
        // An empty pattern has no characters and passes. isLetterOrDigit accepts non-ASCII letters
        // too, while "ab-1" fails on '-'.
        char[] charArr = siteURL.toCharArray();
        for(int i = 0; i < charArr.length; i++) {
            if(!Character.isLetterOrDigit(charArr[i])) {
                String[] msg = {charArr[i] + "", siteURL};
                throw new SabaException(PlatformMessage.kInvalidCharInURL, msg);    
            }
        }
    }

    /**
     * 
     * @param siteName
     * @param oldURL
     * @param siteURL
     * @param desktopId
     * @param req
     * @throws SabaException
     */
    public static void updateSiteURL(String siteName, String oldURL, String siteURL, String desktopId,
                                                    HttpServletRequest req) 
                                                    throws SabaException {
        String currentURL = getSiteUrlPattern(req);
        // The pattern the current request arrived on may be kept, for example to change only the
        // desktop, but not renamed.
        if(currentURL.equals(oldURL) && (!oldURL.equals(siteURL))) {  //change the current site URL
            throw new SabaException(PlatformMessage.kCannotUpdateCurrentSiteURL); 
        }
        updateSiteURL(siteName, oldURL, siteURL, desktopId);
    }
    
    /**
     * update site url pattern.
     * 
     * @param siteName
     * @param oldURL
     * @param siteURL
     * @param desktopId
     * @throws SabaException
     */
    public static void updateSiteURL(String siteName, String oldURL, String siteURL, String desktopId) 
                                                    throws SabaException {
        
        Map siteMap = getSiteMap();
        // oldURL must exist and map to siteName.
        if(!siteMap.containsKey(oldURL) || siteMap.get(oldURL) == null) {
            throw new SabaException(PlatformMessage.kUnknownURLToUpdate, 
                                    oldURL);   
        } else if(!siteMap.get(oldURL).equals(siteName)) {
            throw new SabaException(PlatformMessage.kUnknownURLToUpdate, 
                    oldURL);
        } else if(!oldURL.equals(siteURL) && siteMap.get(siteURL) != null) {
            // a pattern taken by any site is refused here, before the old pattern is removed
            throw new SabaException(PlatformMessage.kSiteURLAlreadyExists, siteMap.get(siteURL));
        }
        validateSiteURL(siteURL);
        // Read before the old pattern is removed, so the deeplink key can be moved to the new
        // pattern afterwards.
        boolean isDeeplinkURL = isDeeplinkURL(siteName, oldURL);        

        // the old pattern is replaced by removing it first and then creating the new one
        removeSiteURL0(siteName, oldURL, true);
        createSiteURL(siteName, siteURL, desktopId);
        if(isDeeplinkURL) {
            SabaSite currSite = SabaSite.get(siteName);
            currSite.getSabaProperties("sabaweb.properties").setValue("kDeeplinkSiteURLKey",
                                                        siteURL);  
            currSite.getSabaProperties("sabaweb.properties").save();
            // Flushed so the new deeplink pattern is visible to later property reads.
            SabaProperties.flushPropertiesCache();
        }
        
    }
    
    /**
     * removes a site URL
     * @param siteName name of the site
     * @param siteURL site URL to be removed
     * @param req served request
     * @throws SabaException all reasons known to man
     */
    public static void removeSiteURL(String siteName, String siteURL,
                                     HttpServletRequest req) throws SabaException {
        String currentURL = getSiteUrlPattern(req);
        if(currentURL.equals(siteURL)) {  //delete the current site URL
            throw new SabaException(PlatformMessage.kCannotDeleteCurrentSiteURL);   
        }
        removeSiteURL0(siteName, siteURL, false);
    }
    /**
     * When a site is deleted. The URLs should also be deleted. This is done
     * here
     * @param siteName name of the site
     * @param req served request
     * @throws SabaException all reasons known to man
     */
    public static void removeAllSiteURLs(String siteName,
                                     HttpServletRequest req) throws SabaException {
        Map siteMap = getSiteMap();
        ArrayList tokens = new ArrayList();
        Iterator itr = siteMap.keySet().iterator();
        while(itr.hasNext()) {
            String token = (String)itr.next();
            String site = (String)siteMap.get(token);
            if(siteName.equals(site)) {
                tokens.add(token);
            }
        }
        // Rejected when every pattern belongs to this site. An empty pattern file also matches,
        // since 0 equals 0.
        if(siteMap.size() == tokens.size()) {  //if token count is equal, then it is the last token
            throw new SabaException(PlatformMessage.kCannotDeleteAllSiteURLs);
        }
        String currentURL = getSiteUrlPattern(req);
        // All checks run before any entry is removed, so a rejection leaves the file unchanged.
        if(tokens.contains(currentURL)) {  //delete the current site URL
            throw new SabaException(PlatformMessage.kCannotDeleteCurrentSiteURL);   
        }
        SabaProperties prop = SabaProperties.getSabaProperties("site_url_pattern.properties");
        Properties properties = prop.getPropertiesObject();
        
        Iterator iter = tokens.iterator(); 
        while(iter.hasNext()) {
            String siteURL = (String)iter.next();
            // Entries are removed from the backing Properties directly and saved once afterwards.
            properties.remove(siteURL);
        }
        prop.save();
        SabaProperties.removeSiteProperties(siteName);        
        
    }
    
    /**
     * is it a deeplink URL
     * 
     * @param siteName
     * @param siteURL
     * @return whether siteURL is the deeplink site URL of the site
     * @throws SabaException
     */
    private static boolean isDeeplinkURL(String siteName, String siteURL) throws SabaException {
        SabaSite currSite = SabaSite.get(siteName);
        String deepLinkSiteURL = currSite.getSabaProperties("sabaweb.properties").getValue("kDeeplinkSiteURLKey");
        if(siteURL.equals(deepLinkSiteURL)) {
            return true;
        }
        return false;
    }
    
    /**
     * remove a site url 
     * 
     * @param siteName
     * @param siteURL
     * @param isReplace
     * @throws SabaException
     */
    private static void removeSiteURL0(String siteName, String siteURL,
                                     boolean isReplace) throws SabaException {
        Map siteMap = getSiteMap();
        // A pattern that is not present is ignored without error.
        if(siteMap.containsKey(siteURL)) {
            // The last-pattern check counts patterns of all sites, not only this site's.
            if(siteMap.size() == 1 && !isReplace) { //if its the last URL
                throw new SabaException(PlatformMessage.kCannotDeleteAllSiteURLs);
            }
            
            // is it a deeplink URL ? - if yes, then we cant delete
            if(!isReplace) {
                if(isDeeplinkURL(siteName, siteURL)) {
                    throw new SabaException(PlatformMessage.kCannotDeleteDeeplinkSiteURL, 
                                                                    siteURL);
                }
            }

            SabaProperties prop = SabaProperties.getSabaProperties("site_url_pattern.properties");
            prop.getPropertiesObject().remove(siteURL);
            prop.save();
            SabaProperties.removeSiteProperties(siteName);
        }
    }

    /**
     * get the map of site or desktop url pattern - property file mapping
     * 
     * @param isSite
     * @return map of url pattern to site name, or to desktop id
     * @throws SabaException
     */
    private static Map getSiteOrDesktopMap(boolean isSite) throws SabaException {
        // Built fresh from the pattern file on every call. A missing value counts as "". The site
        // map gets every key, but the desktop map gets only keys with an "@@" part, so "s1@@d2"
        // maps to "s1" and "d2" while "s1" maps only to "s1".
        Map urlSiteMap = new HashMap();
        SabaProperties prop = SabaProperties.getSabaProperties("site_url_pattern.properties");
        Iterator itr = prop.getPropertiesObject().keySet().iterator();
        while(itr.hasNext()) {
            String key = (String)itr.next();
            String val = prop.getValue(key);
            val = val == null ? "" : val;
            if(isSite) {
                String siteName = val;
                if(val.indexOf(kSiteDesktopSeparator) != -1) {
                    siteName = val.substring(0, val.indexOf(kSiteDesktopSeparator));
                }
                urlSiteMap.put(key, siteName);
            } else {
                if(val.indexOf(kSiteDesktopSeparator) != -1) {
                    String desktopName = val.substring((val.indexOf(kSiteDesktopSeparator)
                                                + kSiteDesktopSeparator.length()), val.length());
                    urlSiteMap.put(key, desktopName);
                } 
            }
        }
        return urlSiteMap;
    }

}
