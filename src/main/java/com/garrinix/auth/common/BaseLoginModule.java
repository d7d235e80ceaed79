package com.garrinix.auth.common;

import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.finder.SecurityFinder;
import com.garrinix.msg.BaseMessage;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.properties.Security;
import com.garrinix.security.SabaCertificateException;
import com.garrinix.security.business.CertificateData;
import com.garrinix.security.business.PrincipalManagerDelegate;
import com.garrinix.util.BaseDataBaseUtil;
import com.garrinix.util.Debug;
import com.garrinix.util.LocaleUtilBase;
import com.garrinix.web.desktop.Desktop;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/*<pre>
	<b>initialize method </b>
	Stores the Subject, the CallbackHandler, the shared state and the
	options passed to the LoginModule.

	<b>login method </b>
	Obtains the user name and password through the CallbackHandler,
	determines the site, the certificate and the locale, verifies that
	a proxy login is allowed and then lets the subclass verify the user.
	Returns true if authenticated, throws LoginException otherwise.

	<b>commit method </b>
	@return true if login succeeded

	<b>abort method </b>
	@return true (always)

	<b>logout method </b>
	Does nothing.
	@return true (always)

@see     javax.security.auth.spi.LoginModule
*/

public abstract class BaseLoginModule implements LoginModule{
	/*
		Flag which tells whether the LoginModule is successful or not
   	 */
	protected boolean mLoginSucceeded=false;
	/**
	 * the Subject to be authenticated.
	 */
	protected Subject mSubject;
	/**
	 * the CallbackHandler for this LoginModule.
	 * LoginModule uses the handler to communicate
	 * with the user
	 */
	protected CallbackHandler mCallbackHandler;
	/**
	 * State shared with other configured LoginModules.
	 */
	protected Map mSharedState;
	/**
	 * Options specified in the login configuration for this particular LoginModule
   	 */
	protected Map mOptions;
	/**
	 * Called after the LoginModule is instantiated.
	 *
	 * @param subject the Subject
	 * @param callbackHandler the CallbackHandler for this LoginModule.
	 *        The callbackHandler uses this to communicate with the user
	 * @param sharedState the state shared with other configured LoginModules
	 * @param options options specified in the login configuration for this LoginModule

	 */
	public void initialize(
		Subject subject,
		CallbackHandler callbackHandler,
		Map sharedState,
		Map options) {

		mSubject = subject;
		mCallbackHandler = callbackHandler;
		mSharedState = sharedState;
		mOptions = options;
		mModuleName = this.getClass().getName();
	} // end method initialize

	protected String getUserName() {
		return mUserName;
	}
	
	protected Desktop getDesktop() {
		return mDesktop;
	}
		
	protected String getSiteName() {
		return mSiteName;
	}

	protected String getUserPassword() {
		return mPassword;
	}

	protected Locale getUserLocale() {
		return mUserLocale;
	}
	
	public Object getCertificate() {
		return mCertificate;
	}
	
	private String mUserName=null;
	private String mPassword=null;
	private Object mCertificate = null;
	private Desktop mDesktop = null;
	private Locale mUserLocale=null;
	private String  mSiteName=null;
	private String mModuleName;
	private static final String kProxyValidatedKey = "com.garrinix.auth.common.BaseLogin.ProxyValidated";
	private static final String kLocaleKey = "com.garrinix.auth.common.BaseLogin.Locale";
	private static final String kCertificateObjectKey = "com.garrinix.auth.common.BaseLogin.CertificateObject";
	private static final String kContainsCertificateKey = "com.garrinix.auth.common.BaseLogin.ContainsCertificate";
	// Perform common tasks like getting user and password

