package com.garrinix.util;

/**
 * The MessageResolver object holds a resource bundle name and an error number
 * and can encode them into a string.
 */
public class MessageResolver extends MessageResolverUtil{

	// Declaration
	String bundle; // the resouce bundle - type String - e.g. learn.portal.CoreServerMessages

	/**
	 * Constructor
	 * 
	 * @param resourceBundle - the resouce bundle - type String - e.g.
	 *                  learn.portal.CoreServerMessages
	 * @param errNum - the error number to be looked up - type int - e.g. 102
	 */
	public MessageResolver(String resourceBundle, int errNum) {
		super(errNum);
		bundle = resourceBundle;
	} 

	/**
	 * gets the error resource bundle name.
	 * @return String The error resource bundle name.
	 */
	public String getErrorResourceBundleName() {
		return bundle;
	}

	/**
	 * encodes the MessageResolver object into a string.
	 * @return String The encoded MessageResolver object.
	 */
	public String encode() {
		// Bundle "learn.portal.CoreServerMessages" and number 102 give
		// "@@learn.portal.CoreServerMessages,102". This parses back only if the bundle has no
		// comma.
		return MessageResolverFactory.kMagicPrefix + bundle + MessageResolverFactory.kSeperator + getExceptionNumber();
	}
}
