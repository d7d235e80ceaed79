/*
 * Thin wrapper around a log4j logger for one category, "com.garrinix" by default. debug and info
 * are passed on only when log4j reports that level as enabled. error is always passed on, or goes
 * to System.err if no logger was obtained. The static start method and startAndWatchConfig load
 * log4j configuration from a properties file, and enable sets a category's level by name.
 */
package com.garrinix.util;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;

public class Logger
{
  private org.apache.log4j.Logger mLogger;
  private boolean isLogActive = false;
  
  public Logger()
  {
    this("com.garrinix");
  }
  
  public Logger(String category)
  {
    mLogger = org.apache.log4j.Logger.getLogger(category);
    if(mLogger!=null)
      isLogActive = true;
  }
  
  public void debug(String msg)
  {
    if(isLogActive && mLogger.isDebugEnabled())
      mLogger.debug(msg);
  }
  
  public void debug(String msg, Throwable exception)
  {
    if(isLogActive && mLogger.isDebugEnabled())
      mLogger.debug(msg, exception);
  }
  
  public void info(String msg)
  {
    if(isLogActive && mLogger.isInfoEnabled())
      mLogger.info(msg);
  }
  
  public void info(String msg, Throwable exception)
  {
    if(isLogActive && mLogger.isInfoEnabled())
      mLogger.info(msg, exception);
  }
  
  public void error(String msg)
  {
    if(isLogActive)
      mLogger.error(msg);
    else
      System.err.println(msg);
  }
  public void error(String msg, Throwable exception)
  {
    if(isLogActive)
      mLogger.error(msg, exception);
    else
      System.err.println(msg + exception.getMessage());
  }
  
  public static void start(String configFileName)
  {
    org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("com.garrinix");
	log.setAdditivity(false);
    // Additivity off keeps "com.garrinix" events from reaching the root logger's appenders.
    new PropertyConfigurator().doConfigure(configFileName, new Hierarchy(log));
  }
  
  public void startAndWatchConfig(String configFileName)
  {
    // log4j rereads the file every 10000 ms, that is every 10 s, so edits take effect without a
    // restart.
    PropertyConfigurator.configureAndWatch(configFileName, 10000);
  }
  
  public void enable(String level)
  {
    enable("com.garrinix", level);
  }
  
  public void enable(String category, String level)
  {
    Level l;
    // Matching is exact and case-sensitive: "DEBUG" and "INFO" map to their levels, and any other
    // string, such as "debug" or "WARN", sets ERROR; a null level throws NullPointerException.
    if(level.equals("DEBUG"))
      l = Level.DEBUG;
    else if(level.equals("INFO"))
      l = Level.INFO;
    else 
      l = Level.ERROR;
    
    // look up the logger for the given category
    org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(category);
    // enable the logging level
    log.setLevel(l);
  }
}
