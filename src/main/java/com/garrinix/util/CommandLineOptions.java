package com.garrinix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/** Helper class to manage command line options.  After creating an instance of this, 
  * standard key = value arguments can be accessed using the get(key) method, while
  * the single options can be accessed using the containsArg(test) method or by
  * deriving the string [] from getTokens() which ONLY contains standalone argument 
  * tokens.
  */
public class CommandLineOptions
  {
  	// Members
    HashMap mArgs = new HashMap();
    
    public static final String SINGLE_ARGUMENT = "single-argument";
    private boolean mSingleOptions = false;
    private List mArgTokens = new ArrayList();
    
    // Constructors
    public CommandLineOptions(String[] args)
      {
    		processArgs(args);
      }  
      
    /**
     * With singleOptions false this behaves like the one-argument constructor.
     */
    public CommandLineOptions(String[] args, boolean singleOptions)
      {
    	  processArgs(args, singleOptions);
      }
      
    /**
     * Retrieve a previously set argument by name 
     */
    public String get(String name)
      {
        return (String)mArgs.get(name); 
      }
      
    /**
     * True for flags and for name=value names alike.
     */
    public boolean containsArg(String name)
      {
        return mArgs.containsKey(name); 
      }
      
    public boolean isEmpty()
      {
        return mArgs.isEmpty(); 
      }
      
    /**
     * Tokens come back in command-line order.
     */
    public String[] getTokens()
      {
        String[] t = new String[mArgTokens.size()];
        int j = 0;
        for(Iterator i=mArgTokens.iterator();i.hasNext();)
          {
            t[j] = (String)i.next();
            j++;
          }
        return t;
      }
      
    // Private Methods
    private void processArgs(String[] args, boolean singleOptions)
      {
        // In single-option mode every "-" argument is a flag mapped to itself. No value is
        // consumed, '=' is not parsed, and all other arguments become tokens.
        if (!singleOptions)
          {
            processArgs(args);
          }
        else
          {
            mSingleOptions = singleOptions;
            for (int i=0; i<args.length; i++)
              {
                String arg = args[i];
                if (arg.startsWith("-"))
                  {
                    mArgs.put(arg, arg);
                  }
                else
                  {
                    mArgTokens.add(arg);
                  }
              }
          }
      }
      
    private void processArgs(String[] args)
      {
      	int i=0;
        while (i < args.length)
				  {
            // The '=' test comes first, so "-x=1" and "--x=1" are stored as name and value, not as
            // flags. A leading '=' fails the test and falls through.
            String arg = args[i];
            
            // First we determine if it is annotated by name=value, otherwise
            // fall through to the flag and token handling below
            if (arg.indexOf("=") > 0)
            {
  				    // String tokenize the arg by "="
  				    StringTokenizer t = new StringTokenizer(arg,"=");
  				    // Only the first two non-empty '='-separated parts count; "a=" stores nothing.
  				    if (t.hasMoreTokens())
                  {
                    String name = t.nextToken();
									if (t.hasMoreTokens())
                    {
                      String value = t.nextToken();
                      mArgs.put(name,value);
                    }
                  }
                i++;
            }
            // If it starts with -- assume it is parameterless
            else if (arg.startsWith("--"))
              {
                mArgs.put(arg,arg);
                i++;
              }
            else if ("-h".equals(arg) || "-r".equals(arg) || "-v".equals(arg))
            {
                mArgs.put(arg,arg);
                i++;
              }
            // If we have '-' then we consume the next argument as the value
            else if (arg.startsWith("-"))
              {
                // A "-" option other than -h, -r and -v must be followed by its value; as the last
                // argument, args[i+1] throws ArrayIndexOutOfBoundsException.
                String val = args[i+1];
                mArgs.put(arg,val);
                i+=2;
				      }
            // Otherwise we have no flag and no '=' so put it in the
            // arg token collection
            else
              {
                mArgTokens.add(arg);
				        i++;
              }
				  }
      } 
  }
