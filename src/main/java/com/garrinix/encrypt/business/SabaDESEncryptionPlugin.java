package com.garrinix.encrypt.business;

import com.garrinix.encrypt.IEncryptPlugin;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.security.business.EncryptionUtil;
import com.garrinix.security.business.acme.crypto.DesCipher;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SabaDESEncryptionPlugin implements IEncryptPlugin
{

    private static SecureRandom RANDOMIZER = new SecureRandom();
    private static final int kBlockSize = 8;
    private static final int kSpace = 32;

    /**
     * This method takes a clear text value as an argument and encrypts
     * it with the given key.
     *
     * @param key
     *            -> the encryption key
     * @param value
     *            -> the byte [] array of the clear text string to encrypt
     * @return <code> String </code> representation of the now encrypted clear text string
     */
    public String encrypt(String key, byte[] value)
    {
        byte[] newPassword;

        int len = value.length;
        // If the password isn't a set block size, pad it
        if((len % kBlockSize) != 0)
        {
            newPassword = padPassword(value);
        }
        else
        {
            newPassword = value;
        }

        DesCipher des = new DesCipher(key);
        byte[] ciphertext = new byte[newPassword.length];
        for(int off = 0; off < newPassword.length; off += kBlockSize)
        {
            des.encrypt(newPassword, off, ciphertext, off);
        }

        return EncryptionUtil.base16encode(ciphertext);

    }

    /**
     * This method takes an encrypted string as an argument and
     * decrypts it to its original cleartext value.
     *
     * @param key
     *            -> the encryption key
     * @param value
     *            -> the encrypted string to decrypt
     * @return <code> String </code> representation of the now decrypted cleartext value
     */
    public String decrypt(String key, String value)
    {
        return decrypt(key, value, null);
    }

    /**
     * This method takes an encrypted string as an argument and
     * decrypts it to its original cleartext value.
     *
     * @param value
     *            -> <code> String </code> representation of encrypted string to be decrypted
     * @param encoding
     *            -> character encoding of the decrypted value, or null for the platform default
     * @return <code> String </code> representation of the now decrypted cleartext value
     * @throws an <code> SabaRuntimeException </code> if it encounters an unsupported encoding
     */
    public String decrypt(String key, String value, String encoding)
    {
        String userPass = null;

        byte[] newPass = EncryptionUtil.base16decode(value);

        byte[] newPassword;
        int len = newPass.length;

        // If the password isn't a set block size, pad it
        if((len % kBlockSize) != 0)
        {
            newPassword = padPassword(newPass);
        }
        else
        {
            newPassword = newPass;
        }


        DesCipher des = new DesCipher(key);
        byte[] cleartext = new byte[newPassword.length];

        for(int off = 0; off < newPassword.length; off += kBlockSize)
        {
            des.decrypt(newPassword, off, cleartext, off);
        }


        if(encoding != null)
        {
            try
            {
                userPass = new String(cleartext, encoding);
            }
            catch(UnsupportedEncodingException ue)
            {
                throw new SabaRuntimeException(ue);
            }
        }
        else
        {
            userPass = new String(cleartext);
        }

        return userPass.trim();
    }

    /**
     * This will produce a key for use in this encryption plugin.
     *
     * @return <code> String </code> value which denotes the encryption key, one character for each of 8 random bytes
     */
    public String generateKey()
    {
        // The Key must be 8 bytes long
        byte[] raw = new byte[8];
        RANDOMIZER.nextBytes(raw);
        return new String(raw, StandardCharsets.ISO_8859_1);
    }


    /**
     * Utility method used to pad the specified password. DES requires block sizes of 8. This method will pad a password so if its not
     * evenly divisible by 8, it is padded with spaces until is padded to a suitable size.
     *
     * @param password
     *            - the password to pad
     * @return the padded password
     */
    private static byte[] padPassword(byte[] password)
    {
        // Determine the number of bytes needed
        int bytesToAdd = kBlockSize - (password.length % kBlockSize);

        // Start creating the new padded password
        byte[] newPassword = new byte[password.length + bytesToAdd];

        for(int i = 0; i < password.length; i++)
        {
            newPassword[i] = password[i];
        }

        for(int j = 0; j < bytesToAdd; j++)
        {
            // Pad with spaces
            newPassword[password.length + j] = kSpace;
        }

        return newPassword;
    }
}
