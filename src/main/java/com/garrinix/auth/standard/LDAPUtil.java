package com.garrinix.auth.standard;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.StringUtil;

import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * <p>
 * This class provides the LDAP authentication logic.
 * </p>
 * 
 * <p>
 * Here is an example ldap_auth.properties file:
 * </p>
 * <pre>
 * ##################### LDAP properties ###################
 *
 * ## common properties
 * #lookupUserDN=<true|false> look up member DN? (default is false)
 * principalDNPrefix.#^^^=<prefix>	prefix for the principal name, for
 *     forming the principal DN for binding (default is empty)
 * principalDNSuffix.#^^^=<suffix>	suffix for the principal name, for
 *     forming the principal DN for binding (default is empty)
 * uidAttributeID.#^^^=uid				the attribute name which stores users user DB ID
 * adminUsername.#^^^=<user>		Admin user name for looking up ldap user (anon is default)
 * adminPassword.#^^^=<password>	Admin password for looking up ldap user, used if user is not anon.
 * userContextDN.#^^^=ou=People, dc=<company>,dc=com		LDAP search root of where user
 *     objects are located
 * cnAttributeID.#^^^=																	the attribute name which stores LDAP 
 * 																											 common name, if not specified uses uid value
 * 
 * ## SSL support
 *     To use SSL, uncomment the following properties:
 *
 *         protocol.#^^^=ssl
 *         providerURL.#^^^=ldaps://localhost:636
 *
 *     Otherwise, providerURL defaults according to non-SSL best practice of port 389
 *
 *         providerURL.#^^^=ldap://localhost:389
 *
 * ## these are the recommended default properties. Uncomment these if
 * ## you need such custom values.
 * #filter.#^^^=@@uidAttributeID=@@USERNAME                    filter for looking up a user
 *	 cnAttributeID.#^^^=@@uidAttributeID                        attribute whose value will be used as followup
 *     															                             											  key to look up the user (most commonly set to CN)
  * #initialContextFactory.#^^^=com.sun.jndi.ldap.LdapCtxFactory
 * #authenticationScheme.#^^^=simple
 * #lookupUserContext.#^^^=<true|false> The default is true, looks up User Data by looping through the subcontext
 * </pre>
 */
public class LDAPUtil
{

  ////////////////////////////////////////////////////////////////////////////////
  // Global variables
  ////////////////////////////////////////////////////////////////////////////////

  /** Property Key for Initial Context Factory */
  public static final String kInitialContextFactory = "initialContextFactory";
  /** Property Key for Protocol (SSL) */
  public static final String kProtocol = "protocol";
  /** Property Key for Provider URL */
  public static final String kProviderURL = "providerURL";
  /** Property Key for Authentication Scheme */
  public static final String kAuthenticationScheme = "authenticationScheme";
  /** Propety Key for Principal DN Prefix */
  public static final String kPrincipalDNPrefix = "principalDNPrefix";
  /** Property Key for Principal DN Suffix */
  public static final String kPrincipalDNSuffix = "principalDNSuffix";
  /** Property Key for Attribute used for User ID */
  public static final String kUidAttributeID = "uidAttributeID";
  /** Property Key for Admin Username */
  public static final String kAdminUsername = "adminUsername";
  /** Property Key for Admin Password */
  public static final String kAdminPassword = "adminPassword";
  /** Property Key for User Context DN */
  public static final String kUserContextDN = "userContextDN";
  /** Property Key for Look up User's DN */
  public static final String kLookupUserDN = "lookupUserDN";
  /** Property Key for Filter */
  public static final String kFilter = "filter";
  /** Property Key for CN Attribute */
  public static final String kCNAttributeID = "cnAttributeID";
  /** Placeholder for the UID attribute ID in the filter and CN attribute values */
  public static final String kUIDAttributeIDKey = "@@uidAttributeID";
  /** Placeholder for the username in the filter value */
  public static final String kUsernameIDKey = "@@USERNAME";
  /** looks up User Context DN */
  public static final String kLookupUserContext = "lookupUserContext";

  /** Name of properties file */
  public static final String kPropertiesFile = "ldap_auth.properties";

  /** Default Key for the LDAP Initial Context Factory */
  public static final String kDefaultLDAPInitCtx = "com.sun.jndi.ldap.LdapCtxFactory";

  /** Default User Context DN */
  public static final String kDefaultUserContextDN = "ou=People, dc=Saba";

  /** Default Key for the Attribute used for looking up a user */
  public static final String kDefaultUidAttributeID = "uid";

