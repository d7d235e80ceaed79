package com.garrinix.auth.standard;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * Microsoft NT authentication.
 * 
 * <p />
 * 
 * Requires the native sspauth library to be loadable.
 * <p />
 * <ul>
 * <li>site properties key:  &quot;NTDomain&quot;<br />
 * <li>site properties value:  must be a &quot;comma separated list&quot; of NT domain names.<br />
 *                             Individual NT domain names must <b>NOT</b> include <code>\\</code> characters.<br />
 *                             This is okay:<br />
 *                             <code>domainone, domaintwo, domainthree</code><br />
 * </ul>
 * 
 */
public class NTLoginModule extends BaseLoginModule {

    /**
    * The domain name property is used to define the NT domain to attempt to authenticate with.
    * 
    * <div>Property Key: <i>NTDomain</i></div>
    */
    public static final String kNTDomainPropertyKey = "NTDomain";
    public static final String kDefaultNTDomainPropertyValue = "";

    /**
     * System.loadLibrary maps this to the platform file name, such as sspauth.dll on Windows.
     */
    public static final String kLibraryName = "sspauth";

    /**
     * Name of the site properties file holding the NT domains
     */
    private static final String kPropertyFilename = "sabastyle.properties";

    /** static boolean variable to keep track if the dll is loaded */
    private static boolean m_isNTAuthDllLoaded = false;

    // static initializer to load the dll when the class is first loaded.
    static {
        // Any Throwable, including UnsatisfiedLinkError, is caught so that the class still loads
        // when the library is missing; the flag then stays false and verifyUser reports the
        // failure instead.
        try {
            System.loadLibrary(kLibraryName);
            m_isNTAuthDllLoaded = true;
            Debug.Trace("NTLoginModule: Successfully loaded the DLL library!");
        }
        catch (Throwable e) {
            m_isNTAuthDllLoaded = false;
            Debug.Trace("NTLoginModule: Unable to load the DLL library!");
            Debug.Trace("Exception is: " + e.toString());
            Debug.Trace("Check standard out for stack trace.");
            e.printStackTrace();
        }
    }

    /**
     * verify if the user by calling NT dlls.
     * The user is checked against each NT domain configured in the site properties
     * until one of them accepts the user.
     * @throws SabaException  if the dll cannot be used or the user fails to authenticate.
     */
    protected void verifyUser() throws SabaException {
        String siteName = getSiteName();
        String userName = getUserName();
        String password = getUserPassword();

        // Only the user name and site name are required; the password is passed to the native call
        // unchanged.
        if (userName == null || siteName == null) {
            Debug.Trace("SabaLoginModule.verifySabaUser: ERROR!! user_name and site_name can not be NULL!!!");
            System.out.println("SabaLoginModule.verifySabaUser ERROR!! user_name and site_name can not be NULL!!!");
            throw new SabaFailedLoginException();
        }

        if (!m_isNTAuthDllLoaded) {
            Debug.Trace("NTLoginModule.verifyUser: ERROR: dll was not loaded");
            throw new SabaException(PlatformMessage.kUnableToLoadNTAuthDLL);
        }

        String domainsToCheck = getDomains(siteName);
        List domains = parseDomainNames(domainsToCheck);
        int resultCode = 0;//failed by default
        int numberOfNames = domains.size();
        // Domains are tried in the configured order, and the first one that returns 1 accepts the
        // user.
        for (int i = 0; i < numberOfNames; i++) {
            String domain = (String) domains.get(i);
            try {
                Debug.Trace("NTLoginModule: calling sspauth.dll to check " + domain + "\\" + userName);
                resultCode = this.verifyNTUser(domain, userName, password);
                Debug.Trace("NTLoginModule: resultCode=" + resultCode);
                // Only a result of exactly 1 counts as success; 0 and every other value move on to
                // the next domain.
                boolean authenticated = resultCode == 1; // true if result was 1, else false
                if (authenticated) {
                    return;//success
                }
            }
            catch (Throwable e) {
                Debug.Trace("NTLoginModule.verifyUser caught error: the message is..." + e.toString());
                // An error from the native call ends the whole check at once, so the remaining
                // domains are not tried.
                throw new SabaException(PlatformMessage.kUnableToCallNTAuthDLL);
            }
        }
        // we have not returned from the loop yet,
        // that means that the user has failed to authenticate.
        Debug.Trace("NTLoginModule: authenticated failed.  result=" + resultCode);
        throw new SabaFailedLoginException();
    }

    /**
     * call sspauth.dll to validate the username/password against one NT domain
     * @param domainName  NT domain name
     * @param userName  logon username
     * @param password logon password
     * @return 1 --> valid; any other value --> invalid.
     */
    public native int verifyNTUser(String domainName, String userName, String password);

    /**
     * @param siteName
     * @return a comma separated list of domain names
     * @throws SabaException if unable to get the properties.
     */
    private String getDomains(String siteName) throws SabaException {
        SabaSite site = new SabaSite(siteName);
        SabaProperties props = null;
        try {
            props = site.getSabaProperties(kPropertyFilename);
        }
        catch (SabaException x) {
            Debug.Trace(x, "Problem in getting SabaProperties for site:  " + siteName);
            throw x;
        }
        // There is no default value here, so a missing key returns null, which parseDomainNames
        // rejects.
        return props.getValue(kNTDomainPropertyKey);
    }

    private List parseDomainNames(String domainNames) throws SabaException {
        List result = new ArrayList(1);
        if ((domainNames == null) || (domainNames.length() == 0)) {
            // something wrong with properties file
            throw new SabaException(PlatformMessage.kWhiteSpace);
        }
        // StringTokenizer skips empty tokens between adjacent commas; blank tokens such as " " are
        // trimmed and skipped below. For example, " domainone, ,domaintwo " gives [domainone,
        // domaintwo].
        StringTokenizer tokenizer = new StringTokenizer(domainNames, ",");
        while (tokenizer.hasMoreElements()) {
            String domain = (String) tokenizer.nextElement();
            domain = domain.trim();// if any white space, get rid of it.
            if (!domain.equals("")) {//skip blank entries
                result.add(domain);
            }
        }
        // A value made only of commas and spaces passes the length check above but yields no
        // domains, so it is rejected here as well.
        if (result.size() == 0) {//means there is nothing in the properties value
            throw new SabaException(PlatformMessage.kWhiteSpace);
        }
        return result; // else return the list of domains
    }
}
