package com.garrinix.hashing.business;

import com.garrinix.exception.SabaException;

/**
 * SHA1 hashing used in generating the password hash
 *
 */
public class SabaSHA1HashingPlugin extends BaseHashingPlugin {

	/* (non-Javadoc)
	 * @see com.garrinix.hashing.business.BaseHashingPlugin#getAlgorithmName()
	 */
	public String getAlgorithmName() throws SabaException
	{
		// Standard Java security algorithm name, hyphen included.
		return "SHA-1";
	}

}
