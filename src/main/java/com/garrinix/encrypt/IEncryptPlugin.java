package com.garrinix.encrypt;

/**
 * Common interface that is used in order to interface with a particular Encryption Plug-in.
 * When using a specific encryption plug-in, it requires that the designed class implement this interface.
 */
public interface IEncryptPlugin
{

    public String encrypt(String key, byte[] value);

    public String decrypt(String key, String value);

    public String decrypt(String key, String value, String encoding);

    public String generateKey();
}
