/*
 * Acts as a map-shaped cache whose public mutators first pass an OptimisticCacheCommand to the
 * coordinator for broadcast and then apply the change to a delegate map, while the package-level
 * underscore methods apply changes received from other JVMs without sending anything. Every method
 * synchronizes on the instance, so a local change and a received one never interleave on the same
 * cache. An initialized flag, set by initialize or _initialize and reset by clear or _clear, tells
 * callers whether the data has been loaded.
 */
package com.garrinix.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class OptimisticCacheImpl implements OptimisticCache {
  
  // Instance Variables
  transient OptimisticCacheCoordinator mCoordinator; // Must be transient
  private Map hash;
  private CacheIdentifier mIdentifier;
  private boolean isInitializedFlag;
  /**
   * When true, put broadcasts only replacements of keys already present; set after construction by
   * createCache for certain object names.
   */
  private boolean distributeModificationsOnly;

  /**
   *  Constructor that takes arguments instead of creating them.
   */
  OptimisticCacheImpl( CacheIdentifier identifier,
                       OptimisticCacheCoordinator coordinator,
                       Map map ) {
    mCoordinator = coordinator;
    mIdentifier = identifier;
    isInitializedFlag = false;
    distributeModificationsOnly = false;
    this.hash = map;
  }

  public synchronized boolean isInitialized() {
    return( isInitializedFlag );
  }

  public synchronized void initialize( Map data ) {
    OptimisticCacheCommand command = new OptimisticCacheCommand( OptimisticCacheCommand.kInitialize, mIdentifier, data );
    mCoordinator.distributeCommand( command );
    // The local load writes straight into the delegate, while the received copy in _initialize
    // goes through _putAll.
    this.hash.putAll( data );
    this.isInitializedFlag = true;
  }
    
  public synchronized Object clone() { 
    // The copy is a plain HashMap filled from this cache's entries; it has no coordinator, so
    // changes to it are not distributed.
    return( new HashMap( this ) );
  }

  public synchronized void distributeModificationsOnly() {
    this.distributeModificationsOnly = true;
  }
  

  // Implement methods from Map here so underlying implementation
  // does not need to implement such details.
  public synchronized boolean containsKey(Object key) {
    return( hash.containsKey(key) );
  }
  
  public synchronized boolean containsValue( Object value ) {
    return( this.hash.containsValue(value) );
  }

  public synchronized Set entrySet() {
    // The lock covers only fetching the view from the delegate, not later iteration over it.
    return( this.hash.entrySet() );
  }

  public synchronized Object get( Object key ) {
    return( hash.get(key) );
  }

  public synchronized boolean isEmpty() {
    return( hash.isEmpty() );
  }

  public synchronized Set keySet() {
    return( hash.keySet() );
  }

  public synchronized int size() {
    return( hash.size() );
  }

  public synchronized Collection values() {
    return( hash.values() );
  }

  synchronized void _initialize( Map data ) {
    this._putAll( data );
    this.isInitializedFlag = true;
  }
  
  synchronized Object _put(Object key, Object value) {
    return( this.hash.put(key, value) );
  }
  
  synchronized Object _remove(Object key) {
    return( this.hash.remove(key) );
  }
  
  synchronized void _putAll( Map t ) { 
    for (Iterator i=t.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry)i.next();
      this._put( e.getKey(), e.getValue() );
    }
  }
  
  synchronized void _clear() {
    // After a clear, isInitialized reports false until the next initialize or _initialize.
    this.isInitializedFlag = false;
    hash.clear();
  }
  
  public synchronized Object put(Object key, Object value) {
    // A null value is treated as a removal: put(k, null) broadcasts kRemove for k and returns the
    // value it held, or null.
    if ( value == null ) { // A null value removes the key.
      OptimisticCacheCommand command = new OptimisticCacheCommand( OptimisticCacheCommand.kRemove, mIdentifier, key );
      mCoordinator.distributeCommand( command );
      return( this.hash.remove( key ) );
    }
    else {
      boolean distribute = true;

      // Optimization for caches which distribute only modifications.
      if ( distributeModificationsOnly ) {
        Object existing = hash.get( key );
        if ( existing == null ) // it's an addition         
          distribute = false;
      }
      
      if ( distribute ) {
        MapEntry entry = new MapEntry( key, value );
        OptimisticCacheCommand command = new OptimisticCacheCommand( OptimisticCacheCommand.kPut, mIdentifier, entry );
        mCoordinator.distributeCommand( command );
      }
    }
    // Returns the delegate's previous value for the key, or null if there was none.
    return( hash.put( key, value ) );
  }
  
  public synchronized Object remove( Object key ) {
    OptimisticCacheCommand command = new OptimisticCacheCommand( OptimisticCacheCommand.kRemove, mIdentifier, key );
    mCoordinator.distributeCommand( command );
    return( hash.remove(key) );
  }
  
  public synchronized void putAll( Map t ) {
    OptimisticCacheCommand command = new OptimisticCacheCommand( OptimisticCacheCommand.kPutAll, mIdentifier, t );
    mCoordinator.distributeCommand( command );
    // Applied through _putAll, the same path used for a received kPutAll.
    this._putAll( t );
  }
  
  public synchronized void clear() {
    OptimisticCacheCommand command = new OptimisticCacheCommand( OptimisticCacheCommand.kClear, mIdentifier, null );
    mCoordinator.distributeCommand( command );
    this.isInitializedFlag = false;
    hash.clear();
  }

}
