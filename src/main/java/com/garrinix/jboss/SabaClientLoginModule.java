package com.garrinix.jboss;

import org.jboss.security.ClientLoginModule;

/**
 * SabaClientLoginModule is the JBoss client login module of the "jboss-client" login stack.
 * It hands the caller's name and password to JBoss's client security association
 * (org.jboss.security.ClientLoginModule), so that later calls to the server carry that identity.
 */
public class SabaClientLoginModule extends ClientLoginModule
{
}
