/*
 * Acts as a JAAS login module that grants WebLogic user and group principals from a name obtained
 * through the callback handler, asking for a password as well unless identity assertion is
 * enabled. login decides the outcome and collects principals in principalsForSubject. If the name
 * is a known J2EE role and identity assertion is on, the name becomes a single group. Otherwise
 * the name is converted to a username, and a user principal plus one group per authorized role are
 * collected. commit copies the collected principals into the subject, and abort or logout remove
 * them again, so initialize must run first and login before commit.
 */
package com.garrinix.weblogic;

import com.garrinix.security.business.PrincipalManagerDelegate;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/*
 * This LoginModule performs only authorization.
 * It maps the identity of the principal to WebLogic user and group principals.
 */
public final class SabaRoleMapperLoginModule implements LoginModule {

    private Subject subject;
	/**
	 * The CallbackHandler used to get the basic security info (user & password).
	 */
	private CallbackHandler callbackHandler;
 
    /**
     * True if only the principal name is asserted, without a password.
     */
	private boolean isIdentityAssertion;
    private boolean isDebug = false;
    private boolean loginSucceeded;
    private boolean principalsInSubject; // true if principals have been added to the subject

    /**
     * Filled by login through addUser and addGroup; commit adds the whole set to the subject and
     * abort or logout remove the same set, so all three phases share it.
     */
    private Vector principalsForSubject = new Vector();

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.subject = subject;
		this.callbackHandler = callbackHandler;

        // A missing option yields null, and "true".equalsIgnoreCase(null) is false, so the default
        // is password mode; a non-String option value would throw ClassCastException here.
        isIdentityAssertion = "true".equalsIgnoreCase((String)options.get("IdentityAssertion")) ? true : false;
                
