package com.garrinix.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/***********************************************************************************************************************
 *
 * <p>This class is used to provide a cache of server side objects. The key given the object must be defined by the
 * caller of the class. However it is important th mTimeout, mFlush must be greater than zero.<p/> mTimeout is the time
 * in milliseconds for the object to remain in the cache when it is not used.<p/> mFlush is the time in milliseconds
 * that is used to determine how often the objects in the object cache should be checked to determine whether or not
 * they need to be removed.
 * <p/>
 */
public class ObjectCache {
    //--------------------------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------------------------

    /***
     * The default timeout is 200 seconds.
     */
    private static final long kOCTimeout = 200000;

    /***
     * The default time to perform a flush was set to every 10 seconds.
     */
    private static final long kOCFlush = 10000;

    //--------------------------------------------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------------------------------------------

    /***
     * The timeout in milliseconds for the entry to remain viable in the object cache.
     */
    protected long mTimeout;

    /***
     * The time to perform a flush of the cache to remove objects that have timed out.
     */
    protected long mFlush;

    /***
     * Holds when the last GC, the thread checked for timed out objects.
     */
    private long mLastGC = System.currentTimeMillis();

    /***
     * This contains the list of objects hashed by a key value. This hash table is updated everytime a new object is
     * added or removed from the cache.
     */
    protected Hashtable mObjects = null;

    /***
     * This hash table contains the last time an object was accessed. This hash table is updated everytime a request is
     * made to the cache.
     */
    protected Hashtable mObjectLastTimeAccessed = null;

    /***
     * Holds the capacity of the hash tables used by our object cache.
     */
    private int mCapacity = 89;

    /***
     * Holds the load factor for the hash table that is used by our object cache.
     */
    private float mLoadFactor = 0.5f;

    /***
     * The STATIC class CleanupThread is used to manage performing the GC in the object cache.  Each object cache
     * object is added using the AddPool() method.
     */
    private static CleanupThread mCollector = null;

    //--------------------------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------------------------

    /***
     * Default Constructor. <p/> Creates an object cache using the default timeout and default flush rate.
     *
     * @see ObjectCache(long,long)
     */
    public ObjectCache() {
        // The defaults are a 200000 ms idle timeout (200 s) and a 10000 ms flush interval.
        this(kOCTimeout, kOCFlush);
    }

    /***
     * Constructor. <p/> Creates an object cache with an optimum capacity.
     *
     * @param aTimeout
     *            The timeout in milliseconds for the entry to remain viable in the object cache.
     * @param aFlush
     *            The time to perform a flush of the cache to remove objects that have timed out.
     *
     * @see ObjectCache()
     */
    public ObjectCache(long aTimeout, long aFlush) {
        mObjects = new Hashtable(getCapacity(), getLoadFactor());
        mObjectLastTimeAccessed = new Hashtable(getCapacity(), getLoadFactor());
        mTimeout = aTimeout;
        mFlush = aFlush;
        // All caches share one cleanup thread. The first cache creates it and sets its starting
        // sleep time from its own flush.
        if (mCollector == null) {
            mCollector = new CleanupThread(mFlush);
            mCollector.start();
        }
        // Each cache registers itself. The shared thread's sleep only ever drops to the smallest
        // flush registered so far.
        mCollector.addPool(this, mFlush);
    }

    /***
     * Returns the capacity of the internal hash table used by the our cache.
     *
     * @return the capacity of the hash table
     *
     * @see Hashtable
     */
    protected int getCapacity() {
        return mCapacity;
    }

    /***
     * Returns the load factor of the internal hash table used by the our cache.
     *
     * @return the load factor of the hash table
     *
     * @see Hashtable
     */
    protected float getLoadFactor() {
        return mLoadFactor;
    }

    /***
     * Returns an object from the cache based on its hash key id.
     *
     * @param key
     *            the key id of the object to return
     * @return the object or null if the object is not found in the cache.
     *
     * @see ObjectCache#add(Object,Object)
     */
    public synchronized Object get(Object key) {
        Object returnVal = null;
        returnVal = mObjects.get(key);
        // Only a hit refreshes the access time. A miss leaves both tables unchanged.
        if (returnVal != null) mObjectLastTimeAccessed.put(key, new Long(System.currentTimeMillis()));
        return returnVal;
    }

    /***
     * Adds an object to the object cache.
     *
     * @param key
     *            an uniquely key used to identify the object in the cache.
     * @param value
     *            the object being cached.
     *
     * @see ObjectCache#get(Object)
     */
    public synchronized void add(Object key, Object value) {
        // The access time is written before the object, so the cleanup thread never finds a cached
        // key without one. cleanupNeeded unboxes that time without a check. Hashtable rejects a
        // null key or value with NullPointerException.
        mObjectLastTimeAccessed.put(key, new Long(System.currentTimeMillis()));
        mObjects.put(key, value);
    }

