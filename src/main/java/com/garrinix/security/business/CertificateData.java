package com.garrinix.security.business;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.security.SabaCertificateException;
import com.garrinix.util.Debug;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * A signed certificate carried in place of a password. Its password form is
 * <pre>
 *   sabaCertificate:&lt;type&gt;:&lt;username&gt;:&lt;site&gt;:&lt;locale&gt;:&lt;signature&gt;
 * </pre>
 * where every field is the lowercase hex of its UTF-8 bytes and the signature is a SHA256withDSA
 * signature of the text before the last ':', so it covers the prefix and all four fields.
 * For a SabaSSO certificate the locale field holds the id of the domain whose key signed it.
 */
public class CertificateData {

    private static final String kPrefix = "sabaCertificate:";
    private static final String kSeparator = ":";
    private static final String kSignatureAlgorithm = "SHA256withDSA";
    private static final String kEncoding = "UTF-8";
    private static final int kFieldCount = 5;

    private final String mCertificateType;
    private final String mUsername;
    private final String mSiteName;
    private final String mLocale;
    /** The signed text: the prefix and the four encoded fields. */
    private final String mSignedText;
    private final byte[] mSignature;

    private CertificateData(String type, String username, String siteName, String locale,
                            String signedText, byte[] signature) {
        mCertificateType = type;
        mUsername = username;
        mSiteName = siteName;
        mLocale = locale;
        mSignedText = signedText;
        mSignature = signature;
    }

    /**
     * Reads the certificate a password carries.
     *
     * @return null when the password is an ordinary password, which is any password not starting
     *         with the certificate prefix
     * @throws SabaCertificateException if the password has the prefix but is not a well-formed
     *         certificate
     */
    public static CertificateData getFromPassword(String password) throws SabaCertificateException {
        if (password == null || !password.startsWith(kPrefix)) {
            return null;
        }
        // The limit -1 keeps empty fields, which is how an empty value is encoded.
        String[] fields = password.substring(kPrefix.length()).split(kSeparator, -1);
        if (fields.length != kFieldCount) {
            throw new SabaCertificateException();
        }
        try {
            String signedText = password.substring(0, password.lastIndexOf(kSeparator));
            return new CertificateData(decodeField(fields[0]), decodeField(fields[1]),
                                       decodeField(fields[2]), decodeField(fields[3]),
                                       signedText, EncryptionUtil.base16decode(fields[4]));
        } catch (IllegalArgumentException e) {
            if (Debug.isDebug()) Debug.trace("CertificateData: malformed certificate " + e);
            throw new SabaCertificateException();
        }
    }

    /**
     * Makes the password form of a certificate, signed with the given DSA private key. Used by
     * whoever issues certificates, and by tests.
     *
     * @throws SabaException if the key cannot sign
     */
    public static String toPassword(String type, String username, String siteName, String locale,
                                    PrivateKey key) throws SabaException {
        if (type == null || username == null || siteName == null || locale == null) {
            throw new IllegalArgumentException("certificate fields must not be null");
        }
        String signedText = kPrefix + encodeField(type) + kSeparator + encodeField(username)
                            + kSeparator + encodeField(siteName) + kSeparator + encodeField(locale);
        try {
            Signature signer = Signature.getInstance(kSignatureAlgorithm);
            signer.initSign(key);
            signer.update(signedText.getBytes(kEncoding));
            return signedText + kSeparator + EncryptionUtil.base16encode(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new SabaException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SabaException(e);
        }
    }

    public String getCertificateType() {
        return mCertificateType;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getSiteName() {
        return mSiteName;
    }

    /**
     * @return the locale field; for a SabaSSO certificate, the id of the signing domain
     */
    public String getLocale() {
        return mLocale;
    }

    /**
     * Checks the signature against the DSA public key of the issuer.
     *
     * @throws SabaCertificateException if the key is null or the signature does not verify
     */
    public void verify(PublicKey key) throws SabaCertificateException {
        if (key == null) {
            throw new SabaCertificateException(PlatformMessage.kCertificateNeedsKey);
        }
        boolean valid;
        try {
            Signature verifier = Signature.getInstance(kSignatureAlgorithm);
            verifier.initVerify(key);
            verifier.update(mSignedText.getBytes(kEncoding));
            valid = verifier.verify(mSignature);
        } catch (Exception e) {
            // A key of the wrong kind or a signature that is not DER-encoded lands here.
            if (Debug.isDebug()) Debug.trace("CertificateData: cannot verify signature " + e);
            valid = false;
        }
        if (!valid) {
            throw new SabaCertificateException();
        }
    }

    private static String encodeField(String value) {
        try {
            return EncryptionUtil.base16encode(value.getBytes(kEncoding));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static String decodeField(String hex) {
        try {
            return new String(EncryptionUtil.base16decode(hex), kEncoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
