/*
 * Signals an unrecoverable error, either with a caller-supplied message resolver, or with the
 * fixed kFatalExceptionMsgId message, no bind variables, and caller text appended after that
 * message.
 */
package com.garrinix.exception;

import com.garrinix.util.IMessageResolver;

import java.io.Serializable;

/**
* Class name: FatalException
*/
public class FatalException extends SabaException implements Serializable{
    public FatalException(IMessageResolver errNum){
        super(errNum);
    }

    public FatalException(String additionalInfo, Exception srcEx){
        super(PlatformMessage.kFatalExceptionMsgId, null, srcEx, additionalInfo);
    }

    public FatalException(String additionalInfo){
        super(PlatformMessage.kFatalExceptionMsgId, null, null, additionalInfo);
    }
}
