package com.garrinix.security.business.acme.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/**
 * DES block cipher working on one 8-byte block per call, in ECB mode without padding. A String
 * key is folded into the 8 key bytes by Cipher.makeKey; the parity bits of the key are ignored.
 */
public class DesCipher extends Cipher {

    private static final int kBlockSize = 8;
    private static final String kTransformation = "DES/ECB/NoPadding";

    private javax.crypto.Cipher mEncryptCipher;
    private javax.crypto.Cipher mDecryptCipher;

    public DesCipher(String key) {
        super(kBlockSize);
        setKey(key);
    }

    /**
     * Uses the first 8 bytes of the given key.
     */
    public void setKey(byte[] key) {
        if (key == null || key.length < kBlockSize) {
            throw new IllegalArgumentException("DES key must be " + kBlockSize + " bytes long");
        }
        try {
            SecretKeySpec spec = new SecretKeySpec(key, 0, kBlockSize, "DES");
            mEncryptCipher = javax.crypto.Cipher.getInstance(kTransformation);
            mEncryptCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, spec);
            mDecryptCipher = javax.crypto.Cipher.getInstance(kTransformation);
            mDecryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES is not available: " + e);
        }
    }

    /**
     * Encrypts the 8 bytes of in starting at inOff into out starting at outOff.
     */
    public void encrypt(byte[] in, int inOff, byte[] out, int outOff) {
        processBlock(mEncryptCipher, in, inOff, out, outOff);
    }

    /**
     * Decrypts the 8 bytes of in starting at inOff into out starting at outOff.
     */
    public void decrypt(byte[] in, int inOff, byte[] out, int outOff) {
        processBlock(mDecryptCipher, in, inOff, out, outOff);
    }

    private static void processBlock(javax.crypto.Cipher cipher, byte[] in, int inOff, byte[] out, int outOff) {
        try {
            cipher.doFinal(in, inOff, kBlockSize, out, outOff);
        } catch (GeneralSecurityException e) {
            // Only a too short output buffer gets here: a whole block never fails otherwise.
            throw new IllegalArgumentException(e.toString());
        }
    }
}
