/*
 * Keeps a registry of optimistic caches for this JVM, keyed by cache identifier, and relays their
 * changes to the other JVMs of the cluster over a JGroups channel. A cache made by createCache is
 * given the lazily built singleton coordinator, and its mutators pass commands to
 * distributeCommand, which serializes each command and broadcasts it to the group. On the
 * receiving side the adapter calls receive, which deserializes through the class filter, finds or
 * creates the target cache, and applies the change through the cache's underscore methods, which
 * send nothing back out. The channel, local address and clustering settings are static and are set
 * by the private constructor, which getCoordinator runs once.
 */
package com.garrinix.cache;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.properties.Cache;
import com.garrinix.properties.Clustering;
import com.garrinix.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.MembershipListener;
import org.jgroups.Message;
import org.jgroups.MessageListener;
import org.jgroups.View;
import org.jgroups.blocks.PullPushAdapter;

/**
 *  Coordinator of optimistic cache state changes.  
 *
 */
class OptimisticCacheCoordinator implements MessageListener, MembershipListener {
  
  // Instance Variables
  private PullPushAdapter adapter;
  
  // Static Variables
  private static OptimisticCacheCoordinator singleton = null;
  /**
   * When false, no channel is opened and distributeCommand only serializes commands, and only in
   * debug mode, to surface values that cannot be serialized.
   */
  private static boolean clusteringEnabled = false;
  private static String channelProperties = null;
  private static Object myAddress         = null;
  
  /**
   * Shared by all threads; Hashtable locks each single call, while createCache holds the class
   * lock across its lookup and insert so two concurrent calls for one identifier get the same
   * cache.
   */
  private static Hashtable allOptimisticCaches = new Hashtable( 40 ); 
  
  /**
   * Set by the constructor, closed by finalize and returned by getChannelInfo; it stays null while
   * clustering is disabled.
   */
  private static Channel channel;
  
  // Classes a received command may hold: the commands, identifiers and cached objects of the
  // application, Java's basic types, collections and dates, and the domains' DSA public keys
  // (sent as a KeyRep, read back as the provider's key).
  private static final ObjectInputFilter commandFilter = ObjectInputFilter.Config.createFilter(
    "com.garrinix.**;java.lang.*;java.util.*;java.math.*;java.sql.*;java.security.KeyRep*;"
    + "sun.security.provider.DSAPublicKeyImpl;!*" );
  
  /**
   *  Utility constructor.
   */
  private OptimisticCacheCoordinator() {
    clusteringEnabled = Clustering.isClusteringEnabled();
    channelProperties = Clustering.getOptimisticCacheChannelProperties();
    
    // Disable cache distribution from command line.
    String distributedCache = System.getProperty( "saba.distributed.cache" );
    // Only the exact value "disabled" turns distribution off; any other value leaves the cluster
    // setting in force.
    if ( distributedCache != null ) {
      if ( distributedCache.equals( "disabled" ) ) {
        System.out.println( "Distributed cache disabled from command line" );
        clusteringEnabled = false;
      }
    }
        
    if ( clusteringEnabled ) {
      try {
        if ( Debug.isDebug() )
          Debug.trace( "OptimisticCacheCoordinator: Initializing JavaGroups' JChannel with properties: " + channelProperties );

        // Create the channel based on initial properties.
        channel = new JChannel( channelProperties );
        // No state transfer events, no delivery of this member's own messages back to it, view
        // changes delivered to viewAccepted, and automatic reconnection.
        channel.setOpt( Channel.GET_STATE_EVENTS, new Boolean( false ) );
        channel.setOpt( Channel.LOCAL, new Boolean(false) );
        channel.setOpt( Channel.VIEW, new Boolean(true) );
        channel.setOpt( Channel.AUTO_RECONNECT, new Boolean(true) );
                        
        // Prefixing the cluster identifier puts clusters with different identifiers into different
        // groups.
        String groupName = Clustering.getClusterIdentifier() + ".OptimisticCacheGroup";
        if ( Debug.isDebug() )
          Debug.trace( "OptimisticCacheCoordinator: joining group '" + groupName + "' ..." );
        channel.connect( groupName );
        
        // Built after connect; the adapter pushes each incoming message to receive and each new
        // membership view to viewAccepted.
        adapter = new PullPushAdapter(channel, this, this);
        
        myAddress = channel.getLocalAddress();
        if ( myAddress != null )
          if ( Debug.isDebug() )
            Debug.trace( "OptimisticCacheCoordinator: My address = " + myAddress.toString() );
        
      }
      catch ( Exception e ) {
        // Any failure while building or joining propagates out of getCoordinator and createCache;
        // singleton stays null, so the next createCache tries again.
        Debug.trace( e );
        throw new DistributedCacheException( PlatformMessage.kDistributedCacheInitialization, e );
      }
      if ( Debug.isDebug() )
        Debug.trace( "OptimisticCacheCoordinator: Successfully initialized JavaGroups." );
    }
    if ( Debug.isDebug() )
      Debug.trace( "OptimisticCacheCoordinator: Successfully instantiated coordinator." );
  }
    
