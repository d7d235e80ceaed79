/*
 * Joins URL paths, tests whether a URL can be opened, and builds application URLs from a servlet
 * request. The getApplicationURL overloads fill in defaults and pass down to the six-argument
 * form. That form joins a context path, a servlet path with its "_wdk" suffix adjusted, and the
 * first path-info segment. It can also append a session id and prefix scheme, host and port or a
 * configured callback URL. getHandlerURL and getAssetsURLForJS build on the same request data, and
 * the only shared value is the request attribute name held in mJSR168Context.
 */
package com.garrinix.util;

import com.garrinix.exception.SabaException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for joining URL paths, checking URLs and building application URLs
 * from a servlet request.
 */
public class URLUtil {

    /**
     * Name of a request attribute whose String value, when present, replaces the context path in
     * getApplicationURL and getAssetsURLForJS.
     */
    public static String mJSR168Context = "com.garrinix.jsr168portal.context";

 /**
  * Joins two URL paths with exactly one '/' between them.
  *
  * @param path1 java.lang.String
  * @param path2 java.lang.String
  * @return java.lang.String
  */
 public static String appendURLPath(String path1, String path2) {

  // If both paths are null the result is null, and if only one is null the other is returned
  // unchanged, without backslash conversion.
  if (path1 == null)
  {
      if ( path2 == null )
      {
          return null;
      }
      return path2;
  }
  if (path2 == null)
  {
      return path1;
  }

  // Backslashes become forward slashes in both parts, so "a\\b" joined with "c" gives "a/b/c".
  String newPath = path1.replace('\\', '/');
  path2 = path2.replace('\\', '/');

  int path1LastIndex = path1.length() - 1;

  // An empty path1 gives lastIndexOf -1, which equals length-1, so it counts as ending in '/': ""
  // joined with "/x" gives "x". An empty path2 has no leading '/', so "a" joined with "" gives
  // "a/".
  boolean path1HasSep = path1.lastIndexOf("/") == path1LastIndex;
  boolean path2HasSep = path2.indexOf("/") == 0;

  // Examples: "/app/" plus "/x" drops one slash to give "/app/x", and "/app" plus "x" inserts one
  // to give "/app/x".
  if (path1HasSep) {
   if (path2HasSep) {
    newPath += path2.substring(1);
   }
   else {
    newPath += path2;
   }
  }
  else {
   if (path2HasSep) {
    newPath += path2;
   }
   else {
    newPath += '/';
    newPath += path2;
   }
  }

  return newPath;
 }

