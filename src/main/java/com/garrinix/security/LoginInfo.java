package com.garrinix.security;

import com.garrinix.sys.SabaSite;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * On serialization the request is dropped. After deserialization getReq returns null and inServlet
 * returns false.
 */
public class LoginInfo implements Serializable {
    private String username = null;
    private String password = null;
    private SabaSite site = null;
    private Object certificate = null;
    /**
     * Transient because a servlet request is not meant to be serialized with the login.
     */
    private transient HttpServletRequest request = null;
    private Locale locale = null;
    private String proxyUsername = null;
    
    /** Creates a new instance of LoginInfo */
    public LoginInfo(String username,
            String password,
            SabaSite site)
    {
        this.username = username;
        this.password = password;    
        this.site = site;
    }
    
    /** Creates a new instance of LoginInfo */
    public LoginInfo(String username,
            String password,
            SabaSite site,
            HttpServletRequest request)
    {
        this.username = username;
        this.password = password;    
        this.site = site;
        this.request = request;
    }
    
    /** Creates a new instance of LoginInfo */
    public LoginInfo(SabaSite site,
            String certificate)
    {
        this.site = site;
        // Stored as Object, so setCertificate may later replace it with a value of any type.
        this.certificate = certificate;
    }
    
    /** Creates a new instance of LoginInfo */
    public LoginInfo(SabaSite site,
            String certificate,
            HttpServletRequest request)
    {
        this.site = site;
        this.request = request;
        this.certificate = certificate;
    }
    
    /**
     * Get the username value
     * @return The username
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * Set the username
     * @param username The new username value
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * Get the password
     * @return The password
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * Set the password
     * @param password The new password value
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Fills in and keeps the system default site when none is set. After setSite(null), the next
     * call restores that default.
     */
    public SabaSite getSite() {
        if (site == null) {
            site = SabaSite.getSystemDefaultSite();
        }
        return site;
    }
    
    public void setSite(SabaSite site) {
        this.site = site;
    }
    
    /**
     * Goes through getSite, so a null site gives the default site's name.
     */
    public String getSitename() {
        return getSite().getName();
    }
    
    /**
     * Get the http request object associated with this login
     * @return The HttpServlet request
     */
    public HttpServletRequest getReq() {
        return request;
    }
    
    /**
     * Set the servlet request
     * @param request The servlet request
     */
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }
    
    /**
     * Get the certificate
     * @return The certificate
     */
    public Object getCertificate() {
        return certificate;
    }
    
    /**
     * Set the certificate
     */
    public void setCertificate(Object certificate) {
        this.certificate = certificate;
    }
    
    /**
     * Returns true if a servlet request is associated with this login
     * @return True if a servlet request is set
     */
    public boolean inServlet() {
        // Only true while a request is attached. The constructors without a request and
        // deserialization both leave it false.
        return(request != null);
    }
    
    public boolean hasCertificate() {
        return (certificate != null);
    }
    
    /**
     * No constructor sets the locale. It stays null until setLocale is called.
     */
    public Locale getLocale() {
        return locale;
    }
    
    public void setLocale(Locale loc) {
        locale = loc;
    }

	public void setProxyUsername(String name) {
		proxyUsername = name;
	}
	public String getProxyUsername() {
		return proxyUsername;
	}
}
