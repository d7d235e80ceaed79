/*
 * Loads a site DSA key pair from DER files in the install path's properties directory, or
 * generates and saves a new pair when those files are absent, and caches it in static fields
 * shared by every instance. The instance getters lock on the class and call populateKeys only
 * while either key is unset, then return the cached key. populateKeys tries readFromFile first and
 * generates a pair only if a key is still null. The static getSite accessors read the cache
 * without loading it.
 */
package com.garrinix.security.business;

import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.security.KeyStoreManager;
import com.garrinix.util.Debug;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyStoreManagerImpl implements KeyStoreManager {
    private String sitename;
    /**
     * Cached site key pair, read from file or generated on first use.
     */
    private static PrivateKey privateKey = null;
    private static PublicKey publicKey = null;
    private static boolean mustSaveGeneratedKeysToDB = false;

    private final static String kPublicKeyIdentifier = "publicKey";
    private final static String kPrivateKeyIdentifier = "privateKey";

    public KeyStoreManagerImpl(String sitename) {

        this.sitename = sitename;
    }

    public PublicKey getPublicKey() {
        return getPublicKey(this.sitename);
    }

    public PrivateKey getPrivateKey() {
        return getPrivateKey(this.sitename);
    }

    public PublicKey getPublicKey(String site) {

        // Locks the same class monitor as the static synchronized populateKeys, so the null check
        // and the load cannot interleave with another thread's load; the reentrant lock lets
        // populateKeys run inside it.
        synchronized (KeyStoreManagerImpl.class) {
            // If either key is null, both are reloaded, so a half-loaded pair is never returned.
            if (privateKey == null || publicKey == null)
                populateKeys(site);

            return publicKey;
        }
    }

    public PrivateKey getPrivateKey(String site) {

        synchronized (KeyStoreManagerImpl.class) {
            if (privateKey == null || publicKey == null)
                populateKeys(site);

            return privateKey;
        }
    }

    public static synchronized void populateKeys(String site) {

        File publicKeyFile = null;
        File privateKeyFile = null;

        String installPath = SystemUtil.getInstallPath();
        if (installPath == null) {
            throw new IllegalArgumentException("install path should not be null");
        }
        File keyRoot = new File(installPath, "properties");
        // Creates the properties directory if needed, so newly generated key files have a parent
        // directory to be written into.
        keyRoot.mkdirs();
        publicKeyFile = new File(keyRoot, "publicKey.der");
        privateKeyFile = new File(keyRoot, "privateKey.der");
        try {
            // One DSA factory both decodes the stored keys and turns generated keys into encoded
            // specs for saving.
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");

            readFromFile(publicKeyFile, keyFactory, privateKeyFile);
            // A null key after reading means a key file was missing, so both keys are replaced and
            // both files are rewritten.
            if (publicKey == null || privateKey == null) {
                if (Debug.isDebug())
                    Debug.trace("KeyStoreManagerImpl: generating new key pair.");
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
                KeyPair pair = keyGen.generateKeyPair();
                privateKey = pair.getPrivate();
                publicKey = pair.getPublic();
                saveKeysToFile(keyFactory, publicKeyFile, privateKeyFile); // store in keyRoot/publicKey.der and privateKey.der
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable or malformed key file, is rethrown unchecked, and
            // the caches keep whatever was set before the failure.
            throw new SabaRuntimeException(e);

        }
    }

    private static void saveKeysToFile(KeyFactory keyFactory, File publicKeyFile, File privateKeyFile) throws SabaException, InvalidKeySpecException, IOException {
        // The public key is written in X.509 form and the private key in PKCS#8 form, the formats
        // readFromFile parses.
        EncodedKeySpec spec = keyFactory.getKeySpec(publicKey, X509EncodedKeySpec.class);
        FileUtil.writeBinaryFile(publicKeyFile, spec.getEncoded());
        spec = keyFactory.getKeySpec(privateKey, PKCS8EncodedKeySpec.class);
        FileUtil.writeBinaryFile(privateKeyFile, spec.getEncoded());
        if (Debug.isDebug())
            Debug.trace("KeyStoreManagerImpl: Saved new keys to file.");
    }

    private static void readFromFile(File publicKeyFile, KeyFactory keyFactory, File privateKeyFile) throws IOException, InvalidKeySpecException {
        try {
            byte[] encodedKey = FileUtil.readBinaryFile(publicKeyFile);
            X509EncodedKeySpec encodedPublic = new X509EncodedKeySpec(encodedKey);
            publicKey = keyFactory.generatePublic(encodedPublic);
            encodedKey = FileUtil.readBinaryFile(privateKeyFile);
            PKCS8EncodedKeySpec encodedPrivate = new PKCS8EncodedKeySpec(encodedKey);
            privateKey = keyFactory.generatePrivate(encodedPrivate);
        } catch (FileNotFoundException fnf) {
            // If the public file is missing, publicKey keeps its earlier value; if only the
            // private file is missing, publicKey is already set. Clearing privateKey makes
            // populateKeys see an incomplete pair in both cases. Other read or decode errors
            // propagate.
            privateKey = null;
        }
    }

    /**
     * Use to get the public key which is unique to this site.
     *
     * @return the key
     */
    public static PublicKey getSitePublicKey() {
        // Returns null until a getter or populateKeys has loaded the pair.
        return publicKey;
    }

    /**
     * Use to get the private key which is unique to this site.
     *
     * @return the key
     */
    public static PrivateKey getSitePrivateKey() {
        return privateKey;
    }
}
