/*
 * Provides one default entry, a JAAS login configuration text, as a key and value pair;
 * setDefaults hands this one-row table to the inherited setDefaults overload.
 */
package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

public class user_auth extends SabaDefaultProperties
{
  private static final String kDescription = "JAAS Login Configuration File";
  /**
   * Holds six named login entries, each a braced list of login modules, each followed by a control
   * flag and optional options, ending in "};"; under JAAS rules a required module must succeed,
   * while a sufficient module that succeeds can end its list early.
   */
  private static final String properties = "jboss-client\n{\n     com.garrinix.jboss.SabaClientLoginModule optional;\n     com.garrinix.auth.SabaSpecialUserLoginModule sufficient;\n     com.garrinix.auth.WebServerSSOLoginModule sufficient;\n     com.garrinix.auth.ProxyLoginModule required;\n};\nweblogic-client\n{\n     com.garrinix.weblogic.SabaClientLoginModule required debug=false;\n};\nSabaRealm\n{\n     com.garrinix.jboss.SabaRoleMapperLoginModule optional\n     unauthenticatedIdentity=guest debug=false;\n     com.garrinix.auth.SabaSpecialUserLoginModule sufficient;\n     com.garrinix.auth.WebServerSSOLoginModule sufficient;\n     com.garrinix.auth.ProxyLoginModule required;\n};\nWSLogin {\n    com.ibm.ws.security.common.auth.module.proxy.WSLoginModuleProxy required delegate=com.ibm.ws.security.common.auth.module.WSLoginModuleImpl;\n};\nwebsphereAuthenticator\n{\n     com.ibm.ws.security.common.auth.module.proxy.WSLoginModuleProxy sufficient delegate=com.garrinix.auth.SabaSpecialUserLoginModule;\n     com.ibm.ws.security.common.auth.module.proxy.WSLoginModuleProxy sufficient delegate=com.garrinix.auth.WebServerSSOLoginModule;\n     com.ibm.ws.security.common.auth.module.proxy.WSLoginModuleProxy required delegate=com.garrinix.auth.ProxyLoginModule;\n};\nwebsphereRoleMapper\n{\n     com.ibm.ws.security.common.auth.module.proxy.WSLoginModuleProxy required delegate=com.garrinix.websphere.SabaRoleMapperLoginModule;\n};\n";
  private static final String fakeKey = "JAAS Login Configuration File";
  /**
   * Each row pairs a key, here the same text as kDescription, with its value, the configuration
   * text above.
   */
  private static final String kDefaults[][] = { new String[] { "JAAS Login Configuration File", properties } };

  public void setDefaults() {
    setDefaults(kDefaults);
  }

  public user_auth()
  {
  }
}