  /** Default Key for the Provider URL - not using SSL */
  public static final String kDefaultProviderURL = "ldap://localhost:389";

  /** Default Key for the Authentication Scheme */
  public static final String kDefaultAuthenticationScheme = "simple";

  /** Default for Filter */
  public static final String kDefaultFilterValue = kUIDAttributeIDKey + "=" + kUsernameIDKey;

  /** Delimiter between the components of a DN */
  private static final String kDNDelimiter = ", ";

  /**
   * SabaSite Object Reference.
   */
  private SabaSite mSite;

  ////////////////////////////////////////////////////////////////////////////////
  // Instance variables
  ////////////////////////////////////////////////////////////////////////////////

  /** LDAP context factory - defaults to sun jndi ldap's */
  private String mInitialContextFactory;

  /** LDAP protocol - defaults to non ssl */
  private String mProtocol;

  /** URL to LDAP server - defaults to localhost */
  private String mProviderURL;

  /** LDAP security auth - defaults to simple */
  private String mAuthenticationScheme;

  /** Prefix of the principal name on the LDAP server */
  private String mPrincipalDNPrefix;

  /** Suffix of the principal name on the LDap server */
  private String mPrincipalDNSuffix;

  /** Attribute which stores the UID value */
  private String mUidAttributeID;

  /** Admin Username for Looking up LDAP */
  private String mAdminUsername;

  /** Admin Passwod for Lookup */
  private String mAdminPassword;

  /** LDAP search root of where user objects are located */
  private String mUserContextDN;

  /** Name of the attribute whose value is used as followup key to look up user */
  private String mCNAttributeID;

  /** Flag to indicates looking up the user's DN - default is false */
  private boolean mLookupUserDN = false;

  /** Filter used to look up the user DN. */
  private String mFilter;
  
  /** 
   * looks up user data, by iterating each of the subcontext and comparing the 
   * mUidAttributeID values 
   */
  private boolean mLookupUserContext = true;
  
  /**
   * User Context DN value looked up by looping through subContext, is 
   * used to override the mUserContextDN value.
   */
  private String mLookedupUserContextDN = null;

  ////////////////////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an LDAPUtil for the given site and reads its LDAP properties.
   */
  public LDAPUtil(SabaSite site)
  {
    //Set the mSite 
    mSite = site;
    readProperties();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * This method is used to determine if the given username/password is valid
   * according to LDAP's security model.
   * 
   * @param username - the username
   * @param password - the password
   * 
   * @return true if verified, false if username + password is invalid. 
   */
  protected boolean isValid(String username, String password) throws SabaException
  {
    // if username or password is missing, return false immediately
    if (username == null || username.trim().equals("") || password == null || password.trim().equals(""))
    {
      return false;
    }

    // First attempt binds with the DN built from the prefix/suffix properties
    try
    {
      Debug.trace("Attempt1: Attempting to authenticate with '" + this.getDN(username, false) + "'...");
      Properties env = getJNDIEnvironment(getDN(username, false), password);

      // attempt to bind by creating an InitialLdapContext
      InitialLdapContext ctx = new InitialLdapContext(env, null);
      ctx.close();

      return true;
    }
    catch (Throwable t)
    {
      Debug.trace("LDAPUtil.isValid: Attempt1 Error: " + t);
      Debug.trace(t);
    }

    // Second attempt is valid if the username/password is valid when binding with their DN
    // Note that the user DN found from search is listed first (if we are configured to do so);
    // else, the user DN is simply built out of the prefix/suffix properties found in 
    // the properties file for this directory.
    String userDN = this.getUserDN(username);
    if (userDN == null)
    {
      return false;
    }

    Properties env = getJNDIEnvironment(userDN, password);
    try
    {
      Debug.trace("Attempt2: Attempting to authenticate with '" + userDN + "'...");

      // attempt to create an InitialLdapContext
      InitialLdapContext ctx = new InitialLdapContext(env, null);
      ctx.close();
      return true;
    }
    catch (AuthenticationException aex)
    {
      Debug.trace("LDAPUtil.isValid: authentication exception occurred: " + aex.toString());
      return false;
    }
    catch (NamingException e)
    {
      throw new SabaException(PlatformMessage.kLDAPException, new Object[]
        { e });
    }
  }
  
  /**
   * Look up logged in Users Context, by looping through the Context structure
   * for users fileds and match uid attribute.
   */
  private void lookupUserContext(InitialLdapContext ctx, String username) throws NamingException
  {
    if(Debug.IsDebug())
    {
      Debug.Trace("<<"+mUserContextDN+">>");  
    }
    
    lookupUserContext(ctx,mUserContextDN,username,0);
  }// lookupUserContext(ctx, username)

  /**
   * Look up logged in Users Context, by looping through the Context structure
   * for users fileds and match uid attribute -- A recursive function.
   */
  private void lookupUserContext(InitialLdapContext ctx, String context, String username, int level) throws NamingException
  {
    level+=1;
    NamingEnumeration answer = ctx.list(removeQuotes(context));
    while (answer.hasMoreElements())
    {
      NameClassPair pair = (NameClassPair) answer.nextElement();
      if (Debug.IsDebug())
      {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < level; i++)
        {
          buf.append("-");
        }
        buf.append(">" + pair.getName());
        Debug.Trace(buf.toString());
      }
      if (pair.getName() != null)
      {
        
        if(isMatching(ctx, context, pair, username))
        {
          if (pair.isRelative())
          {
            mLookedupUserContextDN = pair.getName()+kDNDelimiter+context;
          }
          else
          {
            mLookedupUserContextDN = pair.getName();
          }
          answer.close();
          return;
        }
      }

      if(pair.isRelative())
      {
        lookupUserContext(ctx,pair.getName()+kDNDelimiter+context,username,level);
      }//if(pair.isRelative())
      else  
      {
        lookupUserContext(ctx,pair.getName(),username,level);
      }//if(pair.isRelative())
    }
  }// lookupUserContext(ctx, context)
  
