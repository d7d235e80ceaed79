/*
 * Holds the fully qualified name used for the portal access token.
 */
package com.garrinix.encrypt.business;

public interface ApplicationTokenConstants
{

    public static final String portalAccessToken = "com.garrinix.portalAccessToken";
}
