/*
 * Stand-in for the WebLogic server's JTS driver: WebLogic is a host that cannot be had here.
 * connect("jdbc:weblogic:jts:POOL", {connectionPoolID=POOL}) hands out a connection of the DataSource
 * that the server's naming service (new InitialContext()) holds under the pool's name.
 */
package weblogic.jdbc.jts;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class Driver implements java.sql.Driver {

    private static final String kPrefix = "jdbc:weblogic:jts:";

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String pool = info.getProperty("connectionPoolID", url.substring(kPrefix.length()));
        try {
            return ((DataSource) new InitialContext().lookup(pool)).getConnection();
        } catch (NamingException e) {
            throw new SQLException("No connection pool " + pool, e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(kPrefix);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
