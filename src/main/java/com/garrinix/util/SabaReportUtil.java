/*
 * Gathers the string keys, page paths and export type codes that report handling code shares as
 * lookup keys, and offers one parser that turns a delimited name-value string into a Map. Every
 * member is static and the class keeps no state, so callers read the constants directly and call
 * parseStringToHashMap without creating an instance.
 */
package com.garrinix.util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SabaReportUtil
{
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public final static long kReportSessionTimeoutPeriod = 5 * (60 * 1000);

	public final static String kSeed="SABAREPORTSEED";

	public final static String kUnauthorizePage="../../unauthorizeaccess.jsp";

	public final static String kJavaLocale="javaLocale";

	public final static String kLocaleId="sabaLocaleId";

	public final static String kCurrentUser="currentUser";

	public final static String kFallBackJavaLocale="fallbackJavaLocale";

	public final static String kDomainList="domainList";

	public final static String kReportCommand="command";

	public final static String kReportCommandExecute="execute";

	public final static String kReportCommandPreview="preview";

	public final static String kReportCommandEmail="email";

	public final static String kReportCommandInitnTest="init_test";

	public final static String kReportDisplayName="report_displayname";

	public final static String kReportID="report_id";

	public final static String kReportDSNUsername="report_username";

	public final static String kReportDSNPassword="report_password";

	public final static String kReportDSNURI="DSN";

	public final static String kReportParamPrefix="RPM";

	public final static String kReportEngineParamPrefix="REP";

	public final static String kReportDetailName="report_detail_name";

	public final static String kReportFileName="report_file_name";

	public final static String kReportFormula="report_formula";

	public final static String kReportDescription="report_description";

	public final static String kReportEngineId="report_engine";

	public final static String kReportEngineName="report_engine_description";

	public final static String kReportParamCount="report_param_count";

	public final static String kReportType="report_type";

	public final static String kReportUseParams="useReportParams";

	/**
	 * Holds the same string as kCurrentUser, so both constants address the same map entry; the
	 * same holds for kReportParamJavaLocaleKey and kJavaLocale, and for kExportPrintURI and
	 * kReportExportPrintURI.
	 */
	public final static String kReportParamCurrentUserKey="currentUser";

	public final static String kReportParamJavaLocaleKey="javaLocale";

	public final static String kReportParamValPrefixKey="ReportParamVal_";

	public final static String kReportParamDtypePrefixKey="ReportParamType_";

	public final static String kReportEngineJavaClass="engine_java_class";

	public final static String kExportFileFormatKey="ExportFileFormat";

	public final static String kCallbackErrorURI="callbackErrorURI";

	public final static String kReportExportPrintURI="exportPrintURI";

	// Generic Reporting Framework Parameters

	public final static String kSignatureKey="ds";

	public final static String kTimeStampKey="ts";

	public final static String kSeedKey="seed";

	public final static String kParamStringKey="paramString";

	public final static String kReportAuthQueryKey="reportAuthString";

	public static final String kExportPrintURI="exportPrintURI";

	public static final String kCRImageURI="/crystalreportviewers11/";
	// Crystal Reports integration variables

	public static final String kReportQueryString="crystalReportQueryString";

	public static final String kReportViewer="crystalReportViewer";

	public static final String kJSPPageName="/crxi/processRequest.jsp";
	public static final String kExportPage="/platform/services/report/reportExport.rdf";
	public static final String kPrintPage="/platform/services/report/reportPrint.rdf";

	public static final String kCrystalServerNameKey="reportServerName";

	public static final String kCMSSabaFolderNameKey="cmsFolderName";

	public static final String kCMSSabaReportUserKey="cmsReportUser";

	public static final String kCMSSabaReportPassKey="cmsReportPass";

	public static final String kCRXIEntepriseSessionKey="CRXIEntepriseSession";

	public static final String kCRXIReportViewerSessionKey="CrystalReportViewer.ReportSource";

	public static final String kCRXIReportViewerJSPKey="CrystalReportViewer.URL";

	public static final String kReportFileLocation="reportFileLocation";

	public static final String kCrystalCALLicenseType="CAL";

	public static final String kCrystalAuthType="secEnterprise";

	/**
	 * These export type codes are Strings, not ints, so compare them with equals.
	 */
	public static final String kCrystalReportsType="0";
	public static final String kMSWordType="1";
	public static final String kMSExcelType="2";
	public static final String kRTFType="3";
	public static final String kPDFType="5";
	public static final String kRecordToMSExcelType="6";

	public static final String kCrystalViewName="Saba Report Viewer";

	public static final String kUseSabaVersionAndCustomerInformation="useSabaVersionAndCustomerInformation";

	public static final String kUseSabaVersion="useSabaVersion";

	public static final String kUseDirectoryStructure="useDirectoryStructure";

	public static final String kReportSourceId="reportSourceId";

	/**
	 * Splits queryString into pairs on any character of pairSeperator, then splits each pair at
	 * its first nvSeperator, keeping the raw name and the decoded value; for example "x=1+2&y=a"
	 * with "&" and "=" maps x to the decoded "1 2" and y to the decoded "a".
	 */
	public static Map parseStringToHashMap( String queryString, String pairSeperator, String nvSeperator )
	{
		Map nameValuePairs = new HashMap ();
		// The '+' to space swap runs over the whole string before splitting, so it changes names
		// as well as values, and names get no other decoding.
		String content = queryString.replace( '+', ' ' );

		// StringTokenizer skips empty tokens, so "a=1&&b=2" still yields just two pairs.
		StringTokenizer st = new StringTokenizer( content, pairSeperator );
		while ( st.hasMoreTokens() )
		{
			String token = st.nextToken();
			// Only the first separator splits the token, so "a=b=c" gives name "a" and value
			// "b=c"; a token with no separator makes i -1, and substring then throws
			// StringIndexOutOfBoundsException.
			int i = token.indexOf( nvSeperator );
			String name = token.substring( 0, i );
			String value = token.substring( i + 1 );
			// A repeated name overwrites the earlier value, so the last occurrence wins.
			nameValuePairs.put( name, BaseURLDecoder.decode( value ) );
		}

		return nameValuePairs;
	}
}
