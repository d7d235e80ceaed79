package com.garrinix.util;

import java.util.HashMap;
import java.util.StringTokenizer;

/** Helper class to manage command line argument information 
  * given as name=value pairs.
  */
public class CommandLineArguments
  {
  	// Members
    HashMap mArgs = new HashMap();
        
    // Constructors
    public CommandLineArguments(String[] args)
      {
    		processArgs(args);
      }
      
    // Public Methods
		/** Retrieve a previously set argument by name */  
    public String get(String name)
      {
        return (String)mArgs.get(name); 
      }
      
    // Private Methods
    private void processArgs(String[] args)
      {
        for (int i=0; i<args.length; i++)
          {
            String arg = args[i];
            processArg(arg);
          }
      }

    private void processArg(String arg)
      {
        // StringTokenizer skips empty tokens, so "a=b=c" and "a==b" both store "b", while "a",
        // "a=" or "=b" store nothing. Later duplicates overwrite earlier ones.
        StringTokenizer t = new StringTokenizer(arg,"=");
        if (t.hasMoreTokens())
          {
            String name = t.nextToken();
            if (t.hasMoreTokens())
              {
                String value = t.nextToken();
                mArgs.put(name,value);
              }
          }
      }  
  }
