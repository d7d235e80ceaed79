/*
 * Runs the name-and-password step of a JAAS login. initialize keeps the Subject, the
 * CallbackHandler and the debug flag. login fetches both values through one handler call and hands
 * them to the subclass's authenticate. commit then reports whether that call returned without
 * throwing, and abort and logout clear that result.
 */
package com.garrinix.auth.common;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * A LoginModule that gathers the user name and password through the
 * CallbackHandler and lets the subclass authenticate them.
 * The option "debug" set to "true" turns on tracing to the console.
 */
public abstract class AbstractLoginModule implements LoginModule {

	protected Subject subject;
	protected CallbackHandler callbackHandler;
	protected boolean debug = false;
	protected boolean succeeded = false;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		// Only a "true" value, in any case, turns tracing on; a missing option leaves debug off.
		debug = "true".equalsIgnoreCase((String) options.get("debug"));
	}

	/**
	 * Checks the user name and password.
	 * @throws LoginException if they are not accepted
	 */
	protected abstract void authenticate(String username, String password) throws LoginException;

	public boolean login() throws LoginException {
		// Reset first, so a failed attempt after an earlier success makes commit return false.
		succeeded = false;
		if (callbackHandler == null) {
			throw new LoginException("Error: no CallbackHandler available " +
				"to garner authentication information from the user");
		}
		NameCallback nc = new NameCallback("User name: ");
		PasswordCallback pc = new PasswordCallback("Password: ", false);
		try {
			callbackHandler.handle(new Callback[] { nc, pc });
		} catch (IOException ioe) {
			throw new LoginException(ioe.toString());
		} catch (UnsupportedCallbackException uce) {
			throw new LoginException("CallbackHandler does not support: " + uce.getCallback());
		}
		// The array is taken before clearPassword wipes the callback's own copy. A handler that
		// set no password gives null, which is passed on to authenticate as a null password.
		char[] password = pc.getPassword();
		pc.clearPassword();
		if (debug) {
			System.out.println(getClass().getName() + ": authenticating " + nc.getName());
		}
		// If authenticate throws, the exception leaves login before succeeded is set, so commit
		// returns false.
		authenticate(nc.getName(), password == null ? null : new String(password));
		succeeded = true;
		return true;
	}

	public boolean commit() throws LoginException {
		return succeeded;
	}

	public boolean abort() throws LoginException {
		succeeded = false;
		return true;
	}

	public boolean logout() throws LoginException {
		succeeded = false;
		return true;
	}
}
