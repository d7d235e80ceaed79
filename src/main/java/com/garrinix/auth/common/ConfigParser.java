/*
 * Builds the JAAS AppConfigurationEntry list for one named application from a login configuration
 * text file. Tokens are ignored until one equals the application name. After that, each ';'-ended
 * statement gives a module name, a control flag and key=value options, and the first '}' returns
 * the collected entries. A main method prints two sections of a local test file.
 */
package com.garrinix.auth.common;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.security.auth.login.AppConfigurationEntry;

class ConfigParser {

    public static AppConfigurationEntry[] parse(String	configFileName, String applicationName) {

	AppConfigurationEntry[] list = null;
	// Staging array sized for 100 entries; only the first entryIdx slots are copied into the
	// returned array.
	AppConfigurationEntry[] tmpList = new AppConfigurationEntry[100];  
	
	AppConfigurationEntry entry = null;
	
	int 			entryIdx = 0;
	int			lineIdx = 0;
		
	try {
	    // A URL-style name such as "file:/etc/login.conf" becomes "/etc/login.conf", since
	    // everything after the first ':' is kept.
	    if (configFileName.indexOf("file:") != -1) { 
		configFileName = configFileName.substring(configFileName.indexOf(":")+1);
	    }
	    FileReader		fileReader = new FileReader(configFileName);
	    BufferedReader	bufferedReader = new BufferedReader(fileReader);
	    
	    String  		line = null;

	    String		loginModuleName = null;
	    AppConfigurationEntry.LoginModuleControlFlag	controlFlag = null;
	    Hashtable		options = new Hashtable();
	    
	    boolean		appFound = false;

	    String		value;
 
	    while ((line = bufferedReader.readLine()) != null){
		lineIdx++;

		// Delimiters come back as tokens, so each space, tab and ';' arrives alone; "//", "{" and
		// "}" are recognised only when separated from neighbouring text.
		StringTokenizer st = new StringTokenizer(line, " ;\t\n\r\f",true);

		/*  For each token */
		boolean skipRestOfLine=false;
		
		while (st.hasMoreTokens() && skipRestOfLine==false) {
		    value = st.nextToken();
		    
		    if (value.equals("//")) {
				skipRestOfLine=true;
				continue;
		     }
		
		    // The name may appear anywhere in a line; from here on, tokens belong to this
		    // application's section.
		    if (value.equals(applicationName)) {
				appFound = true;
				continue;
			}

		    if (appFound && value.equals("{")) {
				continue;
			}
		
		    // The first '}' after the name closes the section, so later sections in the file are
		    // never read.
		    if (appFound && value.equals("}")) {
				bufferedReader.close();
	
				list = new AppConfigurationEntry[entryIdx];
				for (int i=0;i<entryIdx;i++)  {
				    list[i] = tmpList[i];
				}
			
			return list;
			}

		    if (value.equals(" ") || value.equals("\t")) {
				continue;
			}

		    if (appFound) {			
			if (value.equals(";")) {

			    // A ';' reached before both a name and a flag are seen only prints this warning.
			    if (loginModuleName == null || controlFlag == null) {
				System.out.println("Warning: bad configuration definition, line "+lineIdx);
			    } else {
			    entry = new AppConfigurationEntry(loginModuleName, controlFlag, options);
			    tmpList[entryIdx++] = entry;
			    }

			    loginModuleName = null;
			    controlFlag = null;
			    options = new Hashtable();
			
			} else if (loginModuleName == null) {
				    loginModuleName = value;
						
			} else if (controlFlag == null) {
				    if (value.equalsIgnoreCase("OPTIONAL")) {
					controlFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
				    } else if (value.equalsIgnoreCase("REQUIRED")) {
					controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
				    } else if (value.equalsIgnoreCase("REQUISITE")) {
					controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
				    } else if (value.equalsIgnoreCase("SUFFICIENT")) {
					controlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
				    } else {
					// Not caught below, so an unknown flag ends parse with this exception.
					throw new IllegalArgumentException("Invalid controlFlag:"+value);
				    }

			} else {

			    String key=null, val=null;

			    // Splits one option token on '='. For example, "debug=true" gives key "debug" and
			    // value "true", while "a=b=c" keeps only "a" and "b".
			    StringTokenizer stOpt = new StringTokenizer(value, " =\t\n\r\f");
			    
			    while (stOpt.hasMoreTokens()) {
				    value = stOpt.nextToken();
				    
				    if (key == null) {
					key = value;
				    } else if (val == null) {
					val = value;
				    }
			    } 
			
			    // A token with no value part, such as "debug" or "debug=", is ignored.
			    if (key==null || val==null) {
				continue;
			    }
	
			    options.put(key,val);
			} 
		    }  
		}
	    }
	 
	    bufferedReader.close();

	} catch (FileNotFoundException ioe) {	
	    System.out.println(ioe.toString());
	} catch (IOException ioe) {	
	    System.out.println(ioe.toString());
	}
	// Reached only when the file is missing or unreadable, or never reaches a '}' after the
	// application name, so the result is null.
	return list;

    }
    
    // for testing purposes
    public static void main(String[] argv) 
    {
	String			        policyFile = "test.policy";
	AppConfigurationEntry[]         policy = null;

	policy = ConfigParser.parse(policyFile, "SamplePolicy");
	System.out.println("SamplePolicy"); 
	for (int i=0;i<policy.length; i++) {
	    
	    System.out.print("  "+policy[i].getLoginModuleName()+" "); 
	    System.out.print(policy[i].getControlFlag().toString()); 
	    
	    // Copies the options into a Hashtable so its keys can be walked with an Enumeration.
	    Hashtable table = new Hashtable(policy[i].getOptions());
	    Enumeration values = table.keys();
	    while (values.hasMoreElements()) {
		String key = (String)values.nextElement();
		String value = (String)table.get(key);
		System.out.print(" "+key+"="+value);
		
	    }


	    System.out.println(" ");
	    
	}

	System.out.println(" ");

	policy = ConfigParser.parse(policyFile, "CertSamplePolicy");
	System.out.println("CertSamplePolicy"); 
	for (int i=0;i<policy.length; i++) {
	    
	    System.out.print("  "+policy[i].getLoginModuleName()+" "); 
	    System.out.print(policy[i].getControlFlag().toString()); 
	    
	    Hashtable table = new Hashtable(policy[i].getOptions());
	    Enumeration values = table.keys();
	    while (values.hasMoreElements()) {
		String key = (String)values.nextElement();
		String value = (String)table.get(key);
		System.out.print(" "+key+"="+value);
		
	    }


	    System.out.println(" ");
	    
	}

    }
    
}
