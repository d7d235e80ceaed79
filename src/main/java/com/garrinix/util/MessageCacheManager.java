/*
 * Caches messages in two levels of Hashtable: site name to message file to an ObjectCache. get,
 * add and remove all reach the cache through getMessageCache, which creates the site table and the
 * file's cache on first use. So even a get for an unknown site leaves empty entries behind. The
 * flush methods drop a whole site or one file's cache, and the next access starts a fresh one.
 */
package com.garrinix.util;

import com.garrinix.exception.SabaException;

import java.util.Hashtable;

public class MessageCacheManager
{
  private static final long kMCTimeout           = 7200000;
  private static final long kMCFlush             = 300000;
  
  private static Hashtable mMessageCache = new Hashtable(89);
  
  private void MessageCacheManager()
  {
  } 
  
  private static ObjectCache getMessageCache(String siteName, Object msgFile) throws SabaException
  {
    Hashtable siteTable = (Hashtable)mMessageCache.get(siteName);
    if (siteTable == null)
    {
      // no cache for this site yet
      siteTable = new Hashtable(89);
      mMessageCache.put(siteName, siteTable);
    }
    
    ObjectCache cache = (ObjectCache)siteTable.get(msgFile);
    if (cache == null)
    {
      // no cache for this file yet
      cache = new ObjectCache(kMCTimeout, kMCFlush);
      siteTable.put(msgFile, cache);
    }
    
    return cache;
  }
  
  public static String get(String siteName, Object msgFile, Object key) throws SabaException
  {
    // The stored value is cast to String, so a non-String value added under this key makes get
    // throw ClassCastException.
    return (String)getMessageCache(siteName, msgFile).get(key);
  } 
  
  public static void add(String siteName, Object msgFile, Object key, Object value) throws SabaException
  {
    getMessageCache(siteName, msgFile).add(key, value);
  }
  
  public static void remove(String siteName, Object msgFile, Object key) throws SabaException
  {
    getMessageCache(siteName, msgFile).remove(key);
  }

  public static void flush(String siteName) throws SabaException
  {
    // flush all messages for the given site
    mMessageCache.remove(siteName);
  }
  
  public static void flush(String siteName, Object msgFile) throws SabaException
  {
    // flush all messages for a given site in a given file
    Hashtable siteTable = (Hashtable)mMessageCache.get(siteName);
    if (siteTable != null)
    {
      siteTable.remove(msgFile);
    }
  }
}
