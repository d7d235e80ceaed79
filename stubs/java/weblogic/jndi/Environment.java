/*
 * Stand-in for the WebLogic server's JNDI environment: WebLogic is a host that cannot be had here.
 * It holds the settings of a client login and opens a plain JNDI InitialContext with them.
 */
package weblogic.jndi;

import java.security.Principal;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import weblogic.security.principal.WLSUserImpl;

public class Environment {

    private final Hashtable<String, Object> env = new Hashtable<String, Object>();

    public void setInitialContextFactory(String factory) {
        set(Context.INITIAL_CONTEXT_FACTORY, factory);
    }

    public void setProviderUrl(String url) {
        set(Context.PROVIDER_URL, url);
    }

    public void setSecurityPrincipal(String principal) {
        set(Context.SECURITY_PRINCIPAL, principal);
    }

    public void setSecurityCredentials(Object credentials) {
        set(Context.SECURITY_CREDENTIALS, credentials);
    }

    public String getSecurityPrincipal() {
        return (String) env.get(Context.SECURITY_PRINCIPAL);
    }

    public Object getSecurityCredentials() {
        return env.get(Context.SECURITY_CREDENTIALS);
    }

    public Principal getSecurityUser() {
        return new WLSUserImpl(getSecurityPrincipal());
    }

    public Context getInitialContext() throws NamingException {
        return new InitialContext(env);
    }

    private void set(String key, Object value) {
        if (value == null) {
            env.remove(key);
        } else {
            env.put(key, value);
        }
    }
}