	private String[] getUsernameAndPassword() throws LoginException {
		String[] info = new String[] {null, null};
		if ( mCallbackHandler == null )
		{
			throw new LoginException("Error: no CallbackHandler available " +
				"to garner authentication information from the user");
		}
		// Setup the callbacks we wish to have the CallbackHandler perform
		NameCallback nc = new NameCallback("User name: ", "guest");
		PasswordCallback pc = new PasswordCallback("Password: ", false);
		Callback[] callbacks = new Callback[] { nc, pc };
		String username = null;
		String password = null;

		try {
			// Ask the CallbackHandler to populate the username and password for us
			mCallbackHandler.handle(callbacks);

				// Retrieve the user name.
				username = nc.getName();

				char[] tmpPassword = pc.getPassword();

				if (tmpPassword != null)
				{
					// Copy the password, then clear it from the callback.

					char[] credential = new char[tmpPassword.length];
					System.arraycopy(tmpPassword, 0, credential, 0, tmpPassword.length);
					pc.clearPassword();
					password = new String(credential);
				} // end if

		} // end try
		catch (IOException ioe) {
			throw new LoginException(ioe.toString());
		}
		catch (UnsupportedCallbackException uce) {
			throw new LoginException("CallbackHandler does not support: " + uce.getCallback());
		}

		info[0] = username;
		info[1] = password;
		return info;
	} // end method getUsernameAndPassword

	/**
	 * The first step of the authentication process.
	 * The login method asks the CallbackHandler for the username
	 * and password, determines the site, certificate and locale,
	 * checks that a proxy login is allowed and lets the subclass
	 * verify the user.
	 * @return true if authentication succeeds

	 */
	public boolean login() throws LoginException {  
		if (Debug.IsDebug())
			{
				Debug.Trace("AUTHENTICATION:login called on " + getClass().getName());
			}
		// init the login state
		mLoginSucceeded = false;
		String[] info = getUsernameAndPassword();
		String principalName=info[0];
		try{
			mUserName = PrincipalManagerDelegate.getUsernameFromPrincipal(principalName);
		}catch(IllegalArgumentException iae){
			throw new FailedLoginException();
		}
						
		mPassword=info[1];
		mSiteName=PrincipalManagerDelegate.getSiteFromName(principalName);

		// Determine the certificate once and share it with the other
		// LoginModules through the shared state.
		if ( ! mSharedState.containsKey(kContainsCertificateKey) )
		{
			try
			{
				mCertificate = CertificateData.getFromPassword(mPassword);
			}
			catch (SabaCertificateException sse)
			{
				mCertificate = null;
			} // end catch

			if (mCertificate == null)
			{
				// Certificate not present
				mSharedState.put(kContainsCertificateKey, Boolean.FALSE);
			}
			else
			{
				mSharedState.put(kContainsCertificateKey, Boolean.TRUE);
				mSharedState.put( kCertificateObjectKey, mCertificate );
			}
		}
		else
		{
		  	if (mSharedState.get(kContainsCertificateKey).equals(Boolean.TRUE) )
				mCertificate = mSharedState.get( kCertificateObjectKey );
			else
				mCertificate = null;
		}
		
		// Need to determine the user's locale since all the exceptions and
		// messages need to be returned to the user in their locale

		// first use the locale already stored in the shared state
		 mUserLocale = getLocale();
		
		if (mUserLocale == null) {
			// if it's not there we try to determine it from the username.
			if (Security.useCompositePrincipalName()) {
				String localeString = PrincipalManagerDelegate.getJavaLocaleFromName(principalName);
				mUserLocale = LocaleUtilBase.getLocale(localeString);
			}

			// if that doesn't work then we default to US
			if (mUserLocale == null) {
				if (Debug.isDebug())
					Debug.Trace("BaseLoginModule.initialize: defaulting locale to Locale.US.");
				mUserLocale = Locale.US;
			}
			setLocale(mUserLocale);
		}

		// now verify that the person being logged in can proxy the principal
		Connection con = null;
		PreparedStatement sqlStmt = null;
		try {
			String proxyUser = PrincipalManagerDelegate.getUsernameFromPrincipal(PrincipalManagerDelegate.getSimplifiedPrincipalName(principalName));
			if (!mUserName.equalsIgnoreCase(proxyUser) && (mSharedState.get(kProxyValidatedKey) == null)) {
				con = getConnection(getSiteName());
				String sql = BaseMessage.RetrieveMessage(con, SecurityFinder.kProxyVerificationID.getMesgId(),
					SecurityFinder.kProxyVerificationID.getMesgType());
				Object[] bindArray = new Object[] {proxyUser, mUserName};
				sqlStmt = BaseDataBaseUtil.prepareDoubleStatement(con, sql, bindArray);
				ResultSet rSet = sqlStmt.executeQuery();
				if (rSet.next()) {
					if (rSet.getInt(1) == 0) {
						throw new FailedLoginException("You don't have access to proxy login");
					}
				}
				mSharedState.put(kProxyValidatedKey, Boolean.TRUE);
			}
		} catch (SQLException sqe) {
			if (Debug.isDebug()) Debug.trace(sqe);
			throw new LoginException("Failed to verify the proxy check. Exception is "+sqe.getMessage());
		} catch (SabaException se) {
			if (Debug.isDebug()) Debug.trace(se);
			throw new LoginException("Failed to verify the proxy check. Exception is "+se.getMessage());
		} finally {
			if (null != con) {
				try {
					con.close();
				}catch (Throwable t) {}

				try {
					freeConnection(con,getSiteName());
				} catch (SabaException se) {}
			}
		}
		// Now let the derived classes verify the user
		try {
				if (Debug.isDebug())
					Debug.trace("Calling verifyUser() on " + mModuleName);
				verifyUser();
		} // end try
		catch (SabaFailedLoginException f) {
				if (Debug.isDebug())
				{
					Debug.trace("BaseLoginModule.login: authentication of " + mUserName +
						" failed for " + mModuleName);
				}
			throw new FailedLoginException();
		}
		catch (SabaException e)
		{
				if (Debug.isDebug())
				{
					Debug.trace("BaseLoginModule.login: authentication of " + mUserName +
						" failed for " + mModuleName + ". error=" + e.toString());
				}
				if (Debug.isDebug()) Debug.trace(e);
			String msg = e.getMessage(getUserLocale());
			throw new LoginException(msg);
		} // end catch SabaException
		catch (Throwable t)
		{
				if (Debug.isDebug())
				{
					Debug.trace("BaseLoginModule.login: authentication of " + mUserName +
						" failed for " + mModuleName + ". error=" + t.toString());
				}
				if (Debug.isDebug()) Debug.trace(t);
			String msg = t.toString();
			throw new LoginException(msg);
		}
		if (Debug.isDebug())
			{
				Debug.trace("BaseLoginModule.login: authentication of " + mUserName +
					" succeeded for " + mModuleName);
			} // end if
		mLoginSucceeded = true;


		return mLoginSucceeded;
	} // end method login
	/*
		This method sets user Locale into shared state.
	 */
	private void setLocale(Locale locale) {
		mSharedState.put(kLocaleKey, locale);
	}

