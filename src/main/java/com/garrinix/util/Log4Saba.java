package com.garrinix.util;

import com.garrinix.sys.SabaSite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class Log4Saba {
    private org.apache.log4j.Logger logger = null;
    /**
     * Template lookups use this name plus ".properties".
     */
    private static String mTemplateName = "log4sabaconfig";
    private SabaSite mSite;
    private static boolean mConfigFileWatchStatus = false;
    /**
     * File written from Debug.mProperties and watched by log4j, relative to the working directory.
     */
    private static String mConfigFileName  = "tempconfig.properties" ;
    

    // 1. creates a logger with name fullClassName.
    // 2. creates entries in Debug.mProperties.

    public Log4Saba(String fullClassName) throws Exception {
        logger = org.apache.log4j.Logger.getLogger(fullClassName);
        try{
            // Once Debug.mProperties holds the template, later instances skip rereading it.
            if (Debug.mProperties.isEmpty() || Debug.mProperties.size() < 9)
            {
                //if any addition / modification in log4sabaconfig.properties, change here
                //9  = 8+1 ( in getLog4SabaPropertiesTemplate after setting prop log4j.appender.Log4Saba.File
                // incremented the property count by + 1
                getLog4SabaPropertiesTemplate(mTemplateName, "", mConfigFileName);
            }
            // The watch starts once the file is written, so log4j reads it at once.
            startConfigFileWatch();
        }catch(Exception e){
            throw e;
        }
    }

    public void logEntry(Object obj) {
        // Throwables are logged at error level with their stack trace. Everything else is logged
        // at debug level.
        if (obj instanceof Throwable) {            
            logger.error(obj.toString(), (Throwable) obj);
        }
        else {
            logger.debug(obj);
        }
    }
    
    // Takes all the properties in the mProperties and dump it in a template file
    private void configureLog4SabaPropertiesTemplate(Properties properties, String templateName, String configFileName) throws Exception{
        
        // Overwrites configFileName with every entry of Debug.mProperties, in the table's enumeration
        // order, one key=value per line.
        FileWriter fw = null;
        String key = "" ;
        String value = "";
        Enumeration keys = Debug.mProperties.keys();
        File file = new File(configFileName);
        if(!file.exists())
            file.createNewFile();
        fw = new FileWriter(configFileName);
        fw.write("#log4saba.properties file use to configure logger");
        fw.write("\n");
        fw.write("#Please DO NOT CHANGE/EDIT/DELETE configurations");
        fw.write("\n\n");
        while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            value = Debug.mProperties.getProperty(key);
            fw.write(key + "=" + value);
            fw.write("\n");
        }            
        fw.close();
    }

    // reads the template file of the log4saba to save it in the mProperties
    private void getLog4SabaPropertiesTemplate(String templateName, String directory, String configFileName) throws Exception{
      String retValue = null;
      String line = null;
      BufferedReader br = null;
      try {
            // A template file found through directory is used in preference to the one bundled on
            // the classpath.
            String filePath = FileUtil.appendPath(directory, templateName + ".properties");
            File file = new File(filePath);
            if(file.exists()){
                br = new BufferedReader(new FileReader(file));
                Debug.log4SabaTrace("saba","using custom template:" + directory + templateName + ".properties",null);
            }
            else{
                String filename = "com/garrinix/util/" + templateName + ".properties";
                InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(filename);
                if(stream == null){
                    Debug.log4SabaTrace("saba","Stream is null didn't find the template for file:" + filename,null);
                }
                br = new BufferedReader(new InputStreamReader(stream));
            }
            line = br.readLine();
            while(line != null){ // putting one property at a time in mProperties
                if(retValue == null){
                    retValue = line;
                }
                else{
                    retValue = retValue + "\n" + line;
                }
                // Comments and blank lines are skipped. The line is split at the first '=', and a
                // line starting with '=' is ignored. "a = b" gives the key "a " and the value "
                // b".
                if(line != null && !line.trim().startsWith("#") && !line.startsWith("\n") && line.trim().length() > 0){
                    line = line.trim();
                    int indx = line.trim().indexOf("=");
                    if(indx > 0){
                        String key = line.substring(0, indx);
                        String val = line.substring(indx + 1, line.length());
                        Debug.mProperties.setProperty(key, val);
                    }
                }
                line = br.readLine();
            }
            // the debug file is named after the developer key
            String debugfile = Debug.getDeveloperKey() + "Debug.txt";
            // Set after the template is read, so it overrides any file named in the template.
            Debug.mProperties.setProperty("log4j.appender.Log4Saba.File", debugfile);
            br.close();
            // write the collected properties to the configuration file
            configureLog4SabaPropertiesTemplate(Debug.mProperties, templateName, configFileName);
        }
        catch(Exception x){
            // Any failure, including a missing template, is reported as this one generic
            // exception.
            Debug.log4SabaTrace("saba","error in getLog4SabaPropertiesTemplate " + x,null);
            throw new Exception("Object not supported or template not found");
        }
    }
    /**
     * Starts at most one watcher per JVM, and only in debug or profile mode. log4j rereads the
     * file every 10000 ms (10 s).
     */
    public static synchronized void startConfigFileWatch()
    {
        if((Debug.isDebug() || Debug.isProfileOn()) && !mConfigFileWatchStatus ){
            PropertyConfigurator.configureAndWatch(mConfigFileName, 10000);
            mConfigFileWatchStatus = true;
        }
    }
}
