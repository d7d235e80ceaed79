package com.garrinix.security.business.acme.crypto;

/**
 * Common base of the ciphers in this package.
 */
public abstract class CryptoUtils {
}
