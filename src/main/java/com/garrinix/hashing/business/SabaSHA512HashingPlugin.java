/*
 * Names the digest used by this BaseHashingPlugin subclass.
 */
package com.garrinix.hashing.business;

import com.garrinix.exception.SabaException;

/**
 * SHA 512 hashing generator
 *
 */
public class SabaSHA512HashingPlugin extends BaseHashingPlugin {

	/* (non-Javadoc)
	 * @see com.garrinix.hashing.business.BaseHashingPlugin#getAlgorithmName()
	 */
	public String getAlgorithmName() throws SabaException
	{
		// Spelled as the standard Java MessageDigest algorithm name, with its hyphen.
		return "SHA-512";
	}

}
