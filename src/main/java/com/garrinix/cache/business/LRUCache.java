package com.garrinix.cache.business;

import com.garrinix.util.Debug;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* LRU Cache
* A cache that aims to improve performance by maintaining items 
* in memory without the need to access a database or whatever 
* it would take to retrieve them. Items older than the maximum age
* are expired, and after the number of items goes above maxCapacity
* the cache will "dump" the least recently used items until it is
* back to maxCapacity. The cache is synchronized for multithreaded
* access.
*/
public class LRUCache implements Map
{
    private Map mMap;

    private int minCapacity = 0;
    private int maxCapacity = 16;
    private long maxAgeInMilliSeconds = 2 * 60 * 1000;

    /**
    * Creates a new LRU Cache with the desired settings
    */
    public LRUCache(int minCapacity, int maxCapacity, int maxAgeInSeconds, float loadFactor)
        throws IllegalArgumentException
    {
        this.minCapacity = minCapacity;
        this.maxCapacity = maxCapacity;

        if (maxCapacity < 1) 
        {
            throw new IllegalArgumentException("maxCapacity must be greater than zero.");
        }

        if (minCapacity >= maxCapacity) 
        {
            throw new IllegalArgumentException("maxCapacity must be greater than minCapacity");
        }
        
        if(maxAgeInSeconds < 0)
        {
           throw new IllegalArgumentException("maxAgeInSeconds must be non-negative.");
        }
        
        maxAgeInMilliSeconds = maxAgeInSeconds * 1000L;

        // accessOrder = true keeps the entries ordered from least to most
        // recently used, which is what the LRU trimming relies on.
        mMap = new SabaLinkedHashMap(maxCapacity, loadFactor, true);

        // submit this cache to the caching processor
        CacheProcessor.addCache(this);
    }
    
