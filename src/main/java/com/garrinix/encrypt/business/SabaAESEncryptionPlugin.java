package com.garrinix.encrypt.business;

import com.garrinix.encrypt.IEncryptPlugin;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.security.business.EncryptionUtil;
import com.garrinix.util.Debug;
import com.garrinix.util.StringUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SabaAESEncryptionPlugin implements IEncryptPlugin
{

    static private int mSecretKeySizeInBytes;

    private static final SecureRandom RANDOMIZER = new SecureRandom();

    private static final String kAESAlgorithm = "AES";
    private static final String kCmdSecretKeySize = "com.garrinix.encrypt.SecretKeySize";
    private static final int k128BitKeySizeInBytes = 16;
    private static final int k192BitKeySizeInBytes = 24;
    private static final int k256BitKeySizeInBytes = 32;
    private static final int k128BitKeySize = 128;
    private static final int k192BitKeySize = 192;
    private static final int k256BitKeySize = 256;
    private static final String DELIMITER_BEGIN = ".-.";
    private static final String DELIMITER_END = "-.-";
    private static final int DELIMITER_SIZE = DELIMITER_BEGIN.length();

    static
    {
        String secretKeySizeStr = System.getProperty(kCmdSecretKeySize);
        if((secretKeySizeStr == null) || (secretKeySizeStr.trim().length() <= 0))
        {
            mSecretKeySizeInBytes = k128BitKeySizeInBytes;
        }

        try
        {
            int keySize = Integer.parseInt(secretKeySizeStr);
            if(keySize == k128BitKeySize)
            {
                mSecretKeySizeInBytes = k128BitKeySizeInBytes;
            }
            else if(keySize == k192BitKeySize)
            {
                mSecretKeySizeInBytes = k192BitKeySizeInBytes;
            }
            else if(keySize == k256BitKeySize)
            {
                mSecretKeySizeInBytes = k256BitKeySizeInBytes;
            }
            else
            {
                mSecretKeySizeInBytes = k128BitKeySizeInBytes;
            }
        }
        catch(Exception e)
        {
            mSecretKeySizeInBytes = k128BitKeySizeInBytes;
        }
    }


    /**
     * This method takes a clear text value as an argument and encrypts
     * it with the given key.
     * 
     * @param key -> the encryption key
     * @param value -> the byte [] array of the clear text string to encrypt
     * @return <code> String </code> representation of the now encrypted clear text string
     * @throws an <code> SabaRuntimeException </code> if it encounters any type of errors from the underlying API
     */
    public String encrypt(String key, byte[] value)
    {
        validateKey(key);

        try
        {
            return DELIMITER_BEGIN + EncryptionUtil.base16encode(getEncryptCipher(key).doFinal(value)) + DELIMITER_END;
        }
        catch(Exception e)
        {
            Debug.Trace("Failed to encrypt value " + e);
            throw new SabaRuntimeException(e);
        }
    }

    /**
     * This method takes an encrypted string as an argument and
     * decrypts it to its original cleartext value.
     * 
     * @param value -> <code> String </code> representation of encrypted string to be decrypted
     * @return <code> String </code> representation of the now decrypted cleartext value
     */
    public String decrypt(String key, String value)
    {
        validateKey(key);
        boolean needDecryption = false;
        try
        {
            do
            {
                final int valueLength;
                final int startIndex;
                final int endIndex;
                final String encryptedValue;
                final String decryptedValue;

                valueLength = value.length();
                startIndex = value.indexOf(DELIMITER_BEGIN);
                endIndex = value.indexOf(DELIMITER_END);

                needDecryption = startIndex != -1 &&
                                 endIndex != -1 &&
                                 endIndex > startIndex;

                if(needDecryption)
                {
                    encryptedValue = value.substring(startIndex + DELIMITER_SIZE, endIndex);
                    decryptedValue = new String(getDecryptCipher(key).doFinal(EncryptionUtil.base16decode(encryptedValue)));

                    if(!encryptedValue.equals(decryptedValue))
                    {
                        value = StringUtil.replace(value, DELIMITER_BEGIN + encryptedValue + DELIMITER_END, decryptedValue);
                    }
                    else
                    {
                        needDecryption = false;
                    }

                    if(needDecryption && (endIndex + DELIMITER_SIZE) >= valueLength)
                    {
                        needDecryption = false;
                    }
                }
            }
            while(needDecryption);
        }
        catch(Exception e)
        {
            Debug.Trace(e);
        }
        return value;
    }

    /**
     * This method takes an encrypted string as an argument and
     * decrypts it to its original cleartext value.
     * 
     * @param value -> <code> String </code> representation of encrypted string to be decrypted
     * @param encoding -> character encoding of the decrypted value
     * @return <code> String </code> representation of the now decrypted cleartext value
     */
    public String decrypt(String key, String value, String encoding)
    {
        validateKey(key);
        boolean needDecryption = false;
        try
        {
            do
            {
                final int valueLength;
                final int startIndex;
                final int endIndex;
                final String encryptedValue;
                final String decryptedValue;

                valueLength = value.length();
                startIndex = value.indexOf(DELIMITER_BEGIN);
                endIndex = value.indexOf(DELIMITER_END);

                needDecryption = startIndex != -1 &&
                                 endIndex != -1 &&
                                 endIndex > startIndex;

                if(needDecryption)
                {
                    encryptedValue = value.substring(startIndex + DELIMITER_SIZE, endIndex);
                    decryptedValue = new String(getDecryptCipher(key).doFinal(EncryptionUtil.base16decode(encryptedValue)), encoding);

                    if(!encryptedValue.equals(decryptedValue))
                    {
                        value = StringUtil.replace(value, DELIMITER_BEGIN + encryptedValue + DELIMITER_END, decryptedValue);
                    }
                    else
                    {
                        needDecryption = false;
                    }

                    if(needDecryption && (endIndex + DELIMITER_SIZE) >= valueLength)
                    {
                        needDecryption = false;
                    }
                }
            }
            while(needDecryption);
        }
        catch(Exception e)
        {
            Debug.Trace(e);
        }
        return value;
    }

    /**
     * This will produce a key for use in this encryption plugin.
     * @return <code> String </code> value which denotes the encryption key, as long as the
     * configured secret key size in bytes
     */
    public String generateKey()
    {
        // printable ASCII characters, one byte each, so the key is as long in bytes as in characters
        char[] key = new char[mSecretKeySizeInBytes];
        for(int i = 0; i < key.length; i++)
        {
            key[i] = (char) ('!' + RANDOMIZER.nextInt('~' - '!' + 1));
        }

        return new String(key);
    }

    /**
     * This determines if the key used by this plugin is indeed the correct key length in bytes.
     * @param key -> <code> String </code> value which denotes the encryption key
     * @throws <code> UnsupportedOperationException </code> which denotes that the key passed to the encryption plugin is not the correct length in bytes
     * no matter if it is the same number of characters as specified within the class definition.
     */
    private void validateKey(String key)
    {
        int lengthInBytes;

        try
        {
            lengthInBytes = key.getBytes().length;
        }
        catch(Exception e)
        {
            lengthInBytes = key.getBytes().length;
        }

        if((lengthInBytes != k128BitKeySizeInBytes) &&
           (lengthInBytes != k192BitKeySizeInBytes) &&
           (lengthInBytes != k256BitKeySizeInBytes))
        {
            throw new UnsupportedOperationException("Invalid key sent to "
                                                    + "SabaAESEncryptionPlugin."
                                                    + "  The key passed must "
                                                    + "be either 128 bit or 192 bit or 256 bit long.");
        }
    }

    /**
     * This will produce a new AES Cipher for encrypting purposes.
     * @param key -> <code> String </code> value which denotes the encryption key
     * @return <code> Cipher </code> instance that was initialize for encrypting mode using AES Spec
     * @throws <code> Exception </code> which encompasses all errors when trying to create a new instance
     * of a Cipher object
     */
    private Cipher getEncryptCipher(String key) throws Exception
    {
        Cipher cipher = Cipher.getInstance(kAESAlgorithm);

        byte[] raw = null;
        try
        {
            raw = new byte[key.getBytes().length];
            raw = key.getBytes();
        }
        catch(Exception e)
        {
            raw = new byte[key.getBytes().length];
            raw = key.getBytes();
        }

        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, kAESAlgorithm));

        return cipher;
    }

    /**
     * This will produce a new AES Cipher for decrypting purposes.
     * @param key -> <code> String </code> value which denotes the encryption key
     * @return <code> Cipher </code> instance that was initialized for decrypting mode using AES Spec
     * @throws <code> Exception </code> which encompasses all errors when trying to create a new instance
     * of a Cipher object
     */
    private Cipher getDecryptCipher(String key) throws Exception
    {
        Cipher cipher = Cipher.getInstance(kAESAlgorithm);

        byte[] raw = null;
        try
        {
            raw = new byte[key.getBytes().length];
            raw = key.getBytes();
        }
        catch(Exception e)
        {
            raw = new byte[key.getBytes().length];
            raw = key.getBytes();
        }

        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, kAESAlgorithm));

        return cipher;
    }
}
