package com.garrinix.auth.common;

import java.io.Serializable;
import java.security.Principal;

/**
 * This class implements the Principal interface.  It holds a string name
 * that corrisponds to a piece of information for the user, such as their user
 * name.  Two principals are equal if they are the same class and they
 * have the same name.
 *
 */

public class SimpleNamePrincipal
    implements Principal, Serializable
{

    private String      mName;
    
    /**
     *Constructor
     *
     */
    public SimpleNamePrincipal(String name) 
    {
	this.mName = name;
    }

    public String getName() {
	return this.mName;
    }

    public String toString() {
	return this.mName;
    }

    public boolean equals(Object o) {

	// Same runtime class is required, so a SiteNamePrincipal never equals a UserNamePrincipal with
	// the same name.
	if (o == null || (o.getClass() != this.getClass()) ) { 
	    return false;
	} else {
	    SimpleNamePrincipal that = (SimpleNamePrincipal)o;
	    // A null name is never equal to anything, not even itself.
	    if (this.mName == null || that.mName == null) {
		return false;
	    } else {
		return this.mName.equals(that.mName);
	    }
	}
    }

    public int hashCode() {
	// Requires a non-null name.
	return this.mName.hashCode();
    }

}