    /**
     * @param url java.net.URL
     * @return boolean
     */
    public static boolean exists(URL url) {

        // File URLs are checked on the file system without opening a connection.
        if (FileUtil.isFile(url))
        {
            File file = FileUtil.getFile(url);
            return file.exists();
        }
        URLConnection c = null;
        InputStream stream = null;

        try {
            // The URL exists only if opening, connecting and getting an input stream all succeed.
            // Any Throwable along the way yields false.
            c = url.openConnection();
            c.connect();
            stream = c.getInputStream();

            return true;
        } catch (Throwable t) {
            if (Debug.isDebug()) {
                Debug.trace("URLUtil: '" + url + "' does not exist because of " + t.toString()); }
            return false;
        } finally {
            // HTTP connections are disconnected before the stream is closed, while other
            // connection types only have their stream closed. Failures during this cleanup are
            // traced and never change the result.
            if ((c != null) && (c instanceof HttpURLConnection)) {
                HttpURLConnection httpCon = (HttpURLConnection) c;

                try {
                    httpCon.disconnect();
                }
                catch (Throwable ignore)
                {

                    if (Debug.isDebug())
                    {
                        Debug.trace("[URLUtil.exists]Unable to disconnect url " + url);
                        Debug.printStackTrace(ignore);
                    }
                }
                try
                {
                    if (stream != null)
                    {
                        stream.close();
                    }
                }
                catch (IOException e)
                {
                    if (Debug.isDebug())
                    {
                        Debug.trace("[URLUtil.exists]Unable to close url " + url);
                        Debug.printStackTrace(e);
                    }
                }
            }
            else if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    Debug.trace("[URLUtil.exists]Unable to close url " + url);
                }
            }
        }
    }

    public static URL getProtocolHostAndPort(HttpServletRequest request) {

        String protocol = request.getScheme();
        String host = request.getServerName();
        int port = request.getServerPort();

        try
        {
            return new URL(protocol + "://" + host + ":" + Integer.toString(port));
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /**
     * This answers with `true' iff `url' has a prefix which indicates that it is not a relative
     * URL.
     *
     * @param url the URL to examine
     * @return boolean whether the URL is absolute
     */
    public static boolean hasProtocolPrefix(String url) {
        if (url == null)
        {
            return false;
        }

        String lowercaseUrl = url.toLowerCase().trim();

        if (lowercaseUrl.startsWith("http://"))
        {
            return true;
        }
        if (lowercaseUrl.startsWith("https://"))
        {
            return true;
        }
        if (lowercaseUrl.startsWith("ftp://"))
        {
            return true;
        }
        if (lowercaseUrl.startsWith("jar:"))
        {
            return true;
        }

        // WebLogic WAR archive URLs
        if (lowercaseUrl.startsWith("war:"))
        {
            return true;
        }
        if (lowercaseUrl.startsWith("file:"))
        {
            return true;
        }

        return false;
    }

     /**
     * @param req                  javax.servlet.http.HttpServletRequest
     * @param isAbsolute           boolean
     * @param isWDK                boolean
     * @param includeSessionID     boolean
     * @return                     java.lang.String
     */
    public static String getApplicationURL(HttpServletRequest req, boolean isAbsolute,
                                               boolean isWDK, boolean includeSessionID)
     {
         // Defaults includeContextPath to true.
         return getApplicationURL(req, isAbsolute, isWDK, includeSessionID, true);
     }

    /** 
     * @param req                  javax.servlet.http.HttpServletRequest
     * @param isAbsolute           boolean
     * @param isWDK                boolean
     * @param includeSessionID     boolean
     * @param includeContextPath   boolean
     * @return                     java.lang.String
     */
    public static String getApplicationURL(HttpServletRequest req, boolean isAbsolute,
                                                boolean isWDK, boolean includeSessionID,
                                                boolean includeContextPath)
    {
        // Defaults isOfflineUrl to false, so an absolute URL uses the request's own scheme, host
        // and port.
        return getApplicationURL( req,  isAbsolute, isWDK,  includeSessionID,  includeContextPath, false);
    }

    /**
     *
     * @param req
     * @param isAbsolute
     * @param isWDK
     * @param includeSessionID
     * @param includeContextPath
     * @param isOfflineUrl use the configured content callback URL as the base of an absolute URL
     * @return the application URL
     */
    public static String getApplicationURL(HttpServletRequest req, boolean isAbsolute,
                                                boolean isWDK, boolean includeSessionID,
                                                boolean includeContextPath, boolean isOfflineUrl) {

        String pathInfo = req.getPathInfo();

        // A missing path info is treated as empty so the string operations below never see null.
        pathInfo = pathInfo == null ? "" : pathInfo;

        if (pathInfo != null) {
            // Any ";jsessionid=..." suffix is cut off so that a session id is added only through
            // includeSessionID.
            int startOfJSessionId = pathInfo.indexOf(";jsessionid=");

            if (startOfJSessionId != -1) {
                // strip session id from pathInfo
                pathInfo = pathInfo.substring(0, startOfJSessionId);
            }
        }

        if (pathInfo.startsWith("/")) {
            pathInfo = pathInfo.substring(1);
        }

        // Only the first path-info segment is kept, so "/site1/page/x" becomes "site1".
        if (pathInfo.indexOf('/') != -1) {
            pathInfo = pathInfo.substring(0, pathInfo.indexOf('/'));
        }

        String servletPath = req.getServletPath();

        servletPath = servletPath == null ? "" : servletPath;

        // A leading "//" is reduced to a single slash. In debug mode a warning also goes to the
        // console and the trace.
        if (servletPath.startsWith("//")) {
            if (Debug.isDebug()) {
                String msg = "WARNING " + req.getClass().getName() +
                             " is returning // in request path";

                System.out.println(msg); // tell the console

                Debug.Trace(msg); // tell the trace file

                Debug.Trace(new Exception(msg)); // tell the trace file why
            }

            servletPath = servletPath.substring(1);
        }

        // The "_wdk" suffix is added or removed to match isWDK, for example "/Saba/Web" becomes
        // "/Saba/Web_wdk". An empty servlet path is left as is.
        if (servletPath.length() > 0) {
            if (isWDK && !servletPath.endsWith("_wdk")) {
                servletPath += "_wdk";
            }
            else if (!isWDK && servletPath.endsWith("_wdk")) {
                servletPath = servletPath.substring(0, servletPath.length() - "_wdk".length());
            }
        }

        String url = "";
        if (includeContextPath)
        {
        	// The JSR168 request attribute takes precedence over the servlet context path.
        	String href = (String) req.getAttribute(mJSR168Context);
            
            if ( href != null )
            {
                url = href;
            }
            else
            {
                url = req.getContextPath();
            }
        }

        // For context "/app", servlet "/Saba/Web" and segment "site1" the result is
        // "/app/Saba/Web/site1". With an empty segment, "/app/Saba/Web/" loses its trailing slash.
        url += (servletPath + "/" + pathInfo);
        if (url.endsWith("/")) {
            url =  url.substring(0, url.length() - 1);
        }
        
        try {
            // A session id is added only if the caller asks and the site has URL rewriting
            // enabled. If the site lookup throws, the caller's flag is kept.
            includeSessionID = includeSessionID && SabaSite.get(req).isURLRewritingEnabled();
        } catch (SabaException se) {
            if(Debug.isDebug()) {
                Debug.Trace(se);
            }
        }
        
        if (includeSessionID) {
            // getSession() creates a session if the request has none, so this can start one.
            url += (";jsessionid=" + req.getSession().getId());
        }

        if (isAbsolute) {
            // If the callback lookup throws a SabaException, the prefix stays empty and the
            // relative URL is returned even though isAbsolute was set.
            String callBackURL = "";
            try {
                if ( isOfflineUrl)
                {
                    callBackURL = getSabaAppUrl(req);
                }
                else
                {
                    callBackURL = getProtocolHostAndPort(req).toString();
                }
            } catch (SabaException se) {
                if (Debug.isDebug()) {
                    Debug.Trace(se);
                }
            }
            return callBackURL + url;
        }

        return url;
    }

    public static String getHandlerURL(HttpServletRequest request, String[][] params) {

        // The base is relative and non-WDK, with the session id (when rewriting is enabled) and
        // the context path.
        String appURL = getApplicationURL(request, false, false, true, true);
        StringBuffer fullURL = new StringBuffer();

        fullURL.append(appURL);
        fullURL.append('?');

        // Each row supplies name [0] and value [1], appended as given and each followed by '&'.
        // For example {{"a","1"}} gives "...?a=1&", and an empty array leaves the URL ending in
        // '?'.
        for (int i = 0; i < params.length; i++) {
            String paramName = params[i][0];
            String paramValue = params[i][1];

            fullURL.append(paramName).append('=').append(paramValue);
            fullURL.append('&');
        }

        return fullURL.toString();
    }

    /**
    * Returns the assets URL used by scripts, or an empty prefix when
    * kReuseAssetForJS is enabled for the site.
    */
   public static String getAssetsURLForJS(HttpServletRequest req)
   {
	   SabaProperties props;
       try {
           final String NO_PREFIX = "";           
           props = SabaSite.get(req).getSabaProperties("sabaweb.properties");
           // A missing key counts as "false". If the properties cannot be read, the error is
           // traced and the normal prefix is built.
           if("true".equals(props.getValue("kReuseAssetForJS", "false")))
           {
        	   return NO_PREFIX;
           }
       } catch (SabaException e) {
           Debug.trace(e);
       }
       
       // Uses the same context resolution as getApplicationURL, so "/app" yields "/app/assets".
       String url = (String) req.getAttribute(mJSR168Context);
       
       if ( url == null )
       {
    	   url = req.getContextPath();
       }
       
       return url + "/assets";
   }

    /**
     * @param req the servlet request
     * @return The base URL of sabaweb
     * @throws SabaException
     */
    public static String getSabaAppUrl(HttpServletRequest req) throws SabaException {
        SabaProperties props = null;
        String callBackURL = null;
        try {
            // A failure to load content.properties is traced and treated as an empty setting.
            props = SabaSite.get(req).getSabaProperties("content.properties");
            callBackURL = props.getValue("saba_app_url_for_content_callback");
        } catch (com.garrinix.exception.SabaException se) {
            Debug.Trace("content properties not available");
            callBackURL = "";
        }
        // A null or blank configured value falls back to the request's scheme, host and port.
        if (null == callBackURL || "".equals(callBackURL.trim())) {
            callBackURL = getProtocolHostAndPort(req).toString();
        }
        return callBackURL;
    }
}
