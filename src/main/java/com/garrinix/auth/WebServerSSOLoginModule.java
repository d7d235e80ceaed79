package com.garrinix.auth;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.properties.WebServerSSO;
import com.garrinix.util.Debug;

/**
 *WebServerSSOLoginModule communicates with the user's web server to authenticate sso.
 *This module is meant to be a fall back authentication module that authorizes
 *the user based on the cookie information the user's web server provides.
 *
 *The password holds, separated by "|", the session cookie name/value pair,
 *the web server name and the security domain.  The server will
 *(1) make a request to the authorizer page on the given web server (which must be trusted)
 *using a query string "?username=[the username]&domain=[the domain]" (the domain must be trusted)
 *and insert the session cookie into the request.
 *(2) authorize the user if the response contains "sso is authorized", otherwise not.
 *
**/

public class WebServerSSOLoginModule extends BaseLoginModule {

	protected void verifyUser() throws SabaFailedLoginException, SabaException {
		if( !WebServerSSO.isEnabled() ){
			throw new SabaFailedLoginException();
		}

		WebServerSSOUtil webserver = null;
		try {
			webserver = new WebServerSSOUtil(getUserName(), getUserPassword());
		} catch (IllegalArgumentException e){
			Debug.trace("WebServerSSOLoginModule failed because " + e.toString());
			throw new SabaFailedLoginException();
		}

		boolean authorized = webserver.isAuthorized();
		if (authorized == true){
			return;
		} else {
			throw new SabaFailedLoginException();
		}
	}

	// for testing only
	public static void main(String[] args) throws Exception {
		try {
			String username = "";
			String password = null;
			if (args.length > 0){
				username = args[0];
			}
			if (args.length > 1){
				password = args[1];
			}
			WebServerSSOUtil webServer = new WebServerSSOUtil(username,password);
			boolean isAuth = webServer.isAuthorized();
			System.out.println("user is authorized: " + isAuth);

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		Thread.sleep(2000);
	}

}
