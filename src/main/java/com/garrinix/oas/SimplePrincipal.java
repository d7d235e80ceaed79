/*
 * Holds a name as a Principal. Equality compares names with any Principal, not just this class,
 * and the hash code comes from the name.
 */
package com.garrinix.oas;

import java.security.Principal;

public class SimplePrincipal implements Principal {
	private String _name = null;
	public SimplePrincipal(String name) {
		_name = name;
	}
	public boolean equals(Object another) {
		if(another instanceof Principal)
			return((Principal)another).getName().equals(_name);
		return false;
	}
	public String getName(){
		return _name;
	}
	public int hashCode() {
		return _name.hashCode();
	}
	public String toString() {
		return "[SamplePrincipal] : " + _name;
	}
}
