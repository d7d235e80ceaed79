/*
 * Answers a LoginModule's name and password callbacks with a name and password fixed at
 * construction, so a login can run without prompting anyone.
 */
package com.garrinix.auth.common;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * A CallbackHandler that answers the name and password callbacks of a
 * LoginModule with a name and password known in advance.
 */
public class UsernamePasswordCallbackHandler implements CallbackHandler {

	private String mName;
	private String mPassword;

	public UsernamePasswordCallbackHandler(String name, String password) {
		mName = name;
		mPassword = password;
	}

	/**
	 * Each PasswordCallback gets a fresh array from toCharArray, so clearing it later leaves
	 * mPassword intact.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				((NameCallback) callbacks[i]).setName(mName);
			} else if (callbacks[i] instanceof PasswordCallback) {
				((PasswordCallback) callbacks[i]).setPassword(mPassword == null ? null : mPassword.toCharArray());
			} else {
				// Callbacks answered before this point keep their values;
				// AbstractLoginModule.login turns this exception into a LoginException.
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}
	}
}
