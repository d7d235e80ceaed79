package com.garrinix.security;

import com.garrinix.properties.Security;

/** Default implementation of IMimeTypePlugin, driven by the configured
 *  mime type action and mime type list.
 */
public class SabaMimeTypePlugin implements IMimeTypePlugin{
    
    
	/**
	 * With action "allow" the list is an allow list. With "restrict" it is a deny list. The action
	 * is compared case-insensitively. Any other action, or a null list, restricts nothing.
	 */
	public boolean isRestricted(String mimeType)  {
    	boolean isRestricted = false;
    	if("allow".equalsIgnoreCase(Security.getMimeTypeAction())) {
    		isRestricted = (Security.getMimeTypeList() != null)? (Security.getMimeTypeList().indexOf(mimeType) == -1): false;
    	} else if("restrict".equalsIgnoreCase(Security.getMimeTypeAction())) {
    		isRestricted = (Security.getMimeTypeList() != null)? (Security.getMimeTypeList().indexOf(mimeType) != -1): false;
    	}
    	
    	return isRestricted;
    }
}