        String debugOption = (String) options.get("debug");
        if ( debugOption != null && debugOption.equalsIgnoreCase("true") ) {
            isDebug = true;
        }
        log("initialize");
    }   


    protected void log(String value) {
        if ( isDebug ) {
            System.out.println(getClass().getName() + ":" + value);
        }
    }

    public boolean login() throws LoginException {
        if ( isDebug ) {
            log("login");
        }
        //
        // prompt for a username and password
        //
        Callback[] callbacks = getCallbacks();

        // Throws LoginException when the handler leaves the name unset, so login stops before any
        // principal is collected.
        String principalName = getPrincipalName(callbacks);

        // Starts empty so the debug listing below prints nothing on the role path, where the
        // single group is added directly rather than through this array.
        String[] groups = new String[]{};

        // Reset on each call so that commit reflects only the latest login attempt.
        loginSucceeded = false;

        if ( principalName != null ) {
			PrincipalManagerDelegate mgr = new PrincipalManagerDelegate();
			//if the job role exists in the list of all job roles then we have already 
			//authorized at a saba sub component level.
			if (  PrincipalManagerDelegate.getAllJ2EERoles().contains(principalName) && isIdentityAssertion ) {
                // The role name is added as a group with no user principal, because the asserted
                // identity is a role rather than a person.
                addGroup(principalName);
                loginSucceeded = true;
            }
            else { //Authorize at Portal and Hub level
                //check if the identity of the user is a valid saba user
                //test the form of the principal name
                //This is the only way that we know that this is a saba name
                boolean validSabaPrincipal = true;
                String userName = null;
                try {
                    // A name not in the expected principal form throws IllegalArgumentException,
                    // which is the only test used to reject it.
                    userName = PrincipalManagerDelegate.getUsernameFromPrincipal(principalName);
                }
                catch ( IllegalArgumentException iae ) {
                    validSabaPrincipal = false;
                }

                if ( validSabaPrincipal ) {
                    //Add the groups that the user is authorized for
                    groups = mgr.authorizedRoles(userName);

                    // A valid principal with zero authorized roles leaves loginSucceeded false and
                    // collects nothing, so commit later adds no principals.
                    if ( groups.length > 0 ) {
                        addUser(principalName);
                        addGroups(groups);
                        loginSucceeded = true;
                    }
                }
                else {
                    if ( isDebug ) {
                        log(principalName + " is not a valid saba principal name or role");
                    }
                    loginSucceeded = false;
                }
            }
        }

        if ( isDebug ) {
            if ( loginSucceeded ) {
                log(" added these roles for user: " + principalName);
                for (int i=0;i<groups.length;i++)
                    System.out.println(" " + groups[i]);
            }
            else {
                log("login method failed for " + principalName);
            }
        }

        return loginSucceeded;
    }

    private void addUser(String principalName) {
        principalsForSubject.add(new WLSUserImpl(principalName));
    }

    private void addGroup(String groupName) {
        principalsForSubject.add(new WLSGroupImpl(groupName));
    }
    
    private void addGroups(String[] groups) {
        for(int i=0; i < groups.length; i++ ) {
            addGroup(groups[i]);
        }
    }

    public boolean commit() throws LoginException  {
        if ( isDebug ){
            System.out.println("SabaRoleMapperLoginModule.commit");
        }

        // Returning false when login failed tells the login context to ignore this module for the
        // attempt.
        if ( loginSucceeded ) {
            subject.getPrincipals().addAll(principalsForSubject);

            principalsInSubject = true;

            return true;
        }
        else {
            return false;
        }
    }

    public boolean abort() throws LoginException {
        if ( isDebug ) {
            System.out.println("SabaRoleMapperLoginModule.abort");
        }
        
        // The flag ensures only principals that commit actually added are removed; the method
        // returns true either way.
        if ( principalsInSubject ) {                
            subject.getPrincipals().removeAll(principalsForSubject);
            principalsInSubject = false;
        }

        return true;
    }

    public boolean logout() throws LoginException {
        if ( isDebug ) {
            System.out.println("SabaRoleMapperLoginModule.logout");
        }

        if ( principalsInSubject ) {
            subject.getPrincipals().removeAll(principalsForSubject);
            principalsInSubject = false;
        }

        return true;
    }

	/**
	 * Index 0 is always the NameCallback, which getPrincipalName relies on; in password mode index
	 * 1 holds the PasswordCallback, so the handler must support both types or an
	 * UnsupportedCallbackException becomes a LoginException.
	 */
	private Callback[] getCallbacks() throws LoginException {
        if (callbackHandler == null) {
            throw new LoginException("No CallbackHandler Specified");
        }

        Callback[] callbacks;

        if ( isIdentityAssertion ) {
            callbacks = new Callback[1];
        }
        else {
            callbacks = new Callback[2];
            callbacks[1] = new PasswordCallback("password: ", false);
        }

        callbacks[0] = new NameCallback("username: ");

        try {
            callbackHandler.handle(callbacks);
        }
        catch (IOException e) {
            throw new LoginException(e.toString());
        }
        catch (UnsupportedCallbackException e) {
            // The message includes the rejected callback so the unsupported type can be
            // identified.
            throw new LoginException(e.toString() + " " + e.getCallback().toString());
        }
		
        return callbacks;
    }

    private String getPrincipalName(Callback[] callbacks) throws LoginException {
        //Kludge a userName into existence
        String userName = ((NameCallback)callbacks[0]).getName();
        if ( userName == null ) {
            throw new LoginException("Principal Name not supplied.");
        }

        if (isDebug)
            System.out.println("SabaRoleMapperLoginModule: Princiapl Name = "+userName);
        return userName;
	}

    /**
     * A null principal adds nothing; otherwise one group principal is collected per authorized
     * role, with no user principal.
     */
    private void addGroupsForSubject(String principal) {
        if ( principal == null ) {
            return;
        }

        PrincipalManagerDelegate mgr = new PrincipalManagerDelegate();

        //Add the groups that the user is authorized for
        String[] groups = mgr.authorizedRoles(PrincipalManagerDelegate.getUsernameFromPrincipal(principal));

        for(int i=0; i < groups.length; i++ ) {
            principalsForSubject.add(new WLSGroupImpl(groups[i]));
        }
    }

	/**
	 * Reads the password from index 1, so it works only with the two-element array built in
	 * password mode. The callback's copy is cleared before the check, and a null or zero-length
	 * password is rejected with LoginException.
	 */
	private String getPasswordHave(String userName, Callback[] callbacks) throws LoginException 
    {
		PasswordCallback passwordCallback = (PasswordCallback)callbacks[1];
		char[] password = passwordCallback.getPassword();
		passwordCallback.clearPassword();

		if ( (password == null) || (password.length < 1) )
	    	throw new LoginException("Authentication Failed: User "+userName+".  Password not supplied");

        String passwordHave = new String(password);
		if ( isDebug ) {
            System.out.println("\tpasswordHave\t= <supplied>");
        }
		return passwordHave;
    }

}
