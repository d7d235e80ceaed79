package com.garrinix.weblogic;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * Minimal parser for JAAS configuration files.
 */
class ConfigParser {

  /**
   * Parses the JAAS configuration contained in the specified <i>configFileName</i> for
   * the specified <i>applicationName</i>
   *@param configFileName - specifies a JAAS configuration file name
   *@param applicationName - specifies the application name found within the JAAS configuration file
   *@return An array of javax.security.auth.login.AppConfigurationEntry for the 
   *specified application found within the specified JAAS configuration file.  Null is 
   * returned if the application's closing brace is not found or the file cannot be read.
   */
   public static AppConfigurationEntry[] parse(String configFileName,String applicationName)
  {
    // Returns null unless the application's closing brace is reached; the array then holds one
    // entry per module line ended by ";".
    AppConfigurationEntry[] list = null;
    // Entries are buffered here, up to 100, and copied into an exact-size array when the closing
    // brace is found.
    AppConfigurationEntry[] tmpList = new AppConfigurationEntry[100];
    AppConfigurationEntry entry = null;
    int entryIdx = 0;
    int lineIdx = 0;

    try {
      // LoginModule Definition
      // If a URL then "file:" is prepended
      if ( configFileName.indexOf("file:") != -1)
        configFileName = configFileName.substring(configFileName.indexOf(":") + 1);
      
      FileReader fileReader = new FileReader(configFileName);
      BufferedReader bufferedReader = new BufferedReader(fileReader);
      String line = null;
      //parsed values from the 'line' that go into the AppConfigurationEntry
      String loginModuleName = null;
      AppConfigurationEntry.LoginModuleControlFlag controlFlag = null;
      Hashtable options = new Hashtable();
      boolean appFound = false;
      while ( (line = bufferedReader.readLine()) != null )
      {
        // Counts physical lines, used only in the bad-definition warning.
        lineIdx++;
        // Delimiters are returned as tokens, so ";" closes an entry even when written against the
        // last option, as in "debug=true;".
        StringTokenizer st = new StringTokenizer(line, " ;\t\n\r\f" , true);

        boolean skipRestOfLine = false;
        while ( st.hasMoreTokens() && ! skipRestOfLine)
        {
          String value = st.nextToken();

          //COMMENTS
          if ( value.equals("//") )
            skipRestOfLine = true;
            
          //APPLICATION
          else if ( value.equals(applicationName) )
            appFound = true;
          else if ( appFound && value.equals("{") )
            continue;
          else if ( appFound && value.equals("}") )
          {
            //Fill in the loginEntries argument
            bufferedReader.close();
            list = new AppConfigurationEntry[entryIdx];
            for (int i = 0; i < entryIdx; i++)
              list[i] = tmpList[i];
            return list;
          }
          
          //BEGIN application processing
          /* The following is something like
             xxxxxxxxxxxxxx
             {
             EXAMPLE xxxxxxx debug=true
             sunJSSE EXAMPLE  debug=true
             EXAMPLE xxxxxxx
             }
          */
          else if ( value.equals(" " ) || value.equals("\t") )
            continue;
          else if ( ! appFound ) //ignore this line
            continue;
          else if ( value.equals(";") ) //tie off the line
          { 
            // An entry needs both a module name and a control flag; otherwise the collected tokens
            // are dropped with a warning.
            if (   loginModuleName != null
                && controlFlag != null )
            {
              entry = new AppConfigurationEntry(loginModuleName, controlFlag, options);
              tmpList[entryIdx++] = entry;
            }
            else
              System.out.println("Warning: bad configuration definition, line "+lineIdx);
            loginModuleName = null;
            controlFlag = null;
            // A fresh map per entry keeps options from being shared between entries.
            options = new Hashtable();
          }
          else if ( loginModuleName == null )
          {
            loginModuleName = value;
          }
          else if ( controlFlag == null )
          {
            // Flags match case-insensitively. An unknown flag throws IllegalArgumentException,
            // which is not caught here and leaves parse.
            if (value.equalsIgnoreCase("OPTIONAL"))
              controlFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
            else if (value.equalsIgnoreCase("REQUIRED"))
              controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
            else if (value.equalsIgnoreCase("REQUISITE"))
              controlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
            else if (value.equalsIgnoreCase("SUFFICIENT"))
              controlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
            else
              throw new IllegalArgumentException("Invalid controlFlag:"+value);
          }
          else //Assume it is the options and values here key=val
          {
            String key = null;
            String val = null;
            // Each option must be a single token such as "debug=true"; "debug = true" arrives as
            // separate tokens and no option is stored.
            StringTokenizer stOpt = new StringTokenizer(value, " =\t\n\r\f");
            while ( stOpt.hasMoreTokens() )
            {
              String optionToken = stOpt.nextToken();
              if (key == null)
                key = optionToken;
              else if (val == null)
                val = optionToken;
            } 
            // Tokens after the second one are ignored, and a key without a value is not stored.
            if (  key != null && val != null)
              options.put(key,val);
          }
        }
      }
      bufferedReader.close();
    }
    catch ( FileNotFoundException ioe) {
      System.out.println(ioe.toString());
    }
    catch ( IOException ioe) {
      System.out.println(ioe.toString());
    }
    return list;
  }

  /**
   * For test only
   */
  public static void main(String[] argv)
  {
    // Parses two applications from "test.policy" and prints each entry's module, flag and options.
    String policyFile = "test.policy";

    AppConfigurationEntry[] policy = null;

    policy = ConfigParser.parse(policyFile,"SamplePolicy");
    System.out.println("SamplePolicy");
    for (int i=0; i<policy.length;i++) {
      System.out.print("  "+policy[i].getLoginModuleName()+" ");
      System.out.print(policy[i].getControlFlag().toString());
      Hashtable table = new Hashtable(policy[i].getOptions());
      Enumeration values = table.keys();
      while ( values.hasMoreElements())
      {
        String key = (String) values.nextElement();
        String value = (String) table.get(key);
        System.out.print(" " + key + "=" + value);
      }
      System.out.println(" ");
    }
    System.out.println(" ");
    policy = ConfigParser.parse(policyFile,"CertSamplePolicy");
    System.out.println("CertSamplePolicy");
    for (int i=0; i<policy.length;i++) {
      System.out.print("  "+policy[i].getLoginModuleName()+" ");
      System.out.print(policy[i].getControlFlag().toString());
      Hashtable table = new Hashtable(policy[i].getOptions());
      Enumeration values = table.keys();
      while ( values.hasMoreElements())
      {
        String key = (String) values.nextElement();
        String value = (String) table.get(key);
        System.out.print(" " + key + "=" + value);
      }
      System.out.println(" ");
    }
  }
}
