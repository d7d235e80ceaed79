package com.garrinix.saba3.application;

import com.garrinix.util.Debug;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Generic Application Manager
 * AppManager handles all application pools for this JVM.
 */

public class AppManager implements Runnable
{

  /**
   * Total number of slots for pools.
   */
  private static int mSiteCapacity = 17;
  
  /**
   * Load factor of the pool table.
   */
  private static float mSiteLoadFactor = 0.75F;
  
  /**
   * Repository of all active application pools.
   */
  private static Hashtable mAppPools = new Hashtable(mSiteCapacity, mSiteLoadFactor);
  
  /**
   * Pointer to background thread running.
   */
  private static Thread tid = null;
     
  /**
   * Number of milliseconds to sleep between processing requests.
   */
  static final long kSleepInterval = 6000000L;
  
  /**
   * Locale used by the application.
   */
  static Locale mAppLocale = null;


  /**
   * No-op method; not a constructor.
   */
  private void AppManager() {
  }

  /**
   * Loops forever, sleeping 6,000,000 ms (100 minutes) per pass. An interrupt is only traced in
   * debug mode and the loop continues.
   */
  public void run() {
    // For now just sleep
    while(true){
      try{
        java.lang.Thread.sleep(kSleepInterval);
      } catch(java.lang.InterruptedException x) {
          if (Debug.isDebug()) {
              Debug.Trace("app pool thread exception");
          }
      }
    }
  }

  /**
   * Starts the background thread if needed and creates the app pool for the site.
   * Returns the new pool, or null if one was already running or could not be created.
   */
  public synchronized static AppPool startAppPool(String siteName) {

    // One background thread per JVM, started by the first call. The synchronized method keeps this
    // check and the pool check-then-put below atomic with respect to each other.
    if(tid == null){
        if (Debug.isDebug())
            Debug.Trace("XX startAppPool:  Creating Thread");

        AppManager appMgr = new AppManager();
        tid = new Thread(appMgr);
        tid.setPriority(Thread.MIN_PRIORITY);
        tid.start();
    }
    AppPool thisPool = null;

    // If the site already has a pool, null is returned, not the existing pool.
    if( isAppPoolRunning(siteName) == false ){
        try{
            thisPool = new AppPool(siteName);
            // Replaces the finder table built by the constructor.
            thisPool.initFinderCache(siteName);
            mAppPools.put(siteName,thisPool);
            AppLog.trace("Application pool started.");
        } 
        catch (Exception ex){
            // Creation failures are only logged, and the method returns null.
            AppLog.trace("Unable to start application pool!");
            AppLog.trace("  "+ex);
        }
    }
    return thisPool;
  }

 /**
  * Stops an application pool for a specified site.
  */
  public static void stopAppPool(String siteName){
    if(isAppPoolRunning(siteName)){
        AppLog.trace("Closing the app pool for site "+siteName+"...");
        AppPool thisPool = getAppPool(siteName);
        // Not synchronized with startAppPool. A later getAppPool for this site creates a new,
        // empty pool.
        mAppPools.remove(siteName);
        thisPool = null;
        AppLog.trace("App pool closed.");
    } else{
        AppLog.trace("Attempt to close an already-closed application pool for site "+siteName+".");
    }
  }

  /**
   * Attempts to start an appPool if necessary and
   * returns the appPool if extant.
   * If none could be found or created, returns NULL.
   */
  public static AppPool getAppPool(String siteName){
    AppPool thisPool = null;
    try
     {
        thisPool = (AppPool)mAppPools.get(siteName);
    }  
    catch(Throwable t)
     {
        thisPool = null;
    }
    if(thisPool == null){

        // No app pool started - start it up
        thisPool = startAppPool(siteName);
        // A null result can mean another caller created the pool first, so the table is read
        // again.
        if (thisPool == null) {
            try
             {
                thisPool = (AppPool)mAppPools.get(siteName);
            }  
            catch(Throwable t)
             {
                thisPool = null;
            }
        }
    }

    return thisPool;
  }


  /**
   * Determines if the specified application pool is active.
   */
  public static boolean isAppPoolRunning(String siteName){

    boolean isRunning = false;

    // Hashtable.get throws on a null key, so a null site name counts as not running.
    try
     {
        if(mAppPools.get(siteName) != null)
         {
            isRunning = true;
        }
    }
    catch(Throwable t)
     {
        isRunning = false;
    }    

    return isRunning;
  }

  /**
   * Attempts to start an appPool if necessary and
   * returns a vector of finder data for a given listId and localeId.
   */
  public static Vector getFinderData(String siteName, String listID, String localeID){

    AppPool thisPool = getAppPool(siteName);
    // If no pool could be found or created, thisPool is null and this call throws
    // NullPointerException. The same applies in the cache methods below.
    Vector v = thisPool.getFinderData(listID,localeID);
    return v;
  }

  /**
   * Attempts to start an appPool if necessary and
   * sets a vector of finder data for a given listId and localeId.
   */
  public static void setFinderData(
            String siteName, String listID, String localeID, Vector finderData){

    AppPool thisPool = getAppPool(siteName);
    thisPool.setFinderData(listID,localeID,finderData);
  }

  /**
   * Adds the specified object to the application cache under the key specified.
   * The site name is used to know which application cache to work with.
   * Cached objects are global to the entire application.
   * @returns the previous object associated with the supplied key.
   */
  public static Object putInCache(String siteName, String key, Object obj){
    AppPool thisPool = getAppPool(siteName);
    return thisPool.putInCache(key,obj);
  }

  /**
   * Gets the object from the application cache associated with the specified key.
   */
  public static Object getFromCache(String siteName, String key){
    AppPool thisPool = getAppPool(siteName);
    return thisPool.getFromCache(key);
  }

  /**
   * Removes the specified key from the application cache.
   */
  public static void removeFromCache(String siteName, String key){
    AppPool thisPool = getAppPool(siteName);
    thisPool.removeFromCache(key);
  }
}
