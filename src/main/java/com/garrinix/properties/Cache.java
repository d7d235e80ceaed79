/*
 * Loads per-cache settings once, when the class is initialised, from cache.xml into a static table
 * keyed by cache name, and answers capacity, age and type lookups from that table. The static
 * block calls the file-level register, which reads the processor frequency and hands each cache
 * element to the node-level register, which parses its values into a CacheProperties entry.
 * Lookups go through getProps, which adds a default entry for any name not found, so every caller
 * gets settings even when the file lacks or garbles that cache.
 */
package com.garrinix.properties;

import com.garrinix.cache.CacheableObjectIdentifier;
import com.garrinix.util.Debug;
import com.garrinix.util.XMLUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Holds the settings of the caches, read from cache.xml.
 * 
 */
public abstract class Cache {

    private static final String LRU     = "LRU";
    private static final String HASHMAP = "HASHMAP";
    /**
     * Keyed by cache name; a later element with the same name replaces an earlier one, and
     * getProps also writes to it on lookup misses.
     */
    private static Map          mSettings;
    private static int cacheProcessorFrequency;

	static {
        mSettings = new Hashtable(50);
        // Kept if the file cannot be read or its frequency value is unusable.
        cacheProcessorFrequency = 30;
        register("cache.xml", "com/garrinix/properties/defaults/cache.xml");
    }
    
    private static void register(String propertyFileName, String resourceName) {

        try {

            XMLProperties xml = XMLPropertyConfiguration.getProperties(propertyFileName, resourceName, true);
            Element root = (Element)xml.getRootPropertyNode();
            
            // The frequency is read only for the default-resource registration, and the static
            // block passes exactly that path.
            if(resourceName.equals("com/garrinix/properties/defaults/cache.xml")) {
	            String freqString = XMLUtil.getTextValue(root, "cacheProcessorFrequency");
	            int frequency;
	            try {
	            	frequency = Integer.parseInt(freqString);
	            } catch(Throwable t) {
	            	frequency = 30;
	            }
	            // Values below 1 are rejected as well as unparsable ones: "0" or "abc" give 30,
	            // "45" gives 45.
	            if(frequency < 1) {
	            	frequency = 30;
	            }
	            cacheProcessorFrequency = frequency;
            }
            
            List cacheNodes = XMLUtil.getListOfNodes(root, "cache");
            for(int i=0; i<cacheNodes.size(); i++) {
                Node cache = (Node)cacheNodes.get(i);
                register(cache);
            }
        } catch(Throwable e) {
            Debug.trace("Cache.java: unable to load " + resourceName + " because of " + e);
        }
        
        if (Debug.IsDebug()) {
            Debug.Trace("Cache details are " + mSettings);
        }
    }
    
    private static void register(Node cache) {

        String name;
        try {
            name = XMLUtil.getTextValue(cache, "name");
        } catch(SAXException sax) {
            name = null;
            Debug.trace(sax);
        }
        // Without a usable name there is no key to store under, so the element is skipped.
        if (name == null || name.trim().equals("")) {
        	Debug.trace("Cache: <name> value is missing.");
        	return;
        }
        
        String minCapacity = null;
        String maxCapacity = null;
        String maxAge = null;
        String type = null;
        try {
            minCapacity = XMLUtil.getTextValue(cache, "minCapacity");
            maxCapacity = XMLUtil.getTextValue(cache, "maxCapacity");
            maxAge = XMLUtil.getTextValue(cache, "maxAge");
            type = XMLUtil.getTextValue(cache, "type");
        } catch(SAXException readError) {
            Debug.trace("Cache: unable read cache properties for " + name + " because of " + readError);
        }
        
        CacheProperties props = null;
        try {
            props = new CacheProperties(minCapacity, maxCapacity, maxAge, type);
        } catch(NumberFormatException formatError) {
            Debug.trace("Cache: unable to read cache properties for " + name + " because of " + formatError);
        }
        
        // unreadable settings fall back to the defaults created in getProps
        if (props != null) {
            mSettings.put(name, props);
        }
    }

    /**
     * Helper class to store properties information for a single cache.
     */
    private static class CacheProperties {
    	
    	int minCapacity;
    	int maxCapacity;
    	int maxAgeInSeconds;
    	String type;
    	
    	/**
    	 * Defaults for caches absent from the file: 0 to 200 entries, 120 seconds, hash-map type.
    	 */
    	CacheProperties() {
            minCapacity        = 0;
            maxCapacity        = 200;
            maxAgeInSeconds    = 120;
            type               = HASHMAP;
    	}
    		
    	CacheProperties(String min, String max, String maxAge, String theType) throws NumberFormatException {

            if (min == null) {
                min = "0";
            }
            if (max == null) {
                max = "200";
            }
            if (maxAge == null) {
                maxAge = "120";
            }

    		minCapacity     = Integer.parseInt(min);
            maxCapacity     = Integer.parseInt(max);
            maxAgeInSeconds = Integer.parseInt(maxAge);
            type            = HASHMAP;
            if (theType != null) {
                // Normalised so " lru " becomes "LRU"; nothing limits the type to the two known
                // values.
                type = theType.toUpperCase().trim();
            }
    	}
    	
        public String toString() {
            return "CacheProperties: minCapacity = "+minCapacity+", maxCapacity = "+maxCapacity+", maxAgeInSeconds = "+maxAgeInSeconds;
        }
    }
    
    private static CacheProperties getProps(CacheableObjectIdentifier identifier) {
        String name = identifier.getName();
        // A miss creates and stores a default entry, so repeated lookups for the same name return
        // the same object.
        CacheProperties props = (CacheProperties)mSettings.get(name);
        if (props != null) {
        	return props;
        }
        
        props = new CacheProperties();
        mSettings.put(name, props);
        
        return props;
    }
    
    /*
     * Returns the minimum cache size.
     */
    public static int getMinCapacity(CacheableObjectIdentifier identifier) {
        CacheProperties props = getProps(identifier);
        return props.minCapacity;
    }

    /*
     * Returns the maximum cache size.
     */
    public static int getMaxCapacity(CacheableObjectIdentifier identifier) {
        CacheProperties props = getProps(identifier);
        return props.maxCapacity;
    }
    
    /*
     * Returns the maximum number of seconds that the object should be retained before being pulled from the cache.
     */
    public static int getMaxAgeInSeconds(CacheableObjectIdentifier identifier) {
        CacheProperties props = getProps(identifier);
    	return props.maxAgeInSeconds;
    }
    
    /*
     * Returns true if the cache should be implemented using an LRU cache.
     */
    public static boolean isLRU(CacheableObjectIdentifier identifier) {
        CacheProperties props = getProps(identifier);
    	// Any type other than LRU, including unrecognised ones, counts as not LRU.
    	return props.type.equalsIgnoreCase(LRU);
    }

    /**
     * At least 1; 30 unless cache.xml sets a valid value.
     */
    public static int getProcessorFrequency() {
    	return cacheProcessorFrequency;
    }

}
