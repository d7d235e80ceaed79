package com.garrinix.weblogic;

import com.garrinix.auth.common.AbstractLoginModule;

import java.io.IOException;
import java.util.Map;

import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import weblogic.jndi.Environment;
import weblogic.security.auth.Authenticate;

public class SabaClientLoginModule extends AbstractLoginModule
{
   private String url = null;
   private String factory = null;

  public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
    super.initialize(subject,callbackHandler,sharedState,options);

    //Might want to check if these are set on the command line or match with the environment
    url = System.getProperty("weblogic.security.jaas.ServerURL");
    // Both values are null when the system properties are unset.
    factory = System.getProperty("java.naming.factory.initial");
  }

  /**
   * Authenticates the user against the WebLogic server and obtains a JNDI context.
   * A rejected login is reported as a FailedLoginException.
   */
	protected void authenticate(String username, String password) throws FailedLoginException,LoginException
	{
    Environment env = new Environment();
    env.setInitialContextFactory(factory);
    env.setProviderUrl(url);
    env.setSecurityPrincipal(username);
    env.setSecurityCredentials(password);
    try {
      // Authenticates against the server and fills the subject; getInitialContext then checks that
      // a JNDI context can be obtained.
      Authenticate.authenticate(env,subject);
      env.getInitialContext();
    } catch ( LoginException le) {
        // A rejected login becomes FailedLoginException, so callers can tell bad credentials apart
        // from I/O and naming errors, which become plain LoginException.
        throw new FailedLoginException(le.toString());
    } catch ( IOException ioe ) {
	      throw new LoginException("Problem authenticating with weblogic:\n" + ioe.toString());
    } catch ( NamingException ne) {
	      throw new LoginException("Problem obtaining JNDI context:\n"+ne.toString());
    }

    if (debug) {
			System.out.println("SabaClientLoginModule: authenticated security user = "+env.getSecurityUser().getName());
    }
	}
}
