package com.garrinix.jboss;

import com.garrinix.security.business.PrincipalManagerDelegate;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.callback.SecurityAssociationCallback;
import org.jboss.security.auth.spi.AbstractServerLoginModule;

/**
 * SabaRoleMapperLoginModule is an extension of an JBoss AbstractServerLoginModule.
 * It's used as part of a login stack to enable
 * mapping of Saba roles/key's to Group objects under the "Roles" key.  These roles
 * are then used for checking EJB authentication with JBoss.
 */
public class SabaRoleMapperLoginModule extends AbstractServerLoginModule
{
	/** The login identity
     */
    private Principal identity = null;
    /** The proof of login identity
     */
    private Object credential = null;
    /** The subject being authenticated
     */
    private Subject subject = null;
    private CallbackHandler handler = null ; 
    /** Flag enabling debug output
    */
   public boolean isDebug = false;
   
    /**
     * JBoss reads role checks from the "Roles" group and the caller principal from the
     * "CallerPrincipal" group; the names must match exactly.
     */
    private static final String kJBossRoles = "Roles";
    private static final String kJBossCallerPrincipal = "CallerPrincipal";
    
    /**
     * Initializes the login module
     * @param subject The configured subject
     * @param callbackHandler The callback handler
     * @param sharedState The state shared by other configured LoginModules
     * @param options The configuration options
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map sharedState, Map options)
    {
        // Base initialisation runs first; it stores the handler and options that login and commit
        // use.
        super.initialize(subject, callbackHandler, sharedState, options);
        String debug = (String) options.get("debug");
        // Debug output is on only when the "debug" option is "true", in any letter case.
        if (null != debug && debug.equalsIgnoreCase("true")) {
        	  isDebug = true;
        }
        
        if( isDebug ) System.out.println("SabaRoleMapperLoginModule: initialize");

       this.subject = subject;
        handler = callbackHandler;
   }

    /**
     * Checks that the caller's principal name maps to a Saba user name.
     * @return True if the principal name is a valid Saba principal, false otherwise
     * @throws LoginException
     */
    public boolean login() throws LoginException
    {
    	
        // Fills identity and credential before the name is read; a non-String credential is also
        // added to the subject here.
        setIdentityAndCredentials();
        String principalName = getIdentity().getName();
        // loginOk is the base-class flag that commit checks. It turns true only when the principal
        // lookup returns without an IllegalArgumentException.
        loginOk = false;
        boolean validSabaPrincipal = false;
        
		
	   if( principalName != null )
	   {
	   		PrincipalManagerDelegate mgr=new PrincipalManagerDelegate();
	   		String username = null;
	   		
	   		try
	   		{
				// The returned user name is unused; only a normal return matters. Any other
				// runtime exception propagates out of login.
				username = mgr.getUsernameFromPrincipal(principalName);
		   		validSabaPrincipal = true;		   		
                loginOk = true;                
	   		}
	   		catch(IllegalArgumentException iae)
	   		{
	   			validSabaPrincipal = false;	
	   		}
	   }
		
	   if( isDebug && !validSabaPrincipal )
	   {
	   		System.out.println("SabaRoleMapperLoginModule: " + principalName + " is not a valid saba principal name or role");
	   }
	   
	   
        if( isDebug )
        {            
            if( loginOk )
            	System.out.println("SabaRoleMapperLoginModule succeeded for user: " + principalName);
            else
            {            	
            	System.out.println("SabaRoleMapperLoginModule failed for " + principalName);
            }
            
        }
        return loginOk;
    }

    /**
     * Commits through the super class, then removes the non-String credential.
     * @return true always.
     * @throws LoginException if something goes wrong in the super() call.
     * @see org.jboss.security.auth.spi.AbstractServerLoginModule#commit()
     */
    public boolean commit() throws LoginException
    {
        // The base commit adds the identity and the groups from getRoleSets to the subject. Its
        // result is ignored, so this always returns true.
        super.commit();
        removeCredential();
        return true;
    }
   
    /**
     * Remove the shared credentials if they are not String(s)
     */
    public boolean abort() throws LoginException
    {
        // Removing here undoes the addition made in setIdentityAndCredentials, so an aborted login
        // does not leave the credential in the subject.
        super.abort();
        removeCredential();
        return true;
    }
    
    public boolean logout() throws LoginException
    {
        // The same removal on logout keeps a finished session's credential out of the subject.
        super.logout();
        removeCredential ();
        return true;
    }

    /**
     * Set the identity and credential fields from a
     * org.jboss.security.SecurityAssociationCallback
     */
    private void setIdentityAndCredentials()
    {
        SecurityAssociationCallback info = new SecurityAssociationCallback();
        try
        {
            // Callback failures are only printed; identity and credential then take whatever the
            // callback object holds.
            callbackHandler.handle(new Callback[]{info});
        }
        catch(IOException e)
        {
            e.printStackTrace(System.out);
        }
        catch(UnsupportedCallbackException e)
        {
            e.printStackTrace(System.out);
        }

        identity = info.getPrincipal();
        credential = info.getCredential();
        // String credentials, such as passwords, stay out of the subject; other kinds are added
        // here and later removed by removeCredential.
        if( credential != null && credential instanceof String == false )
        {
            // Store non-String credentials in the subject
            subject.getPrivateCredentials().add(credential);
        }
    }

    /**
     * Remove the shared credentials if they are not String(s)
     */
    private void removeCredential()
    {
    	if( credential != null && credential instanceof String == false )
    	{
    		subject.getPrivateCredentials().remove(credential);
    	}
    }

    /** 
     * Get's the Principal associated with the SecurityAssociationCallback. 
     */
    protected Principal getIdentity()
    {
        return identity;
    }

    /**
     * Converts from Saba Group's to JBoss Group's using the "Roles" key.
     * @return Group[] containing the sets of roles.
     * @throws LoginException LoginException
     */
    protected Group[] getRoleSets () throws LoginException {
	   	// Index 0 holds the roles and index 1 the caller principal; both groups are returned for
	   	// the base commit to add.
	   	Group[] groups = new Group[2];
		groups[0] = new SimpleGroup(kJBossRoles);
		groups[1] = new SimpleGroup(kJBossCallerPrincipal);

		String principalName = getIdentity().getName();
		PrincipalManagerDelegate mgr=new PrincipalManagerDelegate();
		
		// The principal name is resolved again here, after the lookup already done in login.
		String[] roles = mgr.authorizedRoles(mgr.getUsernameFromPrincipal(principalName));
		
    	// An empty role array gives an empty Roles group, not an error.
    	for(int i=0; i<roles.length; i++)
    	{
    		groups[0].addMember(new SimplePrincipal(roles[i]));
    	}
    	
		groups[1].addMember(new SimplePrincipal(principalName));
    	
		if( isDebug )
		{
			System.out.print("SabaRoleMapperLoginModule: getRoleSets() for " + principalName + " returned ");
			if(roles.length == 0)System.out.println("no roles");
			else
			{
				for(int i=0; i<roles.length; i++)
				{
					System.out.print(roles[i] + " ");
				}
				System.out.println();
			}
		}
		return groups;
    }
}