    /***
     * Removes an object from the object cache
     *
     * @param key
     *            the unique key id used to identify the object in the cache.
     *
     * @see ObjectCache#add(Object,Object)
     * @see ObjectCache#get(Object)
     */
    public synchronized void remove(java.lang.Object key) {
        mObjects.remove(key);
        mObjectLastTimeAccessed.remove(key);
    }

    /***
     * Determines if an object needs to be cleaned up. Derived classes may override this; the base class only
     * determines if the object has timed out.
     *
     * @param key
     *            the object key being tested for cleanup
     *
     * @return true if the object needs to be removed from the cache otherwise false
     */
    protected boolean cleanupNeeded(Object key) {
        boolean returnVal = false;
        long now = System.currentTimeMillis();
        // A key with no access time here would throw NullPointerException on unboxing.
        long objLastTimeAccessed = ((Long) mObjectLastTimeAccessed.get(key)).longValue();
        // An entry expires once idle for mTimeout. Last accessed at 1000 with a 200000 timeout, it
        // goes at now >= 201000.
        if ((objLastTimeAccessed + mTimeout) <= now) {
            returnVal = true;
        }
        return returnVal;
    }

    /***
     * This method is used to determine if its time to cleanup the object cache.
     *
     * @return true if its time to do a cleanup.
     */
    boolean isTimeToCleanup() {
        // Due after 90% of mFlush, so 9000 ms with a 10000 flush. A wake-up that comes slightly
        // before a full period still counts.
        return (System.currentTimeMillis() >= (mLastGC + Math.round(0.9f * mFlush)));
    }

    /***
     * Removes any object from the cache that needs to be removed.
     */
    void doCleanup() {
        // Keys are gathered first and removed after the walk, so the table is not changed while it
        // is being enumerated.
        Vector deleteItems = new Vector();
        Object key = null;
        // Hashtable methods lock the table itself, so single calls on mObjects wait until this
        // scan ends.
        synchronized (mObjects) {
            Enumeration poolObjects = mObjects.keys();
            while (poolObjects.hasMoreElements()) {
                key = poolObjects.nextElement();
                if (cleanupNeeded(key)) {
                    deleteItems.addElement(key);
                }
            }
            for (int i = 0; i < deleteItems.size(); i++) {
                mObjects.remove(deleteItems.elementAt(i));
                mObjectLastTimeAccessed.remove(deleteItems.elementAt(i));
            }
            if (mObjects.size() > getCapacity()) {
            }
        }
        // The next interval is counted from the end of this cleanup.
        mLastGC = System.currentTimeMillis();
    }

    //--------------------------------------------------------------------------------------------------------------
    // Private Classes
    //--------------------------------------------------------------------------------------------------------------

    /***
     * The STATIC class CleanupThread is used to manage performing the GC in the object cache.  Each object cache object
     * is added using the AddPool() method.
     */
    private static class CleanupThread extends Thread {
        /***
         * Contains all the pools to be managed.
         */
        private HashSet mPools = new HashSet();

        /***
         * Time to wait between cleanups.
         */
        private long mSleepTime = Long.MAX_VALUE;

        /***
         * Constructor. <p/> Starts the cleanup thread as a daemon thread.
         */
        public CleanupThread(long flush) {
            super("ObjectCache Cleanup Thread");
            // As a daemon, the thread does not keep the JVM alive.
            setDaemon(true);
            mSleepTime = flush;
        }

        /***
         * Method that must be defined to do the actual work of services the ObjectCache objects. <p/> This method should
         * be running all the time.
         */
        public void run() {
            while (true) {
                try {
                    // The sleep time is read each pass, so a smaller flush added later applies
                    // after the current sleep.
                    Thread.sleep(mSleepTime);
                }
                catch (java.lang.InterruptedException e) {
                    // An interrupt only cuts this sleep short. The cleanup pass still runs and the
                    // loop continues.
                    Debug.Assert(true);
                }
                runCleanup();
            }
        }

        /***
         * This method does the actual cleanup of a given ObjectCache object to see if any objects should be removed
         * from the cache or not.
         */
        private synchronized void runCleanup() {
            ObjectCache pool = null;
            Iterator it = mPools.iterator();
            while (it.hasNext()) {
                pool = (ObjectCache) it.next();
                // Each cache checks its own flush, because the shared sleep may be shorter than
                // that cache's period.
                if (pool.isTimeToCleanup()) pool.doCleanup();
            }
        }

        /***
         * Add an ObjectCache to be managed by our cleanup thread.
         *
         * @param pool
         *            the ObjectCache to manage
         * @param sleepTime
         *            the flush time to check the cache for objects that can be removed.
         */
        synchronized void addPool(ObjectCache pool, long sleepTime) {
            mPools.add(pool);
            // The sleep time only ever decreases, to the smallest flush among registered caches.
            if (mSleepTime > sleepTime) {
                mSleepTime = sleepTime;
            }
        }

        /***
         * Remove an ObjectCache from an ObjectCache to be managed by our cleanup thread.
         *
         * @param pool
         *            the ObjectCache to manage
         */
        synchronized void removePool(ObjectCache pool) {
            mPools.remove(pool);
        }
    }
}
