package com.garrinix.encrypt.business;

import com.garrinix.encrypt.IEncryptPlugin;

/**
 * Decrypts values, such as the password part of a sabaSSOToken, that were encrypted with a
 * caller-chosen key. The DES plugin is used because it accepts a key of any length.
 */
public final class SabaCipherUtil
{
    private static final IEncryptPlugin mPlugin = new SabaDESEncryptionPlugin();

    private SabaCipherUtil()
    {
    }

    /**
     * @param key -> the key the value was encrypted with
     * @param encrypted -> hex cipher text as produced by SabaDESEncryptionPlugin.encrypt
     * @return the clear text, with the padding spaces trimmed
     * @throws IllegalArgumentException if encrypted is not a hex string
     */
    public static String decrypt(String key, String encrypted)
    {
        return mPlugin.decrypt(key, encrypted);
    }
}
