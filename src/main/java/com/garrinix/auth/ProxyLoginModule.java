package com.garrinix.auth;

import com.garrinix.properties.Security;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 *
 * This class implements a Login Module that delegates all methods to 
 * the Login Module Class named by Security.getLoginModuleClassName().
 * 
 * Set the "debug" option to "true" to enable debugging output.
 * 
 */
public class ProxyLoginModule implements LoginModule {

    private LoginModule mLoginModule;
    private boolean mDebug = false;
    
    private static String mLoginModuleClassName;
    private static Class mLoginModuleClass = SabaLoginModule.class;

    private static final PrivilegedAction getCtxClassLoader =
        new PrivilegedAction() {
            public Object run() {
                return Thread.currentThread().getContextClassLoader();
            }
        };

    // ----------------------------------------------------------------------
    // Login Module Methods
    // ----------------------------------------------------------------------

    /**
     *   Initialize this Login Module based on values in options.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
        Map sharedState, Map options) {

        String debugOn = (String) options.get("debug");
        if (debugOn != null && debugOn.equalsIgnoreCase("true")) {
            mDebug = true;
        }

        if (mLoginModule == null) {
            instantiateLoginModule();
        }

        // login() reports the failure if the module could not be loaded
        if (mLoginModule != null) {
            mLoginModule.initialize(subject, callbackHandler, sharedState, options);
        }
    }

    /**
     *   Perform authentication by delegating to the proxied login module.
     */
    public boolean login() throws LoginException {
        if (mLoginModule != null) {
            return mLoginModule.login();
        }
        else {
            throw new LoginException("Unable to proxy Login Module '" + mLoginModuleClassName + "'");
        }
    }

    /**
     *   This method is called if the LoginContext's 
     *   overall authentication succeeded
     *   (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL LoginModules
     *   succeeded).
     */
    public boolean commit() throws LoginException {
        if (mLoginModule != null) {
            return mLoginModule.commit();
        }
        else {
            return false;
        }
    }

    /**
     *   This method is called if the LoginContext's 
     *   overall authentication failed.
     */
    public boolean abort() throws LoginException {
        if (mLoginModule != null) {
            return mLoginModule.abort();
        }
        else {
            return false;
        }
    }

    /**
     *   Logout the user.
     */
    public boolean logout() throws LoginException {
        if (mLoginModule != null) {
            return mLoginModule.logout();
        }
        else {
            return false;
        }
    }

    // ----------------------------------------------------------------------
    // Miscellaneous methods
    // ----------------------------------------------------------------------

    /*
     * This method instantiates the appropriate LoginModule.
     */
    private void instantiateLoginModule() {

        mLoginModuleClassName = Security.getLoginModuleClassName();

        // The named login module is loaded using the context ClassLoader.
        // If there is none, it is loaded by the loader that loaded
        // ProxyLoginModule (which implements javax.security.auth.spi.LoginModule,
        // and thus will be loaded by the extensions classloader)
        
        ClassLoader loader 
            = (ClassLoader) AccessController.doPrivileged( getCtxClassLoader );
        if (mDebug) {
            if (loader != null) {
                debug( "Using the current thread class loader to load login module" );
            }
            else {
                debug( "Using the class loader that loads the JAAS extension to load login module" );
            }
        }

        try {
            if (loader != null) {
                Class theClass = loader.loadClass( mLoginModuleClassName );
                mLoginModule = (LoginModule) theClass.newInstance();
            }
            else {
                mLoginModule = (LoginModule) Class.
                                                forName(mLoginModuleClassName).
                                                newInstance();
            }
        }
        catch (Throwable t) {
            debug("Unable to load '" + mLoginModuleClassName + "'" + 
                    " because of " + t.toString());
            t.printStackTrace();
        }
    } // instantiateLoginModule

    /*
     * Prints out debugging messages.
     */
    private void debug(String msg) {
        if (mDebug) {
            System.out.println("ProxyLoginModule: "+msg);
        }
    } // debug

} // ProxyLoginModule
