/*
 * Stand-in: the java.security.acl.Group interface that Java 14 removed from the JDK, restored so that
 * picketbox (the JBoss security library) runs on Java 17. Compiled into java.base with --patch-module.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

    boolean addMember(Principal user);

    boolean removeMember(Principal user);

    boolean isMember(Principal member);

    Enumeration<? extends Principal> members();
}