  /**
   *  Creates an OptimisticCache, assigns a coordinator and registers with this JVM.
   */
  static synchronized OptimisticCache createCache( CacheIdentifier identifier ) {
    
    // A registered cache is returned as is, so repeated calls share one instance and one delegate
    // map.
    OptimisticCache cache = (OptimisticCache)allOptimisticCaches.get( identifier );
    
    if ( cache != null )
      return( cache );
    
    CacheableObjectIdentifier objIdentifier = identifier.getCacheableObjectIdentifier(); 
    
    // Initialize the map we will delegate to.     
    boolean isLRU = Cache.isLRU( objIdentifier );
    // The configured maximum only sizes the HashMap's initial table; it does not cap the number of
    // entries.
    Map map = ( isLRU ) ?
                  CacheFactory.createLRUCache( identifier ) :
                  new HashMap( Cache.getMaxCapacity( objIdentifier ) );
    
    cache = new OptimisticCacheImpl( identifier,              // Identifies the cache in the JVM.
                                     getCoordinator(),        // Only one responsible for distribution.
                                     map );                   // The actual implementation.

    // These caches distribute only modifications of existing entries.
    String cName = identifier.getCacheableObjectIdentifier().getName();
    // For these object names, put broadcasts only replacements of keys already present and keeps
    // new keys local.
    if ( ( cName.equals( "com.garrinix.security.UserSecurityList" ) ) ||
         ( cName.equals( "com.garrinix.tablepreference.UserTablePref" ) ) ||
         ( cName.equals( "com.garrinix.common.UIMenuTree" ) ) ||
         ( cName.equals( "com.garrinix.finder.business.FinderMetaDataCacheCallBack" ) ) ||
         ( cName.equals( "com.garrinix.businessrules.entity.entitybean.BRuleValueEntity" ) ) ||
         ( cName.equals( "com.garrinix.party.person.Employee" ) ) ||
         ( cName.equals( "com.garrinix.learning.learninggroup.entity.entityBean.PartyAudienceType" ) ) ||
         ( cName.equals( "com.garrinix.attribute.AttributeFixProperties" ) ) ||
         ( cName.equals( "com.garrinix.observation.RaterList" ) ) ||
         ( cName.equals( "com.garrinix.observation.ApproverList" ) ) ||
         ( cName.equals( "com.garrinix.attribute.AttributeDomainProperties" ) ) ) {
      cache.distributeModificationsOnly();
    }
  
    registerCache( identifier, cache );
    return( cache );
  }
  
  /**
   *  Gets an OptimisticCache.
   */
  static synchronized OptimisticCache getCache( CacheIdentifier identifier ) {
    // Returns null for an unregistered identifier; unlike createCache it never creates one.
    if ( allOptimisticCaches.containsKey( identifier ) ) {  
      return( (OptimisticCache)allOptimisticCaches.get( identifier ) );
    }
    return( null );
  }
  
