package com.garrinix.cache.business;

import com.garrinix.properties.Cache;
import com.garrinix.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The <code> CacheProcessor </code> class runs in a separate
 * low-priority thread whose primary task is to periodically call
 * operations on LRUCache instances.
 **/
public abstract class CacheProcessor
{

    /*
     * Threaded implementation of the task that periodically
     * calls actions on LRUCaches.
     */
    private static class CacheProcessorThread extends Thread
    {
        /** Time between each cycle of the caches */
        long mCycleMillis;

        /*
         * constructor
         */
        public CacheProcessorThread(long cycleMillis)
        {
            mCycleMillis = cycleMillis;
        }
        
        public void run()
        {
            if(Debug.isDebug())
            {
                Debug.Trace("CacheProcessor.CacheProcessorThread started.");
            }
            
            while(true)
            {
                try
                {
                    processCaches();
                }
                catch(Throwable th)
                {
                   Debug.trace("CacheProcessor.CacheProcessorThread" +
                               " Problem processing caches: " + th);
                }
                
                try
                {
                    Thread.sleep(mCycleMillis);
                }
                catch(InterruptedException ie)
                {
                    if(Debug.isDebug())
                    {
                        Debug.Trace("CacheProcessor.CacheProcessorThread" +
                                    " interrupted." + ie.toString());
                    }
                    
                    return;
                }
            }
        }
    }
    /* end class CacheProcessorThread */
    
    /** stores references to all LRUCache instances in the VM */
    private static List mCaches = Collections.synchronizedList(new ArrayList(50));

    /*
     * Start the thread that periodically calls adjustSize
     * on the LRUCache instances.
     */
    static
    {
        Thread cpt = new CacheProcessorThread((Cache.getProcessorFrequency() * 1000L));
        cpt.setName("SabaCacheProcessor");
        cpt.setPriority(Thread.MIN_PRIORITY);
        cpt.setDaemon(true);
        cpt.start();
    }
    

    /*
     * Add the LRUCache instance to the list of caches
     * maintained in the static field "mCaches".
     */
    static void addCache(LRUCache cache)
    {
        synchronized(mCaches)
        {
            mCaches.add(cache);
        }
        
        if (Debug.IsDebug())
        {
            Debug.Trace("LRUCache object is "+cache);
        }
    }

    /*
     * Performs the actual size and expiration time adjusting.
     * This is run in a separate thread.
     */
    private static void processCaches()
    {
        synchronized(mCaches)
        {
            for(int i = 0; i < mCaches.size(); ++i)
            {
                Object objCache = mCaches.get(i);
                if(objCache instanceof LRUCache)
                {
                    LRUCache cache = (LRUCache)objCache;
                    synchronized(cache)
                    {
                        cache.adjustSize();
                    }
                }
            }
        }
    }

    
}
