/*
 * A static wrapper that encrypts and decrypts property values through an IEncryptPlugin loaded by
 * class name. The static initializer runs once, when the class is first used: it loads the plugin
 * class, creates an instance and picks the secret key. Each encrypt and decrypt call then passes
 * that same key to the plugin.
 */
package com.garrinix.security;

import com.garrinix.encrypt.IEncryptPlugin;
import com.garrinix.exception.SabaException;
import com.garrinix.util.Debug;

public class SabaPropertyEncryption {

    private static IEncryptPlugin mPlugin = null;
    
    private static String mSecretKey;
    
    private static final String kPluginClassName = "com.garrinix.encrypt.business.SabaAESEncryptionPlugin";
    
    private static final String kCmdPropertySecretKey = "com.garrinix.encrypt.PropertySecretKey";
    
    private static final String kDefaultPropertySecretKey ="PLACEHOLDER_KEY_";
    
    static {
        Class pluginClass = null;
        try { 
            pluginClass = Class.forName (kPluginClassName);
        } catch ( Exception e ) {
            if (Debug.IsDebug()) { Debug.Trace( e ); }
            // This fallback uses the context loader of whichever thread triggers class
            // initialization, which can see classes that this class's own loader cannot.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                pluginClass = loader.loadClass(kPluginClassName);
            } catch( Exception e1 ) {
                if (Debug.IsDebug()) { Debug.Trace( e1 ); }
            }
        }        
        if (Debug.IsDebug()) { Debug.Trace( "The encryption plugin class is " + pluginClass ); }
        // If neither load worked, pluginClass is null, and the exception thrown here is only
        // traced, so mPlugin keeps its null.
        try {
            mPlugin = (IEncryptPlugin) pluginClass.newInstance();
        } catch ( Exception e ) {
            if (Debug.IsDebug()) { Debug.Trace( e ); }
        }
        
        // The key comes from a system property, and a missing or blank value falls back to
        // kDefaultPropertySecretKey. It is read only once, so later changes to the property have
        // no effect.
        mSecretKey = System.getProperty(kCmdPropertySecretKey);
        if(mSecretKey == null || mSecretKey.trim().equals("")){
            mSecretKey = kDefaultPropertySecretKey;            
        }
    }
    
    public static String encrypt( byte[] input) throws SabaException {
        
        return mPlugin.encrypt(mSecretKey,input); 

    }
    
    public static String decrypt( String input) throws SabaException {
        
        return mPlugin.decrypt(mSecretKey, input);  

    }
    
    public static String decrypt( String input, String encoding) throws SabaException {
        
        return mPlugin.decrypt(mSecretKey, input, encoding);  

    }
}
