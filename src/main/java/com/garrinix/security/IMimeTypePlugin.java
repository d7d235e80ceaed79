package com.garrinix.security;

/** This interface is implemented to provide the customizable mimetype restriction capability
 */

public interface IMimeTypePlugin {
    /**
	 * Returns true if the given mime type is restricted
	 */
	public boolean isRestricted(String mimeType);
}