    public String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append("LRUCache: minCapacity = ");
        b.append(this.minCapacity);
        b.append(", maxCapacity = ");
        b.append(this.maxCapacity);
        b.append(", maxAgeInSeconds = ");
        b.append(this.maxAgeInMilliSeconds);
        b.append(", mMap = ");
        b.append(this.mMap);
        return b.toString();
    }
    
    /**
    * internal wrapper class that holds the value
    * as well as the last date time accessed.
    */
    private class TimedValue
    {
        Object value;
        long lastAccessed;

        TimedValue(Object value)
        {
            this.value = value;
            this.lastAccessed = System.currentTimeMillis();
        }
        
        /**
        * is this item expired?
        */
        boolean isExpired(long now)
        {
            if(LRUCache.this.maxAgeInMilliSeconds < 1)
            {
                return false;
            }

            if((now - this.lastAccessed) > LRUCache.this.maxAgeInMilliSeconds)
            {
                return true;
            }
            return false;
        }
        
        /**
        * is this item expired?
        * user this instance of isExpired when the current time
        * is not used in any other comparison, and the current
        * time is not needed outside of the check.
        * i.e. when this method will be called once.
        */
        boolean isExpired()
        {
            return isExpired(System.currentTimeMillis());
        }

        void recordAccessed()
        {
            this.lastAccessed = System.currentTimeMillis();
        }

        public boolean equals(Object obj)
        {
            return value.equals(obj);
        }

        public int hashCode()
        {
            return value.hashCode();
        }
    }

    
   /* close inner classes */

    /*
     * equality test is done via underlying mMap
     */
    public synchronized boolean equals(Object o)
    {
        return mMap.equals(o);
    }
    
    /*
     * hashCode is obtained from underlying mMap
     */
    public synchronized int hashCode()
    {
        return mMap.hashCode();
    }
    
    /*****************************************************************
     The next sections of code implement the Map interface.
     The Values and Entries objects are implemented below.
     *****************************************************************/

    private transient Collection values = null;
    private transient Set entries = null;
    
    
    //  The number of mappings in this map.

    public synchronized int size() 
    {
        return mMap.size();
    }

    //  Returns true if this map contains no mappings.
 
    public synchronized boolean isEmpty() 
    {
        return mMap.isEmpty();
    }

    //  Returns true if this map contains a mapping for the specified key.
    public synchronized boolean containsKey(Object key) 
    {
        return mMap.containsKey(key);
    }
    
    //  Returns true if this map maps one or more keys to the
    //  specified value.
    public synchronized boolean containsValue(Object value) 
    {
        Iterator i = mMap.values().iterator();
        while(i.hasNext())
        {
            if(((TimedValue) i.next()).equals(value)) return true;
        }
        return false;
    }
    
    //  Returns the value to which this map maps the specified key.  Returns
    //  null if the map contains no mapping for this key.

    public synchronized Object get(Object key) 
    {
        TimedValue timedVal = (TimedValue) mMap.get(key);
        if(timedVal == null)
           return null;
        timedVal.recordAccessed();
        return timedVal.value;
    }

    //  Associates the specified value with the specified key in this map.
    //  If the map previously contained a mapping for
    //  this key, the old value is replaced.
    public synchronized Object put(Object key, Object value) 
    {
        if (value == null) throw new NullPointerException();
        Object old = mMap.put(key, new TimedValue(value));
        adjustSize();

        return (old == null) ? null : ((TimedValue) old).value;
    }

    //  Removes the mapping for this key from this map if present.
    public synchronized Object remove(Object key) 
    {
        TimedValue old = (TimedValue) mMap.remove(key);
        return (old == null) ? null : old.value;
    }

    //  Copies all mappings from the specified map to this map. These mappings
    //  will replace any mappings that this map had for any of the keys currently
    //  in the specified map.
    public synchronized void putAll(Map t) 
    {
        Iterator i = t.entrySet().iterator();
        while(i.hasNext()) 
        {
            Map.Entry e = (Map.Entry) i.next();

            mMap.put(e.getKey(), new TimedValue(e.getValue()));
        }

        adjustSize();
    }

    //  Removes all mappings from this map.
    public synchronized void clear() 
    {
        mMap.clear();
    }

    //  Returns a set view of the keys contained in this map.
    public synchronized Set keySet() 
    {
        return mMap.keySet();
    }

    //  Returns a collection view of the values contained in this map.
    public synchronized Collection values() 
    {
        return (values != null) ? values : (values = new Values(this));
    }

    //  Returns a collection view of the mappings contained in this map.  Each
    //  element in the returned collection is a <tt>Map.Entry</tt>.  The
    //  collection is backed by the map, so changes to the map are reflected in
    //  the collection, and vice-versa.  The collection supports element
    //  removal, which removes the corresponding mapping from the map, via the
    //  <tt>Iterator.remove</tt>, <tt>Collection.remove</tt>,
    //  <tt>removeAll</tt>, <tt>retainAll</tt>, and <tt>clear</tt> operations.
    //  It does not support the <tt>add</tt> or <tt>addAll</tt> operations.
    public synchronized Set entrySet() 
    {
        return (entries != null) ? entries : new Entries(this);
    }
    
    /******************************************************************
     The next sections of code implement methods specifically for this class.
     Removes any items over maxCapacity or exceeding max expiration time 
     from the map using LRU (Least Recently Used algorithm. )
     ******************************************************************/
    synchronized void adjustSize() 
    {
        Iterator i = mMap.entrySet().iterator();
        long now = System.currentTimeMillis();

        while(i.hasNext())
        {
            Map.Entry entry = (Map.Entry) i.next();

            // entries whose value is not a TimedValue are dropped
            // instead of causing a ClassCastException below.
            Object tempValue = entry.getValue();
            if (!(tempValue instanceof TimedValue)) 
            {
                if(tempValue != null && Debug.isDebug())
                {
                    StringBuffer msg = new StringBuffer();
                    msg.append("LRUCache:adjustSize -> found bad entry class name:");
                    msg.append(tempValue.getClass().getName());
                    msg.append(" value:");
                    msg.append(tempValue);
                    Debug.Trace(msg.toString());
                }
                i.remove();
                continue;
            }

            TimedValue v = (TimedValue)entry.getValue();
            if(!v.isExpired(now))
            {
                break;
            }
            
            if(Debug.isDebug())
            {
                StringBuffer b = new StringBuffer();
                b.append("LRUCache: ");
                b.append("expired item =");
                b.append(entry.getKey());
                b.append(", Expired Time ");
                b.append(v.lastAccessed);
                b.append(", Current Time ");
                b.append(now);
                b.append(", Max age ");
                b.append(this.maxAgeInMilliSeconds);
                Debug.Trace(b.toString());
            }
            
            i.remove();
        }

        if (mMap.size() > maxCapacity) 
        {
            i = mMap.entrySet().iterator();
            while (i.hasNext() && mMap.size() > maxCapacity) 
            {
                // this is the LRU stuff right here.
                i.next();
                i.remove();
            }
        }
    }

    /**************************************************************
     The next sections of code implement the collection views and
     iterators that unwrap the TimedValue entries of the map.
     **************************************************************/

    private static class Values extends AbstractCollection 
    {
        private final LRUCache lruCache;

        private Values(LRUCache lruCache)
        {
           this.lruCache = lruCache;
        }
        
        
        public Iterator iterator() 
        {
            return lruCache.newValueIterator();
        }
            
	   public int size() 
        {
            return lruCache.mMap.size();
        }
        
        public boolean contains(Object v) 
        {
            return lruCache.containsValue(v);
        }
        
        public void clear() 
        {
            lruCache.mMap.clear();
        }
    }

    private static class Entries extends AbstractSet 
    {
        private final LRUCache lruCache;

        private Entries(LRUCache lruCache)
        {
           this.lruCache = lruCache;
        }
        
	   public Iterator iterator() 
        {
            return lruCache.newEntryIterator();
        }
        
        public int size() 
        {
            return lruCache.mMap.size();
        }
        
        public boolean contains(Object v) 
        {
            return lruCache.containsValue(v);
        }
        
        public void clear() 
        {
            lruCache.mMap.clear();
        }
    }
    
    
    private abstract class LinkedHashIterator implements Iterator
    {
    	Iterator entryIterator;
    	
    	LinkedHashIterator()
    	{
    		entryIterator = mMap.entrySet().iterator();
    	}
    	
    	public boolean hasNext()
    	{
    		return entryIterator.hasNext();
    	}
    	
    	public void remove()
    	{
    		entryIterator.remove();
    	}
    	
    	// returns a copy of the entry holding the plain value its TimedValue wraps
    	Map.Entry nextEntry()
    	{
    		Map.Entry entry = (Map.Entry)entryIterator.next();  			
    		
			TimedValue timedval = (TimedValue)entry.getValue();
			
			return new AbstractMap.SimpleEntry(entry.getKey(), timedval.value);
    	}

    }
    
    private class ValueIterator extends LinkedHashIterator
    {
    	public Object next()
    	{
    		return nextEntry().getValue();
    	}
    }
    
    private class EntryIterator extends LinkedHashIterator
    {

    	public Object next()
    	{
    		return nextEntry();
    	}    	
    }
    
    Iterator newValueIterator()   { return new ValueIterator(); }
    Iterator newEntryIterator()   { return new EntryIterator(); }
    
}
