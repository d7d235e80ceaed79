package com.garrinix.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This CustomizedResourceBundle class derives from ResourceBundle.
 *
 * It layers overrides on top of a base resource bundle: values from a
 * customized bundle are looked up first, then values from a verticalized
 * bundle, and finally the base bundle.
 *
 * Please note that the object our getObject() returns is
 * at the mercy of the underlying base ResourceBundle object. In short, it is
 * what ever the underlying object return is.
 *
 */
public class CustomizedResourceBundle  extends ResourceBundle {
    /**
     * Default constructor
     *
     */
    public CustomizedResourceBundle() {
    }

    /**
     * Constructor out of a single ResourceBundle object.
     *
     * @param 	other 	a reference to another ResourceBundle object.
     * 			if it happens to be a CustomizedResourceBundle instance,
     * 			we assume it is already calculated so we take over all
     * 			its properties.
     */
    public CustomizedResourceBundle(ResourceBundle other)
    {
        if (Debug.isDebug())
            Debug.trace("CustomizedResourceBundle() :: with 1 parameter:: ");

        if (other instanceof CustomizedResourceBundle)
        {
            if (Debug.isDebug())
                Debug.trace("CustomizedResourceBundle() :: other is instance of CustomizedResourceBundle ");

            // The maps are shared by reference with the other instance, not copied, so both
            // instances see the same override entries.
            mBaseBundle = ((CustomizedResourceBundle)other).mBaseBundle;
            mCustomizedValueMap = ((CustomizedResourceBundle)other).mCustomizedValueMap;
            mVerticalizedValueMap = ((CustomizedResourceBundle)other).mVerticalizedValueMap;
        }
        else
        {
            Debug.trace("CustomizedResourceBundle() :: ELSE of other is instance of CustomizedResourceBundle ");
            mBaseBundle = other;
            // With a null bundle the map holds every base key mapped to null, so every lookup
            // falls through to the base bundle.
            mCustomizedValueMap = computeCustomizedValueMap(null);
            mVerticalizedValueMap = computeVerticalizedValueMap(null);
        }
    }

    /**
     * Constructor out of two resource bundles.
     *
     * @param 	baseBundle 	a reference to the base ResourceBundle object.
     * @param 	customBundle a reference to the ResourceBundle object serving
     * 			as a resource of overrides of baseBundle
     */
    public CustomizedResourceBundle(ResourceBundle baseBundle, ResourceBundle customBundle)
    {
        if (Debug.isDebug())
            Debug.trace("CustomizedResourceBundle() :: with 2 parameter:: ");

        // The base bundle must be assigned before computeCustomizedValueMap runs, because that
        // method enumerates mBaseBundle's keys.
        mBaseBundle = baseBundle;
        // The verticalized map is left null here; handleGetObject checks for null before using it.
        mCustomizedValueMap = computeCustomizedValueMap(customBundle);
    }

    /**
     * Constructor out of Three resource bundles.
     *
     * @param 	baseBundle 	a reference to the base ResourceBundle object.
     * @param 	customBundle a reference to the ResourceBundle object serving
     * 			as a resource of overrides of baseBundle
     * @param	vertBundle a reference to the ResourceBundle object serving
     *                  as a resource of overrides of verticalized bundle.
     */
    public CustomizedResourceBundle(ResourceBundle baseBundle, ResourceBundle customBundle, ResourceBundle vertBundle)
    {
        if (Debug.isDebug())
            Debug.trace("CustomizedResourceBundle() :: with 3 parameter:: ");
        mBaseBundle = baseBundle;
        mCustomizedValueMap = computeCustomizedValueMap(customBundle);
        // Both maps repeat the base keys, and both need mBaseBundle already set.
        mVerticalizedValueMap = computeVerticalizedValueMap(vertBundle);
    }

    //---Overrides ResourceBundle
    public Locale getLocale()
    {
        return mBaseBundle.getLocale();
    }



