package com.garrinix.encrypt.business;

public final class ApplicationTokenManager 
{
    private ApplicationTokenManager()
    {        
    }
    
    /**
     * This method takes the token as a <code>String</code> and specifies as to whether it is a token
     * that currently exists within the system.
     * @param applicationToken - token as a <code>String</code>
     * @return <code>boolean</code> value which denotes whether or not it is a valid token that exists within the system
     */
    public static boolean isTokenValid(String applicationToken)
    {
        boolean result = false;
        String token  = RSAConstants.getRSAConstants().getPortalAccessToken();
        if(token.equalsIgnoreCase(applicationToken))
        {
            result = true;    
        }
        
        return result;
    }
}
