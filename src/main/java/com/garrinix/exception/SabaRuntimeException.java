package com.garrinix.exception;

import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.IMessageResolver;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;

/**
 * The root class for the runtime exceptions in the Saba codebase.
 *
 * Message in SabaRuntimeException, originates from IMessageResolver.
 * An IMessageResolver object resolves it per the Locale passed into
 * getMessage(Locale) method.
 *
 */
public class SabaRuntimeException extends RuntimeException implements Serializable {

	private String kDelimiter = "_";

	/** The bind variables */
	private Object[] mBindVars = null;
	private String mAdditionalInfo = null;

	/**
	 * The resolver that resolves a message per a Locale
	 */
	private IMessageResolver mErrResolver;
	
    protected boolean mIsPrinting = false;
	
    
    /**
     * Wraps any throwable under the fatal-exception message id, with no bind variables and no
     * additional info.
     */
    public SabaRuntimeException(Throwable aException) {
       this(PlatformMessage.kFatalExceptionMsgId, null, aException, null);
    	if (Debug.isDebug()) {
        	Debug.trace(aException);
        }
    } // public SabaRuntimeException(Throwable)

	/**
	 * Create SabaRuntimeException if an IMessageResolver only
	 *
	 * @param errNum IMessageResolver object
	 */
	public SabaRuntimeException(IMessageResolver errNum) {
		this(errNum, null, null, null);
	}

	/**
	 * Create SabaRuntimeException if an IMessageResolver and a Throwable object
	 *
	 * @param errNum IMessageResolver object
	 * @param srcEx The Throwable object
	 */
	public SabaRuntimeException(IMessageResolver errNum, Throwable srcEx) {
		this(errNum, null, srcEx, null);
	}
	
	/**
	 * Create SabaRuntimeException if an IMessageResolver and a single bind variable
	 *
	 * @param errNum IMessageResolver object
	 * @param bindVars The bind variable
	 */
	public SabaRuntimeException (IMessageResolver errNum, Object bindVars) {
		// A null argument still becomes a one-element array, not a null array.
		this(errNum, new Object[]{bindVars}, null, null);
	}

    public SabaRuntimeException (IMessageResolver errNum, Object[] bindVars) {
		this(errNum, bindVars, null, null);
	}

	/**
	 * Create SabaRuntimeException if an IMessageResolver, a Throwable object
	 * and a single bind variable
	 *
	 * @param errNum IMessageResolver object
	 * @param bindVars The bind variable
	 * @param srcEx The Throwable object
	 */
	public SabaRuntimeException(IMessageResolver errNum, Object bindVars , Throwable srcEx) {
	    this(errNum, new Object[]{bindVars}, srcEx, null);
	}

	/**
	 * Create SabaRuntimeException if an IMessageResolver, a Throwable object
	 * and a Object Array object
	 *
	 * @param errNum IMessageResolver object
	 * @param bindVars The Object Array object
	 * @param srcEx The Throwable object
	 */
	public SabaRuntimeException(IMessageResolver errNum, Object[] bindVars , Throwable srcEx) {
		this(errNum, bindVars, srcEx, null);
	}

	/**
	 * Create SabaRuntimeException if an IMessageResolver, a Throwable object
	 * and a Object Array object
	 *
	 * @param errNum IMessageResolver object
	 * @param bindVars The Object Array object
	 * @param srcEx The Throwable object
	 * @param additionalInfo The additional information appended to the message
	 */
	public SabaRuntimeException(IMessageResolver errNum, Object[] bindVars,
			                Throwable srcEx, String additionalInfo) {
		// The source exception becomes the standard cause, so getCause returns it.
		super(srcEx);
		mErrResolver = errNum;
		mBindVars = bindVars;
		mAdditionalInfo = additionalInfo;
	}

