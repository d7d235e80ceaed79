/*
 * Groups several SabaExceptions under one outer message. The collection is stored as given and
 * exposed only through a read-only view.
 */
package com.garrinix.exception;

import com.garrinix.util.IMessageResolver;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class SabaMultipleException extends SabaException {
	private Collection mExceptionsCollection;

	/**
	 * @param errNum
	 */
	public SabaMultipleException(IMessageResolver errNum, Collection exceptions) {
		
		super(errNum);
		mExceptionsCollection = exceptions;
	}

	/**
	 * @param errNum
	 * @param bindVars
	 */
	public SabaMultipleException(IMessageResolver errNum, Object[] bindVars, Collection exceptions) {
		
		super(errNum, bindVars);
		mExceptionsCollection = exceptions;
	}
	
	public Collection getCollectionOfException() {
		// Returns an unmodifiable view, so later changes to the caller's collection still show
		// through.
		return Collections.unmodifiableCollection(mExceptionsCollection);
	}

	public String toString() {
		// Builds the outer message followed by each contained message, all in Locale.US, each on
		// its own line. Every element must be a SabaException, or the cast fails.
		StringBuffer err = new StringBuffer(super.getMessage(Locale.US));
		
		if(mExceptionsCollection != null && !mExceptionsCollection.isEmpty()) {
			for (Iterator exceptionsItr = mExceptionsCollection.iterator(); exceptionsItr.hasNext();) {
				SabaException sabaException = (SabaException)exceptionsItr.next();
				String message = sabaException.getMessage(Locale.US);
				err.append("\n" + message);
			}
		}
		return getClass().getName() + " : " + err.toString();
	}
}