	/*
		This method gets the user Locale from shared state.
	 */
	private Locale getLocale(){
		return (Locale)mSharedState.get(kLocaleKey);
	}
	/*
		Method that subclass would implement to verify the user
		@throws SabaFailedLoginException if user can't be verified
		@throws SabaException any other error
	 */
	abstract protected void verifyUser() throws SabaFailedLoginException,SabaException;
	/**
	   * <p> This method is called if the LoginContext's overall authentication
		 *  succeeded
   	 *
	   * @return true if this LoginModule's own login attempt succeeded, or false otherwise
   	 * @throws LoginException
   	 */ 
	public boolean commit() throws LoginException {     
		if (Debug.isDebug())
		{
			Debug.Trace("BaseLoginModule.commit() " + mModuleName + " returning " + mLoginSucceeded); 
		}
		return mLoginSucceeded;
	}
	/**
		This method is called if the LoginContext's overall authentication
		failed
		@return true (always)
	 */
	public boolean abort() throws LoginException {     
		if (Debug.isDebug())
		{
			Debug.Trace("BaseLoginModule: abort() called for "+mModuleName); 
		}
			return true;
	}
	/** 
	 * <p>
	 * This implementation does nothing.

   	 * @return true (always)
	 */     
	
	public boolean logout() throws LoginException { 
		return true;
	}
	
	/**
	 * @param sitename the sitename
	 * @return the <code>Connection</code>
	 * @throws SabaException if failed to get connection
	 */
	public static Connection getConnection(String sitename)
		throws SabaException
	{
		ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null,sitename);
		return mgr.getConnection(sitename);
	}
	/**
	 * @param con the connection which to free
	 * @param sitename  the site name from which to free the connection
	 * @throws SabaException if failed to free connection
	 */

	public static void freeConnection(Connection con, String sitename)
		throws SabaException
	{
		ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null,sitename);
		mgr.freeConnection(con);
	}

	
}