	/**
	 * Follows nested runtime exceptions through their causes until a SabaException is found;
	 * returns null when the chain holds none.
	 */
	public SabaException getNestedSabaException() {
		if( getCause() instanceof com.garrinix.exception.SabaException )
			return (com.garrinix.exception.SabaException)getCause();

		if(getCause() instanceof com.garrinix.exception.SabaRuntimeException
				&& (getCause() != null)) {
			return ((com.garrinix.exception.SabaRuntimeException)getCause()).getNestedSabaException();
		}
		return null;
	}

	/**
	 * Resolve the message
	 *
	 * @param userLocale The locale information
	 * @return The message
	 */
	public String getMessage(Locale userLocale ) {
        // Guards against re-entry: the stack-trace fallback calls printStackTrace, which calls
        // toString and so this method again. The nested call returns "" instead of recursing.
        if( !mIsPrinting ) {
		try {
			mIsPrinting = true;
		 	String err = "";
			err = mErrResolver.getMessage( mBindVars, getCause(), userLocale );
			if ( err != null ) {
				// Additional info is appended directly, with no separator.
				if ( mAdditionalInfo != null ) {
					return new StringBuffer().append( err ).
						                    append( mAdditionalInfo ).toString();
				}
				return err;
			} else {
				// No resolved message: fall back to the stack trace
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				// The trace header comes from toString, which re-enters here and gets "", so the
				// header shows only the class name followed by " : ".
				printStackTrace(pw);
				return sw.toString();
			}
		} finally {
			// Reset in finally, so an exception from the resolver does not leave every later call
			// returning "".
			mIsPrinting = false;
		}
       } 
      return "";     
	} // getMessage(Locale userLocale)

	public String getMessage() {
	    // The fallback locale is read as language_country. For example, "en_US" gives language
	    // "en" and country "US"; a value without the delimiter is the language alone, and an
	    // empty one gives the root locale.
	    String loc = SabaSite.getFallbackErrorLocale();
		String country = "";
		String language = (loc != null) ? loc : "";

		if( loc != null && loc.length() > 0 ) {
			int pos = loc.indexOf(kDelimiter);
			// Splits at the first delimiter only, so "pt_BR_x" gives "pt" and "BR_x".
			if( pos > -1 ) {
				language = loc.substring(0, pos);
				country = loc.substring(pos + 1);
			}
		}

		if( Debug.isDebug() ) {
			Debug.trace( "getMessage(): User's Country: " + country );
		}
		if( Debug.isDebug() ) {
			Debug.trace( "getMessage(): User's Language: " + language );
		}

		Locale locale = new Locale (language, country);
		return getMessage(locale);
	} // getMessage()

	/**
	 * Print out this object.
	 *
	 * Use the Locale US to resolve the message
	 *
	 * @return The object
	 */
	public String toString() {
		// Always resolves in Locale.US, whatever the fallback error locale is.
		return new StringBuffer().append( getClass().getName() ).
					append( " : " ).
					append( getMessage(Locale.US) ).
					toString();
	} // toString()

	/**
	 * Compares resolvers with equals; an exception created without a resolver never matches.
	 */
	public boolean isMessageEquals(IMessageResolver resolver) {
		if ( mErrResolver != null )
			return mErrResolver.equals(resolver);
		return false;
	}

	/**
	 * @deprecated Using this object as a wrapperclass is deprecated.  Use getCause() instead.
	 */
	public Throwable getJavaException() {
		if(Debug.isDebug()) {
			Debug.Trace( new Exception("Invalid Usage: Deprecated Saba Specific API SabaException.getJavaException is called. Use JDK1.4 standard API getCause instead." ));
		}
		return getCause();
	}

	/**
	 * Set the bind variables to this exception
	 *
	 * @param objs The bind variables
	 */
	public void setBindVars(Object[] objs) {
		// Replaces the bind variables used by later getMessage calls.
		mBindVars = objs;
	}

	/**
	 * Get the additional information
	 *
	 * @return The additional information
	 */
	public String getAdditionalInfo() {
		return mAdditionalInfo;
	}

} // class SabaRuntimeException
