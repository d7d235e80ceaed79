package com.garrinix.saba3.application;

import com.garrinix.msg.IMessageTypes;
import com.garrinix.sys.SabaSite;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class AppPool implements IMessageTypes{


  /**
   * Number of milliseconds to sleep between processing requests.
   */
  static final long kSleepInterval = 10000L;

  /**
   * Background thread.
   */
  private Thread tid;

  /**
   * Finder data, keyed by list ID and then by locale ID.
   */
  private Hashtable mFinderCache = null;

  /**
   * A generic data Hashtable.
   */
  private Hashtable mDataCache = new Hashtable(kDefaultCapacity);

  /**
   * Name of site associated with this app pool.
   */
  private String mSiteName;

  /**
   * Default capacity for any hashtable in the appPool.
   */
  private static final int kDefaultCapacity = 89;

  /**
   * Total number of slots for pools or data.
   */
  private int mCapacity = kDefaultCapacity;

  /**
   * Default load factor for any hashtable in the appPool.
   */
  private static final float kDefaultLoadFactor = 0.75F;

  /**
   * Load factor for hashtables in the appPool.
   */
  private float mLoadFactor = kDefaultLoadFactor;

/**
   * Creates a pool for the system default site.
   */
  public AppPool() throws IOException {
    this(SabaSite.getSystemDefaultSiteName());
  }

  public AppPool(String siteName) throws IOException {
    this(siteName, kDefaultCapacity, kDefaultLoadFactor);
  }

  /**
   * capacity and loadFactor size only the finder table. The data cache is always created with 89
   * slots.
   */
  public AppPool(String siteName, int capacity, float loadFactor) throws IOException {
    mFinderCache = new Hashtable(capacity, loadFactor);
  }

  /**
   * Replaces the finder cache with a new, empty one.
   */
  public void initFinderCache(String siteName) {

    // Discards any existing finder data and uses the default capacity, not the one passed to the
    // constructor.
    mFinderCache = new Hashtable(kDefaultCapacity);

  }

  /**
   * Gets the finder data for the specified listid and localeid.
   * If it cannot find any, returns NULL.
   */
  public Vector getFinderData(String listID, String localeID){

    // Two-level lookup: list ID to a table of locale ID to Vector. Hashtable throws on a null ID.
    Hashtable list = (Hashtable)mFinderCache.get(listID);
    if(list == null)
        return null;

    return (Vector)list.get(localeID);
  }

  /**
   * Attaches the finder data for the specified listid and localeid.
   */
  public synchronized void setFinderData(String listID, String localeID, Vector finderData) {

    Hashtable list = (Hashtable)mFinderCache.get(listID);
    // An inner table is created only when the list is new. Putting it back is harmless for an
    // existing one.
    if(list == null)
        list = new Hashtable(kDefaultCapacity);

    // Hashtable rejects null values, so null finderData throws NullPointerException.
    list.put(localeID, finderData);
    mFinderCache.put(listID,list);
    
  }

  /**
   * Adds an object to the data cache under a specified key.
   * @returns the previous object associated with the supplied key.
   */
  public Object putInCache(String key, Object obj){
    // Null key or value throws NullPointerException.
    return mDataCache.put(key, obj);
  }

  /**
   * Gets the object from the data cache associated with the specified key.
   */
  public Object getFromCache(String key){
    return mDataCache.get(key);
  }
  
  /**
   * Removes the specified key from the application cache.
   */
  public void removeFromCache(String key){
     mDataCache.remove(key);
  }

}
