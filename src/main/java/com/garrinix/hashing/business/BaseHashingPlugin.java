package com.garrinix.hashing.business;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.security.business.EncryptionUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the password hashing plugins. A plugin names a MessageDigest algorithm; the hash is
 * that digest of the UTF-8 bytes of the password, as lowercase hex.
 *
 */
public abstract class BaseHashingPlugin {

	public BaseHashingPlugin()
	{
	}

	/**
	 * @return the standard Java security name of the digest algorithm, for example "SHA-256"
	 */
	public abstract String getAlgorithmName() throws SabaException;

	/**
	 * @param password The original password to hash
	 * @return the hex digest of the password
	 * @throws SabaException if the algorithm is not available
	 */
	public String generateHash(String password) throws SabaException
	{
		try {
			MessageDigest md = MessageDigest.getInstance(getAlgorithmName());
			return EncryptionUtil.base16encode(md.digest(password.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new SabaException(PlatformMessage.kFailedToGeneratePasswordHash, e);
		} catch (UnsupportedEncodingException e) {
			throw new SabaException(PlatformMessage.kFailedToGeneratePasswordHash, e);
		}
	}

}
