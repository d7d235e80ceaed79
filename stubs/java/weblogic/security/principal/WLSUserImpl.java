/*
 * Stand-in for the WebLogic server's user principal: WebLogic is a host that cannot be had here.
 */
package weblogic.security.principal;

import java.security.Principal;

public class WLSUserImpl implements Principal {

    private final String name;

    public WLSUserImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof WLSUserImpl && name.equals(((WLSUserImpl) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
