package com.garrinix.security;

import java.security.PrivateKey;
import java.security.PublicKey;

/** Supplies public and private keys, either the default ones or by key name
 */

public interface KeyStoreManager  {

	public PublicKey getPublicKey();
	public PrivateKey getPrivateKey();
	/**
	 * The named overloads select a specific key instead of the default one.
	 */
	public PublicKey getPublicKey(String keyName);
	public PrivateKey getPrivateKey(String keyName);

}
