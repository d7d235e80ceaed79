package com.garrinix.hashing;

import com.garrinix.exception.SabaException;
import com.garrinix.hashing.helper.SabaPasswordHashHelper;

/**
 * A hashing technique that is used to hash saba password
 *
 */
public class SabaPasswordHash {

	/**
	 * The method to hash the password
	 * 
	 * @param password The original password to hash
	 * @return the hashed password
	 * @throws SabaException
	 */
	public static String generateHash(String password) throws SabaException {
		// A new helper is made per call, but the plugin it uses is loaded once, in the helper's
		// static initialiser, and shared by all calls.
		SabaPasswordHashHelper helper = new SabaPasswordHashHelper();
		return helper.generateHash(password);
	}
}
