/*
 * Declares read-only accessors for a principal's name, username, home and security domains, ID,
 * locale, Java locale, site name and time zone. It also declares guest and admin checks and
 * getRealPrincipal, which returns another SabaPrincipal.
 */
package com.garrinix.security;

public  interface SabaPrincipal {
        /**
         * Two fixed user ID strings shared by all implementations.
         */
        public static final String kAdminUserId = "emplo000000000000001";
        public static final String kGuestUserId = "emplo000000000000000";

    public abstract String getName();
    
    public abstract String getUsername();
    
    public abstract String getHomeDomain();
    
    public abstract String getSecurityDomain();
    
    public abstract String getID();
    
    public abstract String getLocale(); 
    
    public abstract String getJavaLocale(); 
    
    public abstract String getSiteName(); 
    
    public abstract boolean isGuest(); 
    
    public abstract boolean isAdmin();
    
    public abstract SabaPrincipal getRealPrincipal();
    
    public abstract String getTimeZone();
    }