  /**
   *  Removes the registration of an optimistic cache.
   */
  static synchronized void clearCacheIdentifier( CacheIdentifier identifier ) {
    if ( allOptimisticCaches.containsKey( identifier ) ) 
      allOptimisticCaches.remove( identifier );
  }
  
  /**
   *  Distributes data indicating that a cache has changed.
   */
  void distributeCommand( OptimisticCacheCommand command ) {

    // Send the command to all members.
    if ( clusteringEnabled ) {
      try {
        if ( Debug.isDebug() )
          Debug.trace( "OptimisticCacheCoordinator: sending command: " + command.toString() );
        // A null destination multicasts to every group member; send and serialization failures are
        // logged, not thrown, so the caller's local change still goes ahead.
        channel.send( new Message(null, null, serializeCommand( command )) );
      }
      catch ( Exception e ) {
        logTroubleWithCommand( command, e );
      }
    }
    else {
      // Just in case an Exception occurs during Serialization.
      if ( Debug.isDebug() )
        try {
          // Serialization runs only in debug mode and its output is discarded; it reveals values
          // that would fail to send once clustering is on.
          serializeCommand( command );
        }
        catch ( RuntimeException e ) {
          logTroubleWithCommand( command, e );
        }
    }
  }
  
  /**
   *  Gets the singleton OptimisticCacheCoordinator for this JVM.
   */
  private static OptimisticCacheCoordinator getCoordinator() {
    // Not synchronized itself; its only caller, createCache, holds the class lock.
    if ( singleton == null )
      singleton = new OptimisticCacheCoordinator();
    return( singleton ); 
  }
  
  /**
   *  Registers a cache to this coordinator for a specific non-overlapping grouping of objects.
   */
  private static void registerCache( CacheIdentifier identifier, OptimisticCache cache ) {
    if ( Debug.isDebug() )
      Debug.trace( "OptimisticCacheCoordinator: registering optimistic cache = " + identifier );
    allOptimisticCaches.put( identifier, cache );
  }
  
  /**
   * Called when a message is received.
   */
  public void receive( Message msg ) {

    byte[] b = msg.getBuffer();
    // A stream that fails to deserialize or is rejected by the filter throws
    // DistributedCacheException out of receive.
    OptimisticCacheCommand command = deSerializeCommand( b );
    if ( Debug.isDebug() )
      Debug.trace( "OptimisticCacheCoordinator: Received command: " + command.toString() );
          
    OptimisticCacheImpl cache = (OptimisticCacheImpl)allOptimisticCaches.get( command.getCacheId() );

    // A command for a cache not yet made in this JVM creates and registers it, so the remote
    // change lands before any local use.
    if ( cache == null ) {
      cache = (OptimisticCacheImpl)createCache( command.getCacheId() );
    }

    // Use these methods for clustering and update the local vms cache accordingly.
    switch  ( command.getCommandNumber() )
    {
      // The parameter's type depends on the command: a MapEntry for kPut, a Map for kPutAll and
      // kInitialize, the bare key for kRemove, and nothing for kClear.
      case OptimisticCacheCommand.kPut:
        MapEntry entry = (MapEntry)command.getParam();
        cache._put( entry.getKey(), entry.getValue() );
        break;
      case OptimisticCacheCommand.kPutAll:
        cache._putAll( (Map)command.getParam() );
        break;
      case OptimisticCacheCommand.kRemove:
        cache._remove( command.getParam() );
        break;
      case OptimisticCacheCommand.kClear:
        cache._clear();
        break;
      case OptimisticCacheCommand.kInitialize:
        cache._initialize( (Map)command.getParam() );
        break;
      // An unrecognized command number throws, with the number as the detail.
      default: throw( new DistributedCacheException( PlatformMessage.kDistributedCacheUnknownCommandNumber, new Integer( command.getCommandNumber() ) ) );
    }
    
    if ( Debug.isDebug() )
      Debug.trace( "OptimisticCacheCoordinator: Completed command. Cache size now: " + cache.size() );
  }

