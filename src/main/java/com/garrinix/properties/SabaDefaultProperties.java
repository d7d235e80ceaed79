/*
 * Builds a Properties table of default settings from string tables whose rows hold a key, a
 * Windows value and a Unix value. The constructor calls the abstract setDefaults, so each subclass
 * fills itself in while it is being constructed, usually by passing its table to one of the three
 * table loaders. setValue rewrites path tokens before storing a value, while the Windows and Unix
 * loaders store raw values and fall back to the other column when a put fails.
 */
package com.garrinix.properties;

import com.garrinix.util.StringUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

public abstract class SabaDefaultProperties extends Properties {


    /**
     * Column positions within each defaults-table row; each row is read as {key, windowsValue,
     * unixValue}.
     */
    private int kKeyIdx = 0;
    private int kWinValueIdx = 1;
    private int kUnixValueIdx = 2;
    /**
     * Matched case-insensitively against the os.name system property to tell Windows from
     * everything else.
     */
    private static final String kWindowsStringIndicator = "win";

    // List of the individual default properties files

    public static final String kDefaultPropertyList[] = {
            "sabaweb.properties",
            "sabadb.properties",
            "infoportal.properties",
            "sabalearning.properties",
            "Interconnect.properties",
            "Connector.properties",
            "SabaConnector.properties",
            "ldap_auth.properties",
            "ExternalLink.properties",
            "functionality_on_off.properties",
            "segment_on_off.properties",
            "imap.properties",
            "content.properties",
            "dataimportlog.properties",
            "chartstyles.properties",
            "centra_vle.properties",
            "ecommerce_site.properties",
            "newuserattrib_on_off.properties",
            "sabaxmppchat.properties",
            "sabasso.properties",
            "indexsearch.properties",
            "reviews.properties"
    };

    // List of the individual style properties files

    public static final String kDefaultStylePropertyList[] = {
            "styles/defaults.properties",
            "styles/admin.properties",
            "styles/login.properties",
            "styles/main.properties",
            "styles/navbar.properties",
            "styles/order.properties",
            "styles/splash.properties",
            "styles/style1.properties",
            "styles/style2.properties",
            "styles/style3.properties",
            "styles/style4.properties",
            "styles/style5.properties"
    };


    /**
     * The subclass override runs here, before the subclass's own field initializers, so it must
     * not depend on them.
     */
    public SabaDefaultProperties() {
        setDefaults();
    }

    public abstract void setDefaults();

    public boolean isWinOs() {
        boolean isWin = false;
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase(Locale.US).indexOf(kWindowsStringIndicator.toLowerCase(Locale.US)) != -1) {
            isWin = true;
        }

        return (isWin);
    }

    /**
     * Exactly the negation of isWinOs: any os.name without "win" counts as Unix.
     */
    public boolean isUnixOs() {
        boolean isUnix = false;
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase(Locale.US).indexOf(kWindowsStringIndicator.toLowerCase(Locale.US)) == -1) {
            isUnix = true;
        }

        return (isUnix);
    }

    /**
     * Example: with install path "/opt/app/" and value "[InstallPath][/]logs", the trailing slash
     * is trimmed and the result on Unix is "/opt/app/logs".
     */
    public void setValue(String key, String val) throws Throwable {

        String installPath = SystemUtil.getInstallPath();
        // Trim the last slash
        if (installPath.endsWith("/") == true || installPath.endsWith("\\") == true) {
            installPath = installPath.substring(0, installPath.length()-1);
        }

        // Trimming first keeps a template such as "[InstallPath][/]x" from producing a doubled
        // separator.
        val = StringUtil.replace(val, "[InstallPath]", installPath);
        val = StringUtil.replace(val, "[/]", File.separator);

        // Now set this value
        put(key, val);
    }

    /**
     * Reads only the Windows column of every row, with token substitution applied by setValue.
     */
    public void setDefaults (String defaultsTable[][]) {
        if (defaultsTable == null) {
            return;
        }
        // Run through the list to get values
        for (int i=0; i<defaultsTable.length; i++) {
            // Any failure on a row, such as a short row or a missing value, skips just that row
            // and the loop continues.
            try {
                setValue(defaultsTable[i][kKeyIdx], defaultsTable[i][kWinValueIdx]);
            } catch (Throwable th) {
            }
        }
    }


    /**
     * Stores values as written, without the [InstallPath] or [/] substitution that setValue
     * performs.
     */
    public void setWindowsDefaults(String defaultsTable[][]) {
	    if (defaultsTable == null) {
		    return;
	    }
	    // Run through the list to get values
	    for (int i=0; i<defaultsTable.length; i++) {
		    try {
			    put(defaultsTable[i][kKeyIdx], defaultsTable[i][kWinValueIdx]);
		    } catch (Throwable th) {
			    // Properties rejects a null value, so a row with no Windows value falls back to
			    // its Unix value; if that also fails the row is skipped.
			    try {
				    put(defaultsTable[i][kKeyIdx], defaultsTable[i][kUnixValueIdx]);
			    } catch (Throwable th2) {
			    }
		    }
	    }
    }

    public void setUnixDefaults(String defaultsTable[][]) {
	    if (defaultsTable == null) {
		    return;
	    }
	    // Run through the list to get values
	    for (int i=0; i<defaultsTable.length; i++) {
		    try {
			    put(defaultsTable[i][kKeyIdx], defaultsTable[i][kUnixValueIdx]);
		    } catch (Throwable th) {
			    // Mirror of the Windows loader: a row with no usable Unix value takes its Windows
			    // value instead.
			    try {
				    put(defaultsTable[i][kKeyIdx], defaultsTable[i][kWinValueIdx]);
			    } catch (Throwable th2) {
			    }
		    }
	    }
    }
}
