/*
 * Loads settings from security.properties once, in the static initializer, into static fields that
 * the public getters then return unchanged. Each key is read through getProperty with a fallback
 * value. Each read is guarded, so a failing lookup leaves that field at its declared initial value
 * rather than stopping class loading. Boolean switches change only when the text matches a trigger
 * word, so unexpected text keeps the initial value. The two exclusion lists work differently: they
 * are read lazily on first request, split on commas and kept in shared static lists.
 */
package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.util.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class Security {

	public static final String kPropertiesFile = "security.properties";
	public static final String kPageSecurityCheck = "Sec_Check_Fail";
	/**
	 * Lazy cache filled by getSecuritySkipList from pageSecurityExcludeList. Every caller receives
	 * this same list object, so additions by a caller are seen by later callers.
	 */
	private static List  pageList = new ArrayList() ;
	/**
	 * Lazy cache filled by getLinkSecuritySkipList from linkSecurityExcludeList, shared with every
	 * caller in the same way as pageList.
	 */
	private static Collection  linkSecuritySkipList = new ArrayList() ;
	  
	
	private static String anonymousUser = "sabaguest";

	private static String adminUser = "admin";
	private static boolean useCompositePrincipalName = true;
	private static boolean anonymousUserEnabled = true;
	private static boolean useSabaLoginModule = true;
	private static boolean support42Certificates = false;
	private static boolean useLDAP = false;
	private static String backgroundProcessUser = "";
	private static String backgroundProcessPassword = "";
	private static String loginModuleClass = "com.garrinix.auth.SabaLoginModule";
	private static  String guestPassword= null;
	private static boolean certificateBasedSSOEnabled = false;
	private static boolean sabaIDEncryptionEnabled = false;
	
	private static String mimeTypePluginClass = null;
	private static String mimeTypeAction = null;
	private static String mimeTypeList = null;
	/**
	 * This initial value survives only if reading configDomainForMT throws. A successful read
	 * passes an empty string as the fallback instead.
	 */
	private static String configDomainForMT = "domin900000000000000";
	
	private static boolean pageSecurityEnabled = false ;
	private static boolean sabaLinkSecurityEnabled = false ;

	//Initialize the variables by reading the security.properties file.
	static {
		String guest = null;
		String admin = null;
		String compositeName = null;
		String guestEnabled = null;
		String canChangePasswordDespiteLoginModuleValue = null;
		String support42CertificatesValue = null;
		String useLDAPValue = "false";
		String enableCertificateBasedSSOValue = "false";
		String enableSabaIDEncryptionValue = "false";
		String isPageSecurityEnabledString = "false" ;
		String isSabaLinkSecurityEnabledString = "false";
		// Each lookup has its own try. A failing key, including the SabaRuntimeException that
		// getProperty raises, then does not skip the others: the local stays null and the matching
		// field keeps its initializer.
		try {
			guest = getProperty("anonymousUser", anonymousUser);
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			guestEnabled = getProperty("anonymousUserEnabled", "true");
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			admin = getProperty("adminUser", adminUser);
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			compositeName = getProperty("useCompositePrincipalName", "true");
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			loginModuleClass = getProperty("loginModule", "com.garrinix.auth.SabaLoginModule");
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			canChangePasswordDespiteLoginModuleValue = getProperty("canChangePasswordDespiteLoginModuleUsed","false");
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			useLDAPValue = getProperty("useLDAPRegistry", "false");
		}
		catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			backgroundProcessUser= getProperty("backgroundProcessUser", backgroundProcessUser);
                } catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			backgroundProcessPassword= getProperty("backgroundProcessPassword", backgroundProcessPassword);
                } catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		try {
			guestPassword= getProperty("anonymousUserPassword", "insecure");
		} catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		// The name values are trimmed before use, so a value written as " guest " in the file is
		// stored as "guest".
		if (guest != null) {
			anonymousUser = guest.trim();
		}
		// Only the word false, in any case, disables anonymous access. A value such as no, or an
		// empty string, leaves it enabled.
		if ((guestEnabled != null) && (guestEnabled.equalsIgnoreCase("false"))) {
			anonymousUserEnabled = false;
		}
		if (admin != null) {
			adminUser = admin.trim();
		}
		if ((compositeName != null) && (compositeName.equalsIgnoreCase("false"))) {
			useCompositePrincipalName = false;
		}
		// The Saba module flag turns off only when both conditions hold. For example, loginModule
		// set to another class with canChangePasswordDespiteLoginModuleUsed=false gives false. The
		// same class with that key set to true keeps the flag true.
		if (!(loginModuleClass.equals("com.garrinix.auth.SabaLoginModule"))&&(canChangePasswordDespiteLoginModuleValue.equalsIgnoreCase("false"))) {
			useSabaLoginModule = false;
		}
		try{
			support42CertificatesValue = getProperty("support42Certificates", "false");
		}catch(Exception e){
			if (Debug.isDebug()) Debug.trace(e);
		}
		if ((support42CertificatesValue != null) && (support42CertificatesValue.equalsIgnoreCase("true"))) {
			support42Certificates = true;
		}
		if ((useLDAPValue != null) && (useLDAPValue.equalsIgnoreCase("true"))) {
			useLDAP = true;
		}
		try {
			enableCertificateBasedSSOValue= getProperty("enableCertificateBasedSSO", "false");
		} catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		if ((enableCertificateBasedSSOValue != null) && (enableCertificateBasedSSOValue.equalsIgnoreCase("true"))) {
			certificateBasedSSOEnabled = true;
		}
		// Both keys share one try. If the page security lookup throws, the encryption key is never
		// read and its switch stays false.
		try{
			isPageSecurityEnabledString = getProperty("isPageSecurityEnabled" , "false");
			enableSabaIDEncryptionValue = getProperty("enableSabaIDEncryption" , "false");
		}catch(Exception e ){
			if (Debug.isDebug())
				Debug.trace(e);
		}
		// This comparison is case-sensitive, unlike the equalsIgnoreCase checks above: True or
		// TRUE leaves page security off.
		if("true".equals(isPageSecurityEnabledString))
			pageSecurityEnabled = true ;
		if( (enableSabaIDEncryptionValue != null) && (enableSabaIDEncryptionValue.equalsIgnoreCase("true")))
			sabaIDEncryptionEnabled = true ;
		
		try {
			isSabaLinkSecurityEnabledString = getProperty("isSabaLinkSecurityEnabled",
																							"false");
		} catch (Exception e) {
			if (Debug.isDebug())
				Debug.trace(e);
		}
		
		// This is also case-sensitive. Only the exact lowercase true turns on link security, which
		// isParameterEncryptionEnabled reports.
		if("true".equals(isSabaLinkSecurityEnabledString))
			sabaLinkSecurityEnabled = true ;
		
		// The four mime type settings pass an empty string as the fallback. Their null initial
		// values remain only when a lookup throws.
		try {
			mimeTypePluginClass= getProperty("mimetypePluginClass","" );
			} catch (Exception e) {
				if (Debug.isDebug())
					Debug.trace(e);
			}
		try {
			mimeTypeAction= getProperty("mimetypeAction","" );
			} catch (Exception e) {
				if (Debug.isDebug())
					Debug.trace(e);
			}
		try {
			mimeTypeList= getProperty("mimetypeList","" );
			} catch (Exception e) {
				if (Debug.isDebug())
					Debug.trace(e);
		}
		try {
			configDomainForMT= getProperty("configDomainForMT","" );
			} catch (Exception e) {
				if (Debug.isDebug())
					Debug.trace(e);
			}
	}

	/**
	 * Return the username used for Anonymous Users
	 * @return String
	 */
	public static String getAnonymousUsername() {
		return anonymousUser;
	}

	/**
	 * Return the password used for Anonymous Users
	 * @return String
	 */
	public static String getAnonymousUserPassword() {
		return guestPassword;
	}

	/**
	 * Return the admin username
	 * @return String
	 */
	public static String getAdminUsername() {
		return adminUser;
	}

	/**
	 * Return flag to indicate whether we use the CompositePrincipalName
	 * @return boolean
	 */
	public static boolean useCompositePrincipalName() {
		return useCompositePrincipalName;
	}

	/**
	 * return value of property anonymousUserEnabled. if this value is true, it means that
	 * anonymousUser is enabled; otherwise the anonymousUser should not be used.
	 */
	public static boolean isAnonymousUserEnabled() {
		return anonymousUserEnabled;
	}

	/**
	 * return flag to indicate whether Saba LoginModule is being used or not.
	 */
	public static boolean isUsingSabaLoginModule() {
		return useSabaLoginModule;
	}

	/**
	 * return the name of the Saba user role.
	 */
	public static String getSabaUserRoleName() {
		return "sabauser";
	}

	/**
	 * return the name of the Saba guest role.
	 */
	public static String getSabaGuestRoleName() {
		return "sabaguest";
	}

	/**
	 * return the name of the Saba admin role.
	 */
	public static String getSabaAdminRoleName() {
		return "sabaadmin";
	}

	/**
	* return the classname containing the login module.
	*/
	public static String getLoginModuleClassName() {
		return loginModuleClass;
	}

	public static boolean support42Certificates() {
		return support42Certificates;
	}
	
	public static boolean useLDAPRegistry() {
		return useLDAP;
	}
	public static String getBackGroundUser(){
	        return backgroundProcessUser;

	}


	public static String getBackgoundProcessPassword(){
	        return backgroundProcessPassword;
	}

	public static boolean isCertificateBasedSSOEnabled(){
		return certificateBasedSSOEnabled;
	}
	
	/**
	 * This reads the property on every call and caches nothing itself. getSecuritySkipList stores
	 * the parsed result.
	 */
	private static String getPageSecurityEscapeFilesList(){
		String list = getProperty("pageSecurityExcludeList" , "");
		return  list ;
	}
	
	private static  String getLinkSecurityEscapeFilesList(){
		String list = getProperty("linkSecurityExcludeList" , "");
		return  list ;
	}
	
	/**
	 * Resolves the shared properties object for security.properties on every call. It wraps the
	 * checked SabaException in an unchecked SabaRuntimeException, so callers need no throws clause
	 * but the static initializer must catch Exception.
	 */
	private static String getProperty(String propertyName, String defaultValue) {
		SabaProperties sabaProperties = null;
		try {
			sabaProperties = SabaProperties.getSabaProperties(kPropertiesFile);
		} catch (SabaException e) {
			throw new SabaRuntimeException(e);
		}
		return sabaProperties.getValue(propertyName, defaultValue);
	}
	
	public static boolean isSabaIDEncryptionEnabled(){
		return sabaIDEncryptionEnabled;
	}

	public static String getMimeTypePlugin(){
		return mimeTypePluginClass;
	}
	
	public static boolean isPageSecurityEnabled(){
		return pageSecurityEnabled ;
	}
	
	public static boolean isParameterEncryptionEnabled(){
		return sabaLinkSecurityEnabled ;
	}
	
	public static String getMimeTypeAction(){
			return mimeTypeAction;
	}
	
	public static String getMimeTypeList(){
			return mimeTypeList;
	}
	
	public static String getConfigDomainForMT(){
			return configDomainForMT;
	}

	
	/**
	 * Parses the exclusion text into pageList on the first call that finds the list empty. For
	 * example, "a.jsp,,b.jsp" yields two entries: StringTokenizer drops empty tokens and does not
	 * trim spaces. If the text holds no tokens, the list stays empty and every later call parses
	 * the property again.
	 */
	public static List getSecuritySkipList(){
		if(pageList.size() > 0)
			return pageList ;
		StringTokenizer tokenizer = new StringTokenizer(getPageSecurityEscapeFilesList() , ",") ;
		while(tokenizer.hasMoreTokens()){
			pageList.add(tokenizer.nextToken()) ;
		}
		return pageList ;
	}
	
	/**
	 * Same lazy parsing as getSecuritySkipList, using linkSecurityExcludeList and the shared
	 * linkSecuritySkipList.
	 */
	public static Collection getLinkSecuritySkipList(){
		if(linkSecuritySkipList.size() > 0)
			return linkSecuritySkipList;
		StringTokenizer st = new StringTokenizer(getLinkSecurityEscapeFilesList(),",");
		while(st.hasMoreTokens()){
			linkSecuritySkipList.add(st.nextToken());
		}
		return linkSecuritySkipList;
	}
}