    /**
     * State transfer events are switched off in the constructor; these two methods give and take
     * no state.
     */
    public byte[] getState() {
        return null;
    }

    public void setState(byte[] state) {
    }

  /**
   * Called upon receiving a new view of the JGroups channel..
   */
  public void viewAccepted( View newView ) {
    String newMembers = newView.toString();
    if ( Debug.isDebug() )
      Debug.trace( "OptimisticCacheCoordinator: Current cluster members are: " + newMembers );
    // Tokens are split on brackets and spaces, the first is dropped and the rest are joined with
    // no separator: "[x] a, b" gives tokens "x", "a,", "b" and yields "a,b".
    StringTokenizer threads = new StringTokenizer(newMembers, "[] ");
    String retVal;
    
    if(threads.countTokens()>1)
    {
      threads.nextElement();
      retVal = "";
      while (threads.hasMoreElements())
        retVal = retVal + threads.nextElement();
    }
    else {
      retVal = newMembers;
    }
    if ( Debug.isDebug() )
      System.out.println("Optimistic Cache: Current cluster members are: " + retVal );   
  }
    
  /**
   * Called when a member is suspected.
   */
  public void suspect( Address suspected_mbr ) {
    // Assume no current implications.
  }

  public void block() {
      // Assume no current implications.
  }
  
  /**
   * Closes the static channel shared by the whole JVM, not one owned by this instance.
   */
  public void finalize() throws Throwable {
    if ( channel != null ) {
      channel.close();
      channel = null;
    }
    super.finalize();
  }

  private byte[] serializeCommand( OptimisticCacheCommand command ) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream( bytes );
      out.writeObject( command );
      bytes.flush();
      return( bytes.toByteArray() );
    }
    catch ( Exception e ) {
      if ( Debug.isDebug() )
        Debug.trace( e );
      throw( new DistributedCacheException( PlatformMessage.kDistributedCacheSerializationProblem, e ) );
    }
  }

  private OptimisticCacheCommand deSerializeCommand( byte[] b ) {
    try {
      ByteArrayInputStream bytes = new ByteArrayInputStream( b );
      ObjectInputStream in = new ObjectInputStream( bytes );
      // The filter must be set before readObject so every class in the stream is checked; a
      // rejected class fails the read and surfaces as DistributedCacheException.
      in.setObjectInputFilter( commandFilter );
      return( (OptimisticCacheCommand)in.readObject() );
    }
    catch ( Exception e ) {
      if ( Debug.isDebug() )
        Debug.trace( e );
      throw( new DistributedCacheException( PlatformMessage.kDistributedCacheSerializationProblem, e ) );
    }
  }
    
  private void logTroubleWithCommand( OptimisticCacheCommand command, Exception e ) {
    Debug.trace( e );
    
    // Assemble a statement of the problem.
    String paramClass = "null";
    // For a MapEntry both the key and value classes are named, since either one may be the value
    // that failed.
    Object param = command.getParam();
    if ( param != null ) {
      if ( param instanceof MapEntry ) {
        MapEntry entry = (MapEntry)param;
        paramClass = entry.getKey().getClass().getName() + " or " + entry.getValue().getClass().getName();
      }
      else
        paramClass = param.getClass().getName();
    }
    String errorString = "BUG: OptimisticCacheCoordinator unable to serialize " + paramClass;
    Debug.trace( errorString );
    System.out.println( errorString );
    // The wrapped exception is printed, not thrown, so the caller carries on with its local
    // change.
    e = new DistributedCacheException( PlatformMessage.kDistributedCacheUnableToSendChanges, e );
    e.printStackTrace();
  }
  
  /**
   * Returns null when clustering is disabled or no coordinator has been built yet.
   */
  public static Channel getChannelInfo()
  {
      return channel;
  }
  
}
