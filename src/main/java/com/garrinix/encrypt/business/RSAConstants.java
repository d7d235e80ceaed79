/*
 * Loads RSA key settings and a portal access token from security.properties and exposes them
 * through getters. getRSAConstants creates the instance on its first call, and the constructor
 * runs init. Later calls return that same instance, so the file is read once.
 */
package com.garrinix.encrypt.business;

import com.garrinix.properties.SabaProperties;
import com.garrinix.util.Debug;

public final class RSAConstants
{

    private String pathForKeys = null;
    private String numOfBits = null;
    private String publicKeyName = null;
    private String privateKeyName = null;
    private String algorithm = null;
    private String portalAccessToken = null;
    /**
     * Name of the properties file that init passes to SabaProperties.
     */
    public static final String kPropertiesFile = "security.properties";
    private static RSAConstants constants;

    public String getPathForKeys()
    {
        return pathForKeys;
    }

    public String getNumOfBits()
    {
        return numOfBits;
    }

    public String getPublicKeyName()
    {
        return publicKeyName;
    }

    public String getPrivateKeyName()
    {
        return privateKeyName;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getPortalAccessToken()
    {
        return portalAccessToken;
    }

    private RSAConstants()
    {
        init();
    }

    private void init()
    {
        try
        {
            // Values are read in order. If any lookup throws, that field and all later ones stay
            // null, and their getters return null.
            SabaProperties properties = SabaProperties.getSabaProperties(kPropertiesFile);
            pathForKeys = properties.getValue("pathRsaKeys");
            numOfBits = properties.getValue("rsaNumOfBits");
            publicKeyName = properties.getValue("rsaPublicKey");
            privateKeyName = properties.getValue("rsaPrivateKey");
            algorithm = properties.getValue("rsaAlg");
            portalAccessToken = properties.getValue("portalAccessToken");

        }
        catch(Exception e)
        {
            // Failures are traced only when debugging is on. No exception reaches the caller.
            if(Debug.IsDebug())
            {
                StringBuffer sBuf = new StringBuffer();
                sBuf.append("Can not read RSA Properties ");
                sBuf.append(e);
                Debug.Trace(sBuf.toString());
            }
        }
    }

    public static RSAConstants getRSAConstants()
    {
        if(constants == null)
        {
            constants = new RSAConstants();
        }
        return constants;
    }
}