  private String removeQuotes(String string)
  {
    if(string != null)
    {
      string = StringUtil.replace(string, "\"", "");  
    }
    return string;
  }//removeQuotes
  
  private boolean isMatching(InitialLdapContext ctx, String context, NameClassPair pair,String username)
  {
    if(Debug.isDebug())
    {
      Debug.Trace("Matching Attribute "+mUidAttributeID+" with "+username+" for DN "+pair.getName());    
    }
    
    String currentContext=pair.getName();
    if(pair.isRelative())
    {
      currentContext=pair.getName()+kDNDelimiter+context;
    }
    try
    {
      Attributes attrs=ctx.getAttributes(currentContext);
      debugAttributes(attrs);
      if(attrs==null)
      {
        return false;
      }
      Attribute attr=attrs.get(mUidAttributeID);
      if(attr==null)
      {
        return false;
      }
      return username.equals(attr.get());  
    }
    catch(Throwable ne)
    {
      Debug.Trace(ne);
      return false;  
    }
  }//isMatching
  
  private void debugAttributes(Attributes attrs)throws NamingException
  {
    if(attrs!=null&&Debug.isDebug())
    {
      NamingEnumeration nEnum=attrs.getIDs();
      while(nEnum.hasMoreElements())
      {
        String name=(String)nEnum.nextElement();
        Debug.Trace("Returned Attribute "+name+" value "+attrs.get(name).get());          
      }  
    }
  }//debugAttributes

