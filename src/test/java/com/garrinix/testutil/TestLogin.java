package com.garrinix.testutil;

import com.garrinix.auth.common.SabaConfiguration;
import com.garrinix.auth.common.UsernamePasswordCallbackHandler;
import com.garrinix.persist.business.ConnectionManagerDelegate;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/** Logins through a LoginContext on SabaConfiguration, and what they leave in the test install. */
public final class TestLogin {

    private TestLogin() {
    }

    /** Logs name in to the application: "ok", "refused", or the message of any other login error. */
    public static String login(String app, String name, String password) {
        try {
            new LoginContext(app, null, new UsernamePasswordCallbackHandler(name, password), new SabaConfiguration()).login();
            return "ok";
        } catch (FailedLoginException e) {
            return "refused";
        } catch (LoginException e) {
            return e.getMessage();
        }
    }

    /** The logins recorded for the user (rows of tpp_user_login). */
    public static int logins(String user) throws Exception {
        try (Connection c = TestInstall.connect();
             PreparedStatement s = c.prepareStatement("select count(*) from tpp_user_login where username = ?")) {
            s.setString(1, user);
            ResultSet rs = s.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    /** Connections handed out by ConnectionManagerDelegate and not yet freed. */
    public static int connectionsInUse() throws Exception {
        Field f = ConnectionManagerDelegate.class.getDeclaredField("connections");
        f.setAccessible(true);
        return ((Map) f.get(null)).size();
    }
}
