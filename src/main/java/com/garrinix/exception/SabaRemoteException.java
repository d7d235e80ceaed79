package com.garrinix.exception;

import java.io.Serializable;

/**
 * SabaRemoteException. contains only information of the exception that can be sent over network
 *
 */
public class SabaRemoteException extends Exception implements Serializable {

	/** The exception message */
	private final String message;

	/** The additional info */
	private final String additionalInfo;

	/** The runtime error message */
	private final String runtimeErrorMessage;

	/**
	 * Create an exception with some additional information
	 *
	 * @param srcEx The source exception
	 * @param additionalInformation The additional information
	 */
	public SabaRemoteException(Throwable srcEx, String additionalInformation) {
		// This constructor never sets a runtime message, so getMessage always returns the source
		// exception's message.
		runtimeErrorMessage = "";
		if (srcEx != null) {
			message = srcEx.getMessage();
		} else {
			message = "";
		}
		additionalInfo = additionalInformation;
	}

	/**
	 * Create an exception with some additional information
	 *
	 * @param srcEx
	 *            The source exception
	 * @param additionalInformation
	 *            The additional information
	 * @param runtimeErrMessage
	 *            The runtime error message, used only when srcEx is not null
	 */
	public SabaRemoteException(Throwable srcEx, String additionalInformation,
			String runtimeErrMessage) {
		// A null source exception also discards runtimeErrMessage, so both messages end up empty.
		if (srcEx != null) {
			message = srcEx.getMessage();
			runtimeErrorMessage = runtimeErrMessage;
		} else {
			message = "";
			runtimeErrorMessage = "";
		}
		additionalInfo = additionalInformation;
	}

	/**
	 * get the message associated with the Exception
	 *
	 * @return the message associated with the Exception
	 */
	public String getMessage() {
		// A non-empty runtime message takes precedence over the source message; null or empty
		// falls through to it.
		if (runtimeErrorMessage != null && runtimeErrorMessage.length() > 0) {
			return runtimeErrorMessage;
		}
		return message;
	}

	/**
	 * print the Exception
	 *
	 * @return the Exception description
	 */
	public String toString() {
		// A null additionalInfo is appended as the text "null".
		return new StringBuffer().append(getMessage()).append(" : ")
				.append(additionalInfo).toString();
	}

	/**
	 * get the additional information
	 *
	 * @return the additional information
	 */
	public String getAdditionalInfo() {
		return additionalInfo;
	}

}
