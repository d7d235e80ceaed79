package com.garrinix.cache;

import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.util.IMessageResolver;

import java.io.Serializable;

/**
 * DistributedCacheException is runtime exception object which is thrown by applications.
 * 
 */
public class DistributedCacheException extends SabaRuntimeException
implements Serializable {

	/**
	 * Constructs a DistributedCacheException with specified message resolver
	 * object.
	 * 
	 * @param iMessageResolver
	 *            instance of IMessage resolver object to which the
	 *            DistributedCacheException helps to resolve its regular
	 *            exception messages.
	 */
	public DistributedCacheException(IMessageResolver iMessageResolver) {
		// Unchecked, so callers need not declare it. The message text comes from the resolver
		// rather than a fixed string.
		super(iMessageResolver);
	}

	/**
	 * Constructs a DistributedCacheException with specified message resolver
	 * object and an object which is the cause worthy of notification.
	 * 
	 * @param iMessageResolver
	 *            instance of IMessage resolver object to which the
	 *            DistributedCacheException helps to resolve its regular
	 *            exception messages.
	 * @param aCauseObject
	 *            an object which should be context sensitive and cause worthy
	 *            of notification.
	 */
	public DistributedCacheException(IMessageResolver iMessageResolver, Object aCauseObject)
	{
		// The extra object gives the resolved message its context and is handed to the parent as
		// given.
		super(iMessageResolver, aCauseObject);
	}

}
