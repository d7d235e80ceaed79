/*
 * Turns a string made by MessageResolver.encode ("@@", then a bundle name, a comma and an error
 * number) back into a MessageResolver.
 */
package com.garrinix.util;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;

/**
 * Creates an instance of the MessageResolver object from an encoded string.
 */
public abstract class MessageResolverFactory {

	// constants
	protected static final String kSeperator = ",";
	protected static final String kMagicPrefix = "@@";

	/**
	 * Returns null for a null string or one that lacks the prefix or the comma; a number that does
	 * not parse raises SabaException.
	 */
	public static IMessageResolver getInstance(String encodedString) throws SabaException{
		// Checking simple cases
		if (encodedString == null) {
			return null;
		}
		if (!encodedString.startsWith(kMagicPrefix)) {
			return null;
		}
		encodedString = encodedString.substring(kMagicPrefix.length());
		// Only the first comma splits: "@@learn.portal.CoreServerMessages,102" gives bundle
		// "learn.portal.CoreServerMessages" and number 102, while "@@x,1,2" fails to parse.
		int seperatorIdx = encodedString.indexOf(kSeperator);
		if (seperatorIdx == -1) {
			return null;
		}
		String bundle = encodedString.substring(0, seperatorIdx);
		int errNum;
		try {
			errNum = Integer.parseInt(encodedString.substring(seperatorIdx + 1));
		} catch (java.lang.NumberFormatException e) {
			Debug.printStackTrace(e);
			throw new SabaException(PlatformMessage.kNumberFormatException, e);
		}
		
		return new MessageResolver(bundle, errNum);
		
	}
}
