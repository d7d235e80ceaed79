/*
 * Stand-in for the WebSphere server's principal: WebSphere is a host that cannot be had here.
 */
package com.ibm.ws.security.common.auth;

import java.security.Principal;

public class WSPrincipalImpl implements Principal {

    private final String name;

    public WSPrincipalImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof WSPrincipalImpl && name.equals(((WSPrincipalImpl) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
