/*
 * Stand-in for the WebLogic server's client authentication: WebLogic is a host that cannot be had here.
 * The server's users are given as the system property weblogic.stub.users, "user:password,user:password";
 * a matching name and password adds the user to the Subject, anything else is refused.
 */
package weblogic.security.auth;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import weblogic.jndi.Environment;
import weblogic.security.principal.WLSUserImpl;

public class Authenticate {

    public static void authenticate(Environment env, Subject subject) throws LoginException, IOException {
        String user = env.getSecurityPrincipal();
        Object password = env.getSecurityCredentials();
        String users = "," + System.getProperty("weblogic.stub.users", "") + ",";
        if (user == null || password == null || !users.contains("," + user + ":" + password + ",")) {
            throw new FailedLoginException("Authentication failed for " + user);
        }
        subject.getPrincipals().add(new WLSUserImpl(user));
    }
}
