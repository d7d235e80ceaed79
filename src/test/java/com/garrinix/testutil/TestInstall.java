package com.garrinix.testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A fresh install folder for a test JVM: sets saba.install.path to a new temp folder and writes
 * the default site's sabadb.properties (install/web/SabaSite/properties) pointing at a new H2
 * database that loads the shipped schema and data on connect. Call {@link #create()} in
 * {@code @BeforeClass}, before any settings class is touched, and {@link #shutdown()} in
 * {@code @AfterClass}. The folder is deleted when the JVM exits.
 */
public final class TestInstall {

    /** The shipped schema and data, as the H2 URL names it. */
    public static final String SCHEMA = "classpath:com/garrinix/persist/schema/saba-h2.sql";
    /** Pool size limits written into sabadb.properties. */
    public static final int MIN_CONN = 1;
    public static final int MAX_CONN = 5;
    /** Database account written into sabadb.properties. */
    public static final String DB_USER = "saba";
    public static final String DB_PASSWORD = "saba";

    private static File sHome;
    private static String sUrl;

    private TestInstall() {
    }

    /** Creates the install folder and database once per JVM and returns the install folder. */
    public static synchronized File create() {
        if (sHome == null) {
            try {
                File home = Files.createTempDirectory("saba-install").toFile();
                System.setProperty("saba.install.path", home.getAbsolutePath());
                String url = "jdbc:h2:" + new File(home, "db/saba").getAbsolutePath().replace('\\', '/')
                        + ";INIT=RUNSCRIPT FROM '" + SCHEMA + "'";
                Properties p = new Properties();
                p.setProperty("dbDriver", "org.h2.Driver");
                p.setProperty("dbConnStr", url);
                p.setProperty("dbType", "h2");
                p.setProperty("dbUser", DB_USER);
                p.setProperty("dbPassword", DB_PASSWORD);
                p.setProperty("dbMinConn", String.valueOf(MIN_CONN));
                p.setProperty("dbMaxConn", String.valueOf(MAX_CONN));
                File props = new File(home, "web/SabaSite/properties");
                props.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(props, "sabadb.properties"))) {
                    p.store(out, "test site database");
                }
                sUrl = url;
                sHome = home;
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(home)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sHome;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** The install folder (creating it if needed). */
    public static File home() {
        return create();
    }

    /** The default site's properties folder, install/web/SabaSite/properties. */
    public static File siteProperties() {
        return new File(create(), "web/SabaSite/properties");
    }

    /** The JDBC URL written as dbConnStr. */
    public static String url() {
        create();
        return sUrl;
    }

    /**
     * For {@code @AfterClass}: closes the default site's pool (if started) and ends the two
     * connection cleanup threads the code starts, so no thread outlives the test class.
     */
    public static void shutdown() {
        com.garrinix.persist.clientpool.ClientConnectionPoolManager.stopConnectionPool("SabaSite");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getClass().getName();
            if (name.equals("com.garrinix.persist.clientpool.ClientConnectionPoolManager$CleanupThread")
                    || name.equals("com.garrinix.persist.business.ConnectionManagerDelegate$CleanupThread")) {
                t.interrupt();
            }
        }
    }

    /** A plain JDBC connection (not pooled) to the same database, for setting up or checking rows. */
    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(url(), DB_USER, DB_PASSWORD);
    }
}
