/*
 * Supplies default values for the security properties: public key-name constants are paired with
 * default values in kDefaults, which setDefaults hands to the inherited setDefaults(String[][]).
 * While the class is initialized, two arrays of page paths are joined by the helper methods into
 * comma-separated strings, so each exclude list is stored as a single string value. Other classes
 * can use the public key constants to read the same entries that receive these defaults.
 */
package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

public class security extends SabaDefaultProperties {
	
	public static final String support42CertificatesKey = "support42Certificates";
	public static final String loginModuleDefault = "com.garrinix.auth.SabaLoginModule";
	/**
	 * loginModuleKey is paired in kDefaults with loginModuleDefault, which names a class only as a
	 * string; nothing here loads that class.
	 */
	public static final String loginModuleKey = "loginModule";
	public static final String useCompositePrincipalNameDefault = "true";
	public static final String useCompositePrincipalNameKey = "useCompositePrincipalName";
	public static final String canChangePasswordDespiteLoginModuleUsedDefault = "false";
	/**
	 * Boolean settings are kept as the text "true" or "false", since every value in kDefaults is a
	 * String.
	 */
	public static final String canChangePasswordDespiteLoginModuleUsedKey = "canChangePasswordDespiteLoginModuleUsed";
	public static final String adminUserDefault = "admin";
	public static final String adminUser = "adminUser";
	public static final String anonymousUserDefault = "sabaguest";
	/**
	 * anonymousUserKey gets anonymousUserDefault, and anonymousUserPasswordKey below gets
	 * anonymousUserPasswordDefault.
	 */
	public static final String anonymousUserKey = "anonymousUser";
	//	for LDAP Registry
	public static final String useLDAPRegistryKey = "useLDAPRegistry";
	public static final String useLDAPRegistryDefault = "false";
	
	// Background process user/password
	public static final String backgroundProcessUserKey = "backgroundProcessUser";
	/**
	 * Both background process keys receive empty strings in kDefaults rather than named default
	 * constants.
	 */
	public static final String backgroundProcessPasswordKey = "backgroundProcessPassword";
	
	public static final String anonymousUserPasswordKey = "anonymousUserPassword";
	public static final String anonymousUserPasswordDefault = "insecure";

	public static final String enableCertificateBasedSSO = "enableCertificateBasedSSO";
	/**
	 * Here the constant without a suffix is the key itself, and its value sits in the matching
	 * ...Default constant.
	 */
	public static final String enableCertificateBasedSSODefault = "false";
	
	public static final String hashingPluginName = "hashingPluginName";
    /**
     * hashingPluginName is paired with this class-name string in kDefaults.
     */
    public static final String hashingPluginDefaultValue = "com.garrinix.hashing.business.SabaSHA256HashingPlugin";
    
    public static final String pageSecurityPluginName = "pageSecurityPluginName";
    /**
     * Despite their names, isPageSecurityEnabled and isSabaLinkSecurityEnabled are key strings,
     * not flags. Both keys get "false" in kDefaults.
     */
    public static final String isPageSecurityEnabled = "isPageSecurityEnabled";
    public static final String isSabaLinkSecurityEnabled = "isSabaLinkSecurityEnabled";
    public static final String pageSecurityPluginDefaultValue = "com.garrinix.web.security.SabaPageSecurityPlugin";
    
    //SABA-ID-ENCRYPTION
    public static final String enableSabaIDEncryption = "enableSabaIDEncryption";

    /**
     * The three mime type keys default to empty strings, while configDomainForMT gets a fixed id
     * string.
     */
    public static final String mimeTypePluginKey = "mimetypePluginClass";
    public static final String mimeTypeAction = "mimetypeAction";
    public static final String mimeTypeList = "mimetypeList";
    public static final String configDomainForMT = "configDomainForMT";