  /**
   * Escapes the characters that have a special meaning in an LDAP search filter value.
   */
  private String escapeFilterValue(String value)
  {
    if (value == null)
    {
      return value;
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '\\':
          buf.append("\\5c");
          break;
        case '*':
          buf.append("\\2a");
          break;
        case '(':
          buf.append("\\28");
          break;
        case ')':
          buf.append("\\29");
          break;
        case '\u0000':
          buf.append("\\00");
          break;
        default:
          buf.append(c);
      }
    }
    return buf.toString();
  }//escapeFilterValue

  /**
   * This method looks up and returns the DN for a user to bind agains Idap.
   * 
   * @return the fully qualified DN for the user
   */
  protected String getUserDN(String username)
  {
    return getDN(username, mLookupUserDN);
  }

  /**
   * This method looks up and returns the DN for a user to bind agains Idap.
   * 
   * @param lookupDN - if set to true, this method will attempt to look up 
   * the userDN by connecting to LDAP and using mFilter to find the DN.
   * If set to false, the method will generate the DN using the prefix/suffix
   * provided in the properties file.
   * 
   * @return the fully qualified DN for the user.
   */
  private String getDN(String username, boolean lookupDN)
  {
    if (!lookupDN)
    {
      // if username has these characters, escape them; the lookup below searches the plain name
      username = StringUtil.escapeChars(username, new char[]
        { ',', '+', ';', '<', '>', '"', '\\' });
      if (username.startsWith("#"))
      {
        username = "\\" + username;
      }
      return mPrincipalDNPrefix + username + mPrincipalDNSuffix;
    }
    Properties env = getDefaultJNDIEnvironment();
    InitialLdapContext ctx = null;
    NamingEnumeration answer = null;
    try
    {
      ctx = new InitialLdapContext(env, null);
      String attrIDs[] =
        { mUidAttributeID };
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      // lookup in the searchRoot context and any of its subcontext's

      ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // derive the searchFilter from off of property file
      String filter = StringUtil.replace(mFilter, kUIDAttributeIDKey, mUidAttributeID);
      filter = StringUtil.replace(filter, kUsernameIDKey, escapeFilterValue(username));
      filter = "(" + filter + ")";

      if (Debug.isDebug())
      {
        Debug.trace("LDAPUtil: looking up user's DN...  searchRoot=" + mUserContextDN + "; filter=" + filter);
      }
      answer = ctx.search(mUserContextDN, filter, ctls);

      // presumably there is only one answer
      if (answer.hasMoreElements())
      {
        SearchResult sr = (SearchResult) answer.nextElement();

        CompositeName compDN = new CompositeName(sr.getName());
        // only the first component of the composite name holds the DN
        String userDN = compDN.get(0);
        if (sr.isRelative())
        {
          userDN = userDN + kDNDelimiter + mUserContextDN;
        }
        if (Debug.isDebug())
        {
          Debug.trace("LDAPUtil: found userDN=" + userDN);
        }
        return userDN;
      }
      else
      {
        // Since no user was found above with filter search, 
        // alternate approach of user lookup is executed, by 
        // matching user id attribute.
        Debug.trace("LDAPUtil: unable to find userDN using filter search");
        Attributes matchAttrs = new BasicAttributes(true); // ignore attribute's name case
        matchAttrs.put(new BasicAttribute(mUidAttributeID, username));

        // Search for objects that have an attribute "mUidAttributeID = username"
        Debug.trace("LDAPUtil: performing search for attribute " + mUidAttributeID + " with value " + username);
        answer = ctx.search(mUserContextDN, matchAttrs);

        if (answer.hasMoreElements())
        {
          SearchResult sr = (SearchResult) answer.nextElement();

          String userDN = null;
          debugAttributes(sr.getAttributes());
          
          if (sr.getAttributes() != null && sr.getAttributes().get(mCNAttributeID) != null && sr.getAttributes().get(mCNAttributeID).get() != null)
          {
            // Object attributes.
            // Note: Utility class does not handle objects with multiple
            // mUidAttributeID!
            userDN = sr.getAttributes().get(mCNAttributeID).get().toString();
            if (Debug.isDebug())
            {
              Debug.trace("LDAPUtil: found userDN in search2=" + userDN);
            }
            return userDN;
          }
          else
          {
            return userDN;
          }
        }
        else
        {
          Debug.trace("LDAPUtil:Unable to found userDN in search2");
          mLookedupUserContextDN = null;
          if(mLookupUserContext)
          {
            Debug.trace("Looking up User Context with username::"+username);
            lookupUserContext(ctx, username);  
          }
          
          return mLookedupUserContextDN;
        }//if (answer.hasMoreElements())
      }//if (answer.hasMoreElements())
    }// try
    catch (AuthenticationException aex)
    {
      throw new SabaRuntimeException(PlatformMessage.kLDAPLoginFailed, new Object[]
        { env.getProperty(Context.SECURITY_PRINCIPAL), aex });
    }
    catch (NamingException e)
    {
      throw new SabaRuntimeException(PlatformMessage.kLDAPException, new Object[]
        { e });
    }
    finally
    {
      // the admin context keeps its connection until it and its open search are closed
      try
      {
        if (answer != null)
        {
          answer.close();
        }
        if (ctx != null)
        {
          ctx.close();
        }
      }
      catch (NamingException e)
      {
        Debug.trace(e);
      }
    }
  }

  /**
   * Returns the default JNDI environment with which we can obtain an initial
   * JNDI context for authentication or searching.
   * 
   * @return the JNDI environment
   */
  protected Properties getDefaultJNDIEnvironment()
  {
    String username = mAdminUsername;
    String password = mAdminPassword;

    // if no username set, we will attempt to use the anonymous user.
    if (username == null)
    {
      password = null;
    }

    return getJNDIEnvironment(username, password);
  }

  /**
   * Returns a JNDI environment with which we can obtain an initial JNDI
   * context for authentication or searching. 
   * 
   * @return the JNDI environment
   */
  protected Properties getJNDIEnvironment(String userDN, String credentials)
  {
    Properties result = new Properties();
    result.setProperty(Context.INITIAL_CONTEXT_FACTORY, mInitialContextFactory);
    // unset values are left out, a Properties object cannot hold null
    if (mProtocol != null)
    {
      result.setProperty(Context.SECURITY_PROTOCOL, mProtocol);
    }
    result.setProperty(Context.PROVIDER_URL, mProviderURL);
    result.setProperty(Context.SECURITY_AUTHENTICATION, mAuthenticationScheme);
    if (userDN != null)
    {
      result.setProperty(Context.SECURITY_PRINCIPAL, userDN);
    }
    if (credentials != null)
    {
      result.setProperty(Context.SECURITY_CREDENTIALS, credentials);
    }

    return result;
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Startup methods
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * This method reads through ldap properties file.
   */
  protected void readProperties()
  {
    try
    {
      //SabaProperties located is SabaSite Context specific.
      SabaProperties ldapProps = mSite.getSabaProperties(kPropertiesFile);

      // principal DN prefix - defauts to nothing
      mPrincipalDNPrefix = ldapProps.getValue(kPrincipalDNPrefix, "");
      // principal DN suffix - defaults to nothing
      mPrincipalDNSuffix = ldapProps.getValue(kPrincipalDNSuffix, "");
      // the attribute which stores the user ID value - defaults to 'uid'
      mUidAttributeID = ldapProps.getValue(kUidAttributeID, kDefaultUidAttributeID);
      // the admin user name for looking up the user
      mAdminUsername = ldapProps.getValue(kAdminUsername);
      // the admin password for looking up the user
      mAdminPassword = ldapProps.getValue(kAdminPassword);
      // the LDAP's search root for looking up user objects - default to sample user context
      mUserContextDN = ldapProps.getValue(kUserContextDN, kDefaultUserContextDN);
      // whether the user's DN is looked up in LDAP - defaults to false
      String lookupUserDNValue = ldapProps.getValue(kLookupUserDN);
      if (lookupUserDNValue != null && lookupUserDNValue.equalsIgnoreCase("true"))
      {
        mLookupUserDN = true;
      }

      String lookupUserContext = ldapProps.getValue(kLookupUserContext);
      if (lookupUserContext != null && lookupUserContext.equalsIgnoreCase("false"))
      {
        mLookupUserContext = false;  
      }//lookupUserContext
        
      // the context factory value
      mInitialContextFactory = ldapProps.getValue(kInitialContextFactory, kDefaultLDAPInitCtx);
      // the authentication scheme
      mAuthenticationScheme = ldapProps.getValue(kAuthenticationScheme, kDefaultAuthenticationScheme);
      // get the protocol
      mProtocol = ldapProps.getValue(kProtocol);
      // get the provider URL - assumes non SSL if no protocol defined
      mProviderURL = ldapProps.getValue(kProviderURL, "ldap://localhost:" + ((mProtocol != null && mProtocol.equals("ssl")) ? "636" : "389"));
      // filter property value
      mFilter = ldapProps.getValue(kFilter, kDefaultFilterValue);
      // Attribute whose value is used as followup key to look up user, defaults to the UID attribute
      mCNAttributeID = ldapProps.getValue(kCNAttributeID, mUidAttributeID);
      // resolve the UID attribute placeholder in the CN attribute name
      mCNAttributeID=StringUtil.replace(mCNAttributeID, kUIDAttributeIDKey, mUidAttributeID);
    }
    catch (Exception e)
    {
      throw new SabaRuntimeException(e);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Main method - Shortcut!
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * The main method is simply for testing propose, shortcutting
   * calling the other classes, and manually checking if the property 
   * keys are valid or not.
   * 
   * @param args a username and password are required to check.
   * 
   * @throws Exception
   */
  public static void main(String args[]) throws Exception
  {
    try
    {
      LDAPUtil util = new LDAPUtil(SabaSite.getSystemDefaultSite());
      String username = "";
      String password = null;

      if (args.length > 0)
      {
        username = args[0];
      }
      if (args.length > 1)
      {
        password = args[1];
      }

      boolean good = util.isValid(username, password);
      if (good)
      {
        System.out.println("LDAP considers " + username + "/" + password + " valid.");
      }
      else
      {
        System.out.println("LDAP considers " + username + "/" + password + " invalid.");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace(System.out);
    }
    Thread.sleep(2000);
  }
}
