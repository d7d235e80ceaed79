package com.garrinix.exception;

import java.io.Serializable;

/**
 * Class name: SabaFailedLoginException
 *
 * This exception can be thrown when login fails.
 */
public class SabaFailedLoginException extends SabaException implements Serializable{
	
	public SabaFailedLoginException(){
        super(PlatformMessage.kInvalidLoginData);
    }
	
	/**
	 * Only the resolver is kept; the bind values, cause and additional info of e are dropped.
	 */
	public SabaFailedLoginException(SabaException e){
        super(e.getMessageResolver());
    }
}