    public static final String pageSecurityExcludeList = "pageSecurityExcludeList";
    /**
     * These two keys receive the comma-joined path lists built by the helper methods below.
     */
    public static final String linkSecurityExcludeList = "linkSecurityExcludeList";
		
	/**
	 * getLinkSecurityEscapeListDefaultValue joins these paths into the value stored under
	 * linkSecurityExcludeList. The join runs once at class initialization, so a later change to
	 * this public array does not alter the default that was already built.
	 */
	public static final String[] linkSecurityExcludeListDefault = new String[] {
		"/common/prescription/selectPersonType.rdf",
		"/common/party/person/editPersonInternal.rdf",
		"/common/party/person/pickRelationship.rdf",
		"/common/party/person/fullProfile.rdf",
		"/common/plan/addToPlan.rdf",
		"/common/profile/editProfile.rdf",
		"/content/assessment/validate_assessment.rdf",
		"/platform/appframework/security/rolesDetail.rdf",
		"/platform/services/report/editReportEngine.rdf",	
		"/platform/services/report/editReportSubscription.rdf",
		"/platform/services/report/findReportModelDefinition.rdf",
		"/platform/services/report/wizardARDispColumn.rdf",
		"/platform/services/report/wizardARAggColumn.rdf",
		"/platform/services/report/wizardAROrdersColumn.rdf",
		"/platform/services/report/findAdhocReports.rdf",
		"/platform/services/report/emailReportPopup.rdf",
		"/platform/services/report/emailReport.rdf",
		"/platform/services/report/wizardParam.rdf",
		"/platform/services/report/wizardParamPopup.rdf",
		"/platform/services/report/executeReport.rdf",
		
		
		"/learning/certification/editCertification.rdf",
		"/learning/learnerTranscript.rdf",

		"/learning/resource/sessionScheduleForResourceAssignment.rdf",	
		"/compensation/dashboard/compensationMemberDashboard.rdf",	
		"/compensation/plan/compensationPlanWizard.rdf"
	};

	/**
	 * The doubled backslash in the pathRsaKeys default is a Java escape, so the stored value holds
	 * a single backslash. The bit count is stored as the text "2048".
	 */
	public static final String pathRsaKeys="pathRsaKeys";
	public static final String rsaNumOfBits="rsaNumOfBits";
	public static final String rsaPublicKey="rsaPublicKey";
	public static final String rsaPrivateKey="rsaPrivateKey";
	public static final String rsaAlg="rsaAlg";
	public static final String portalAccessToken="portalAccessToken";


	
	private static final String kDescription = "Security Properties";

	/**
	 * getPageSecurityEscapeListDefaultValue joins this list in order into the value stored under
	 * pageSecurityExcludeList.
	 */
	private static final String[] pageSecurityExcludeListDefault = new String[] {
		"/platform/services/report/executeReport.rdf",
		"/index/startIndex.rdf",
		"/performance/goal/goalItems.rdf",
		"/learning/order/unsetActiveOrder.rdf",
		"/common/profile/profileSnapshotPopup.rdf",
		"/talent/talentpool/listSuccessors.rdf",
		"/common/position/positionIncumbentPopUp.rdf",
		"/common/position/positionDetailPopup.rdf",
		"/custom/orgchart/saveOrgChartData.rdf",
		"/cui/platform/services/calendar/calendarDayView.rdf",
		
		
		"/learning/order/unsetActiveOrder.rdf",
		"/learning/shoppingcart/shoppingCart.rdf",
		"/learning/shoppingcart/shoppingCartPopup.rdf",
		
		"/common/proxy/selectProxy.rdf",
		"/common/proxy/authenticateProxy.rdf",
		
		"/index/index.rdf",
		"/index/preloginclassic.rdf",
		"/index/preloginwave.rdf",
		"/index/prelogin.rdf",
		"/collaboration/imx/multiChatWin.rdf",

		"/performance/goal/goalDetail.rdf", 
		
		"/content/players/SequencedPlayerNavigator.rdf",
		"/content/players/ContentServerDispatcher.rdf",

		"/talent/talentpool/talentPoolCandidates.rdf",
		"/performance/goal/goalItemsPopup.rdf"
	};
	
