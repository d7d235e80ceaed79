import com.garrinix.auth.common.SabaConfiguration;
import com.garrinix.auth.common.UsernamePasswordCallbackHandler;

import java.util.ArrayList;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * The host's part of a JAAS login: a LoginContext for an application of user_auth.config, read by
 * SabaConfiguration, with the name and password given.
 * Usage: LoginExample <application> <site{sep}locale{sep}user> <password>
 */
public class LoginExample {
    public static void main(String[] args) {
        Subject subject = new Subject();
        try {
            LoginContext context = new LoginContext(args[0], subject,
                new UsernamePasswordCallbackHandler(args[1], args[2]), new SabaConfiguration());
            context.login();
            System.out.println("login succeeded for " + args[1]);
            System.out.println("principals: " + new ArrayList<>(subject.getPrincipals()));
        } catch (LoginException e) {
            System.out.println("login failed for " + args[1] + ": " + e);
        }
        // the database pool's cleanup threads would keep the JVM running
        System.exit(0);
    }
}
