/*
 * Stand-in for the WebLogic server's group principal: WebLogic is a host that cannot be had here.
 */
package weblogic.security.principal;

import java.security.Principal;

public class WLSGroupImpl implements Principal {

    private final String name;

    public WLSGroupImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof WLSGroupImpl && name.equals(((WLSGroupImpl) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
