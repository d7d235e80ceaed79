package com.garrinix.websphere;

import com.ibm.ws.security.common.auth.WSPrincipalImpl;
import com.garrinix.security.business.PrincipalManagerDelegate;
import com.garrinix.util.Debug;

import java.util.ArrayList;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Login module used by Websphere to determine a user's roles.  This class gets
 * the list of roles the user programatically (at login time) by accessing
 * roles in the Saba UI database.
 * 
 */
public class SabaRoleMapperLoginModule implements LoginModule {
    private Subject subject = null;
    private CallbackHandler callbackHandler = null;
    private boolean succeeded = false;
    private ArrayList groups = null;
    
    /** Stores the subject and callback handler */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map sharedState, Map options) {

        this.subject = subject;
        this.callbackHandler = callbackHandler;
        
    }

    /** Called by Websphere to log in the user... in this case retrieve their roles */
    public boolean login() throws LoginException {
        try {
        
            // cleanup removes only the roles this module added; other modules' principals stay.
            // It needs the Subject set by initialize first.
            this.cleanup();
            
            if (Debug.isDebug()) Debug.trace("SabaRoleMapperLoginModule: login() called...");
            
            Callback[] callbacks = new Callback[1];
            callbacks[0] = new NameCallback("Username: ");
            String principalName = null;

            try {
                this.callbackHandler.handle(callbacks);
                principalName = ((NameCallback)callbacks[0]).getName();
            } catch (Exception e) {
                // Any failure in the callback handler is reported as a LoginException carrying the
                // original exception's text.
                throw new LoginException(e.toString());
            }
            
            if (Debug.isDebug()) Debug.trace("SabaRoleMapperLoginModule: principal Name="+principalName);
            
            String username = null;
            // An IllegalArgumentException means the name is not a Saba principal, so the login
            // fails instead of proceeding with no user.
            try {
                username = PrincipalManagerDelegate.getUsernameFromPrincipal(principalName);
            } catch (IllegalArgumentException notASabaPrincipal) {
                throw new FailedLoginException();
            }
            
            PrincipalManagerDelegate mgr = new PrincipalManagerDelegate();
            String[] roles = mgr.authorizedRoles(username);
            
            // An empty role array still counts as a successful login, with no role principals
            // added.
            this.groups = new ArrayList();
            for (int i = 0; i < roles.length; i++) {
                this.groups.add(new WSPrincipalImpl(roles[i]));
            }
            
            // This flag is the only thing that lets commit add the roles to the Subject.
            this.succeeded = true;
            return this.succeeded;
        
        } catch (LoginException le) {
            // Only LoginExceptions are traced here; runtime exceptions from the role lookup pass
            // up without tracing.
            Debug.trace(le);
            throw le;
        }
    }

    /** Called by Websphere after successful login. */
    public boolean commit() throws LoginException {
        // commit returns true even when login did not succeed; it just adds nothing in that case.
        if (this.succeeded == true) {
            Debug.trace("SabaRoleMapperLoginModule: attempting to commit...");
            
            /*********** THIS IS WHERE WE ADD THE USER / ROLES *****************/

            // put the role principals into the Subject
            this.subject.getPrincipals().addAll(this.groups);
            
            Debug.trace("SabaRoleMapperLoginModule: commit succeded.");
        }
        return true;
    }

    /** Called by Websphere if login succeeds but something else fails */
    public boolean abort() throws LoginException {
        this.cleanup();
        return true;
    }

    /** Log the user out.  Cleans up. */
    public boolean logout() throws LoginException {
        this.cleanup();
        return true;
    }

    /** Clean up and reset object state. */
    protected void cleanup() throws LoginException {
        this.succeeded = false;
        Debug.trace("SabaRoleMapperLoginModule: cleanup.");
        
        if (this.groups != null) {
            this.subject.getPrincipals().removeAll(this.groups);
        }
        this.groups = null;
    }
}