	/** 
	 * A Map that contains the Concrete default values for the 'security' properties.
	 */
	private static final String[][] kDefaults =
	{
			{ canChangePasswordDespiteLoginModuleUsedKey, canChangePasswordDespiteLoginModuleUsedDefault },
			{ useCompositePrincipalNameKey, useCompositePrincipalNameDefault},
			{ loginModuleKey, loginModuleDefault},
			{ useLDAPRegistryKey, useLDAPRegistryDefault },	 
		    { backgroundProcessUserKey, "" },
		    { backgroundProcessPasswordKey, "" },
		    { anonymousUserKey, anonymousUserDefault },
		    { anonymousUserPasswordKey, anonymousUserPasswordDefault },
            { adminUser, adminUserDefault },
		   	
			{ hashingPluginName, hashingPluginDefaultValue },
			
			{ isPageSecurityEnabled, "false" },
			{ isSabaLinkSecurityEnabled, "false" },
			{ linkSecurityExcludeList, getLinkSecurityEscapeListDefaultValue() },
		    { pageSecurityExcludeList, getPageSecurityEscapeListDefaultValue() },
		    
		    { enableCertificateBasedSSO, enableCertificateBasedSSODefault},
		    
		    //SABA-ID-ENCRYPTION
		    { enableSabaIDEncryption, "false" },
		    { mimeTypePluginKey, "" }, 
		    { mimeTypeAction, "" }, 
		    { mimeTypeList , "" },
		    { configDomainForMT , "domin900000000000000" },
		     
		    {pathRsaKeys,"C:\\temp"},
		    {rsaNumOfBits,"2048"},
		    {rsaPublicKey,"rsapublic.key"},
		    {rsaPrivateKey,"rsaprivate.key"},
		    {rsaAlg,"RSA"},
		    {portalAccessToken,"com.garrinix.portalAccessToken"}
	};

	
	
	/**
	 * 
	 * This method stuffs the appropriate values into the configuration.
	 * 
	 */
	public void setDefaults() 
	{
		// Each call hands over the same kDefaults array, including the exclude-list strings built
		// when the class was initialized.
		setDefaults( kDefaults );
	}


	/**
	 * Called from the kDefaults initializer. Static fields initialize in textual order, so both
	 * path arrays must stay declared above kDefaults; otherwise this method would read null and
	 * throw a NullPointerException.
	 */
	private static String getLinkSecurityEscapeListDefaultValue(){		
		StringBuffer sb=new StringBuffer();
		
		for(int i=0;i<linkSecurityExcludeListDefault.length;i++){
			// A comma goes before every element except the first, so there is no leading or
			// trailing separator; for {"/a.rdf", "/b.rdf"} the result is "/a.rdf,/b.rdf".
			if(i>0){
				sb.append(",");
			}
			
			sb.append(linkSecurityExcludeListDefault[i]);
		}
		
		// An empty array skips the loop and returns "".
		return sb.toString();
	}
	
	
	/**
	 * Builds its result the same way as the link-list helper, but over
	 * pageSecurityExcludeListDefault, and it has the same ordering requirement relative to
	 * kDefaults.
	 */
	private static String getPageSecurityEscapeListDefaultValue(){
		StringBuffer sb=new StringBuffer();

		// Each path is appended as it stands, and the original order of the array is kept in the
		// joined string.
		for(int i=0;i<pageSecurityExcludeListDefault.length;i++){
			if(i>0){
				sb.append(",");
			}

			sb.append(pageSecurityExcludeListDefault[i]);
		}
		

		// The result becomes the default value for pageSecurityExcludeList in kDefaults.
		return sb.toString();
	}

}
