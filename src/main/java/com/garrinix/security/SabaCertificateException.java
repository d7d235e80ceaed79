/*
 * Carries either PlatformMessage.kInvalidCertificate, from the no-argument constructor, or any
 * IMessageResolver passed in, which goes straight to SabaException.
 */
package com.garrinix.security;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.util.IMessageResolver;

/** Thrown when an invalid certificate is supplied
 */

public class SabaCertificateException extends SabaException {
    public SabaCertificateException() {
        super(PlatformMessage.kInvalidCertificate);
    }
    
    public SabaCertificateException(IMessageResolver errNum) {
        super(errNum);
    }
}
