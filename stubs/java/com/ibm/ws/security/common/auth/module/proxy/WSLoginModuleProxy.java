/*
 * Stand-in for the WebSphere server's login module proxy: WebSphere is a host that cannot be had here.
 * It loads the login module named by the option "delegate" and passes every call on to it.
 */
package com.ibm.ws.security.common.auth.module.proxy;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class WSLoginModuleProxy implements LoginModule {

    private LoginModule delegate;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
        try {
            delegate = (LoginModule) Class.forName((String) options.get("delegate")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load the delegate login module " + options.get("delegate"), e);
        }
        delegate.initialize(subject, callbackHandler, sharedState, options);
    }

    public boolean login() throws LoginException {
        return delegate.login();
    }

    public boolean commit() throws LoginException {
        return delegate.commit();
    }

    public boolean abort() throws LoginException {
        return delegate.abort();
    }

    public boolean logout() throws LoginException {
        return delegate.logout();
    }
}
