/*
 * Checks that SQL and HTTP requests running longer than a set time are reported on the console,
 * and that slow SQL is also written to dbQueries.txt. Setup lowers both thresholds to 200 ms in
 * the monitoring properties and gives the test database a sleep procedure. Each test then runs one
 * fast and one deliberately slow action and captures what is printed. For requests it also checks
 * that password parameters are masked.
 */
package com.garrinix.monitoring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.properties.Monitoring;
import com.garrinix.properties.SabaProperties;
import com.garrinix.testutil.Console;
import com.garrinix.testutil.TestInstall;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Slow SQL (with dbQueries.txt, written in the working directory) and slow requests. */
public class SabaMonitorTest {

    private static final String SITE = "SabaSite";

    @BeforeClass
    public static void install() throws Exception {
        TestInstall.create();
        // Thresholds are 200 ms for SQL and requests, with file logging of slow SQL turned on.
        // save() writes them back so code reading the properties later sees them.
        SabaProperties p = SabaProperties.getSabaProperties(Monitoring.kPropertiesFile);
        p.setValue(Monitoring.kSQLExpireTimeProperty, "200");
        p.setValue(Monitoring.kSQLLogToFileProperty, "true");
        p.setValue(Monitoring.kHttpRequestExpireTime, "200");
        p.save();
        try (Connection c = TestInstall.connect(); Statement s = c.createStatement()) {
            // Maps an H2 alias onto Thread.sleep, so a SQL call can take a chosen number of
            // milliseconds. "if not exists" keeps a rerun from failing.
            s.execute("create alias if not exists sleep for 'java.lang.Thread.sleep'");
        }
    }

    @AfterClass
    public static void stop() {
        TestInstall.shutdown();
    }

    @Test
    public void slowStatementsArePrintedAndLogged() throws Exception {
        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, SITE);
        Connection c = mgr.getConnection(SITE);
        try (PreparedStatement fast = c.prepareStatement("select ?");
             PreparedStatement slow = c.prepareStatement("call sleep(?)")) {
            fast.setString(1, "quick");
            // 400 ms is twice the 200 ms SQL threshold, while "select ?" returns at once, so only
            // the second statement may be reported.
            slow.setLong(1, 400);
            String out = Console.capture(() -> {
                fast.execute();
                slow.execute();
            });
            // The fast statement's bind value must not appear in the output, which proves it was
            // not reported.
            assertFalse(out, out.contains("quick"));
            // The warning shows the SQL with its ? placeholder, then its binds as index=value,
            // here 1=400.
            assertTrue(out, out.matches("(?s)WARNING: The following SQL statement took \\d+ milliseconds to execute: "
                    + "call sleep\\(\\?\\)\nBIND VALUES: 1=400\\s*"));
        } finally {
            mgr.freeConnection(c);
        }
        File log = new File("dbQueries.txt");
        String s = "";
        // Polls every 100 ms, up to 30 times (about 3 s), because the log line may land after
        // execute returns. A missing file makes readAllBytes throw.
        for (int i = 0; i < 30 && !s.contains("sleep"); i++) {
            Thread.sleep(100);
            s = new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
        }
        // A logged line holds the raw SQL, the SQL with binds substituted, and the bind list,
        // separated by "@@##".
        assertTrue(s, s.contains(" call sleep(?) @@## call sleep(400) @@##  @@000=400"));
    }

    @Test
    public void slowRequestsArePrintedWithPasswordsHidden() throws Exception {
        final Map<String, String> params = new TreeMap<>();
        params.put("course", "101");
        params.put("password", "secret");
        // The proxy answers only the URL and parameter calls and returns null for anything else.
        // The TreeMap keeps the parameters in alphabetical order, so the query string is always
        // course then password.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getRequestURL": return new StringBuffer("http://127.0.0.1/app/page");
                        case "getParameterNames": return Collections.enumeration(params.keySet());
                        case "getParameter": return params.get(args[0]);
                        default: return null;
                    }
                });
        assertTrue(MonitoredHttpRequest.monitorRequestEnabled());
        // Unmonitoring at once stays under 200 ms, so nothing may be printed.
        MonitoredObjectKey fast = SabaMonitor.monitor(new MonitoredHttpRequest(req));
        String out = Console.capture(() -> SabaMonitor.unMonitor(fast));
        assertTrue(out, out.isEmpty());
        MonitoredObjectKey slow = SabaMonitor.monitor(new MonitoredHttpRequest(req));
        out = Console.capture(() -> {
            // Sleeping 300 ms pushes the second request past the 200 ms threshold.
            Thread.sleep(300);
            SabaMonitor.unMonitor(slow);
        });
        // The password value is shown as NOTVIEWABLE, while other parameters keep their values.
        assertTrue(out, out.matches("WARNING: The following request took \\d+ milliseconds to complete: "
                + "http://127.0.0.1/app/page\\?course=101&password=NOTVIEWABLE\\s*"));
    }
}