    //---Overrides ResourceBundle
    protected Object handleGetObject(String key)
    {
        // 1. search for key in customized resource bundle first
        if (Debug.isDebug())
            Debug.trace("CustomizedResourceBundle.handleGetObject :: searching for key :: " +
                    key + " in customized resource bundle");
        // A null value means "no override for this key" (base keys are stored with null), so the
        // lookup moves on to the next layer.
        Object label = mCustomizedValueMap.get(key);
        if(label != null) {
            if (Debug.isDebug())
                Debug.trace("CustomizedResourceBundle.handleGetObject :: label found in customized bundle for key :: " +
                        key);
            return label;
        }
        // 2. search for key in verticalized resource bundle next
        if (Debug.isDebug())
            Debug.trace("CustomizedResourceBundle.handleGetObject :: searching for key :: " +
                    key + " in verticalized resource bundle");
        // Null when built with the two-argument constructor, in which case this layer is skipped.
        if(mVerticalizedValueMap != null)
        {
            label = mVerticalizedValueMap.get(key);
            if (label != null) {
                if (Debug.isDebug())
                    Debug.trace("CustomizedResourceBundle.handleGetObject :: label found in verticalized bundle for key :: " +
                            key);
                return label;
            }
        }

        // 3. search for key in base resource bundle next
        if (Debug.isDebug())
            Debug.trace("CustomizedResourceBundle.handleGetObject :: searching for key :: " +
                    key + " in base resource bundle");
        // ResourceBundle.getObject throws MissingResourceException when no bundle in the chain has
        // the key, so a key found in no layer raises that exception.
        label = mBaseBundle.getObject(key);
        if (label != null) {
            if (Debug.isDebug())
                Debug.trace("CustomizedResourceBundle.handleGetObject :: label for key :: " +
                        key + " found in base resource ");
        }
        else {
            if (Debug.isDebug())
                Debug.trace("CustomizedResourceBundle.handleGetObject :: label for key :: " +
                        key + " not found in any resource ");
        }
        return label;
    }


    //Overrides ResourceBundle
    public Enumeration getKeys()
    {
        // Enumerates base keys plus customized keys. Keys found only in the verticalized bundle
        // are not listed. HashMap order is unspecified.
        Iterator keyIter = mCustomizedValueMap.keySet().iterator();
        return (new EnumerationAdapter(keyIter));
    }


    /**
     * Gets the underlying base ResourceBundle object for a
     * CustomizedResourceBundle.
     *
     * @return	a reference back to ResourceBundle.
     */
    public ResourceBundle getBaseBundle()
    {
        return mBaseBundle;
    }


    /**
     * Sets the customized bundle to this CustomizedResourceBundle object to
     * let it take overrides of values from the customized.
     *<p>
     * <b>important</b>: This method should only be called when this class
     * is created, thus, this method is non-public.  This is <b>NOT</b> for
     * general use, but "same package" developers only.
     *
     *@param	customBundle	Set the customBundle if this is there.
     *                          Setting it with a null value disabled custom bundle.
     */
    void setCustomBundle( ResourceBundle customBundle )
    {
        // Enable/disable custom bundle
        mCustomizedValueMap = computeCustomizedValueMap(customBundle);
    }


    /**
     * Builds the key-to-override map. Example: base {a, b} and custom {b=X, c=Y} give {a=null,
     * b=X, c=Y}. Null custom values never replace the null placeholder.
     */
    private HashMap computeCustomizedValueMap(ResourceBundle customBundle)
    {
        HashMap map = new HashMap();

        // copy base keys into this new map first
        for (Enumeration e = mBaseBundle.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // Placeholder entries let getKeys report every base key even without an override.
            map.put(key, null);
        }

        // Check if we have a customBundle
        if ( customBundle != null) {
            for (Enumeration e = customBundle.getKeys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Object value = customBundle.getObject(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }


    /**
     * Same layout as the customized map. Its null placeholders are skipped by the null check in
     * handleGetObject.
     */
    private HashMap computeVerticalizedValueMap(ResourceBundle verticalBundle)
    {
        HashMap map = new HashMap();

        // copy base keys into this new map first
        for (Enumeration e = mBaseBundle.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            map.put(key, null);
        }

        // Check if we have a verticalBundle
        if ( verticalBundle != null) {
            for (Enumeration e = verticalBundle.getKeys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Object value = verticalBundle.getObject(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }


    /**
     * Adapts a java.util.Iterator to java.util.Enumeration.
     */
    class EnumerationAdapter implements Enumeration
    {
        /**
         * Wraps a HashMap key-set iterator, which is fail-fast if that map is modified while
         * enumerating.
         */
        EnumerationAdapter(Iterator iter)
        {
            mIter = iter;
        }


        public boolean hasMoreElements()
        {
            return mIter.hasNext();
        }


        public Object nextElement()
        {
            return mIter.next();
        }

        private Iterator mIter;
    }

    //---Instance data
    private ResourceBundle mBaseBundle;
    private HashMap mCustomizedValueMap = new HashMap();
    private HashMap mVerticalizedValueMap;
}
