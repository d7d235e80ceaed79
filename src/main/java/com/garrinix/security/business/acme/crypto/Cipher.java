/*
 * Turns a key string into bytes by XOR-folding its characters into keySize bytes, or one byte per
 * character when keySize is zero, then passes them to the subclass's byte-array setKey.
 */
package com.garrinix.security.business.acme.crypto;

public abstract class Cipher extends CryptoUtils {
    public int keySize;

    public Cipher(int keySize) {
        this.keySize = keySize;
    }
    
    public int keySize() { return keySize; }
    
    public abstract void setKey(byte[] key);

    public void setKey(String key) { 
        setKey(makeKey(key)); 
    }

    public byte[] makeKey(String keyStr) {
        byte[] key = keySize==0 ? new byte[keyStr.length()] : new byte[keySize];
        for (int i=0;i<key.length;i++) key[i]=0; 
      
        // fold the characters of the string into the key bytes by XOR, wrapping around
        for (int i=0,j=0;i<keyStr.length();i++) { 
            key[j] ^= (byte) keyStr.charAt(i); 
            // With keySize 4, the fifth character XORs into key[0] along with the first; only each
            // character's low 8 bits count.
            j = (j+1) % key.length; 
        } 
      
        return key; 
    }
}
