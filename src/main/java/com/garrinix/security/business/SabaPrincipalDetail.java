/*
 * Serializable value holder for one principal's username, ID, home and security domains, locale
 * ID, Java locale and time zone ID, as built by SabaPrincipalDetailDAO.
 */
package com.garrinix.security.business;

import java.io.Serializable;

public class SabaPrincipalDetail implements Serializable {

	/**
	 * Package-private, so that SabaPrincipalDetailDAO can overwrite locale and javaLocale after
	 * construction.
	 */
	String username;
	String homeDomain;
	String securityDomain;
	String id;
	String locale;
	String javaLocale;
	String siteName;

	private String timezone;

	/**
	 * The argument order differs from the field order: the ID comes second and the security domain
	 * sixth.
	 */
	public SabaPrincipalDetail( String username, String id, String homeDomain, String locale, String javaLocale, String securityDomain, String timezone ) {
		this.username = username;
		this.homeDomain = homeDomain;
		this.id = id;
		this.locale = locale;
		this.javaLocale = javaLocale;
		this.securityDomain = securityDomain;
		this.timezone = timezone;
	}

	public String getUsername() {
		return username;
	}

	public String getHomeDomain() {
		return homeDomain;
	}

	public String getSecurityDomain() {
		return securityDomain;
	}

	public String getID() {
		return id;
	}

	public String getLocale() {
		return locale;
	}
	
	public String getJavaLocale() {
	    	return javaLocale;
	}

	public String getTimeZone() {
		return timezone;
	}


	public String toString() {
		return "SabaPrincipalDetail:toString --> " + username + " " + homeDomain + " " + securityDomain + " " + id + " " + locale + " " + javaLocale + " " + timezone;
	}

}
