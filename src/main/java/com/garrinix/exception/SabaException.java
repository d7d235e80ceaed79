/*
 * Base checked exception whose text comes from an IMessageResolver and bind values, resolved for a
 * locale each time getMessage is called rather than at construction. Every constructor leads to
 * the four-argument one, which stores the resolver, the binds and optional text appended after the
 * message, and records the source as the cause. The locale-free getMessage builds its locale from
 * the site's fallback error locale, while toString always uses Locale.US. A flag stops recursion
 * while a message is being built.
 */
package com.garrinix.exception;

import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.IMessageResolver;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;

/**
* Class name: SabaException
*/
public class SabaException extends Exception implements Serializable{
	/**
	 * Separator between language and country in the fallback locale string.
	 */
	private String kDelimiter = "_";

    private IMessageResolver  mErrResolver;
    private Object[]  mBindVars = null;

    private String mAdditionalInfo = null;
    /**
     * True only while getMessage(Locale) runs, so a resolver or stack-trace print that calls back
     * into getMessage gets an empty string.
     */
    protected boolean mIsPrinting = false;

    /**
     * Wraps any throwable under the kUnknownException message with no binds.
     */
    public SabaException(Throwable srcEx) {
        this(PlatformMessage.kUnknownException,
             null,
             srcEx,
             null);
    }

    public SabaException(IMessageResolver errNum){
        this(errNum, null, null, null);
    }

    public SabaException(IMessageResolver errNum, Throwable srcEx){
        this(errNum, null, srcEx, null);
    }

    /**
     * Wraps the single bind in a one-element array.
     */
    public SabaException(IMessageResolver errNum, Object bindVars){
        this(errNum, new Object[]{bindVars}, null, null);
    }

    public SabaException(IMessageResolver errNum, Object[] bindVars){
        this(errNum, bindVars, null, null);
    }

    public SabaException(IMessageResolver errNum, Object bindVars, Throwable srcEx){
        this(errNum, new Object[] { bindVars }, srcEx, null);
    }

    public SabaException(IMessageResolver errNum, Object[] bindVars, Throwable srcEx){
        this(errNum, bindVars, srcEx, null);
    }

    public SabaException(IMessageResolver errNum,
                         Object[] bindVars,
                         Throwable srcEx,
                         String additionalInfo){
        super(srcEx);
        mErrResolver = errNum;
        mBindVars = bindVars;
        mAdditionalInfo = additionalInfo;
    }

    /**
     * Returns the resolver's text with the additional info appended directly, with no separator.
     * With no resolver the text is empty, so only the additional info, or '', is returned. If the
     * resolver returns null, the stack trace is printed instead; that print calls toString, which
     * re-enters this method and gets '' from the guard.
     */
    public String getMessage(Locale userLocale) {
        // If we're already in the process of printing an error... avoid recurring forever
        // just return blank
        if (mIsPrinting) {
            return "";
        }
        try {
            mIsPrinting = true;
            String err = "";
            if (mErrResolver != null) {
                err = mErrResolver.getMessage(mBindVars, getCause(), userLocale);
            }
            if (err != null) {
                if (mAdditionalInfo != null) {
                    return err + mAdditionalInfo;
                }
                else
                {
                	return err;
                }
            } else {
                StringWriter sw = new StringWriter();
                PrintWriter pw  = new PrintWriter(sw);
                printStackTrace( pw);
                return sw.toString();
            }
        }
        finally {
            // Cleared in finally, so an exception thrown by the resolver does not leave later
            // calls returning ''.
            mIsPrinting = false;
        }
    }

    /** The getMessage method in this class will return the message in the default error locale */
    public String getMessage() {
        // For example, "en_US" gives language "en" and country "US"; a value without '_' is the
        // language alone, and an empty one gives the root locale.
        String loc = SabaSite.getFallbackErrorLocale();
        String country = "", language = (loc != null) ? loc : "";

        if(loc != null && loc.length() > 0) {
            // Splits at the first '_' only, so 'en_US_POSIX' gives language en and country
            // US_POSIX.
            int pos = loc.indexOf(kDelimiter);

            if(pos > -1) {
                    language = loc.substring(0, pos);
                    country = loc.substring(pos + 1);
            }
        }
        if (Debug.isDebug()) Debug.trace("getMessage(): User's Country: " + country);
        if (Debug.isDebug()) Debug.trace("getMessage(): User's Language: " + language);
        Locale locale = new Locale(language, country);
        return getMessage(locale);
    }

    public String toString(){
        // Resolves in Locale.US whatever the fallback error locale is.
        return getClass().getName() + " : " + getMessage(Locale.US);
    }

    /**
     * Returns false when there is no resolver; otherwise the resolver's equals decides.
     */
    public boolean isMessageEquals(IMessageResolver resolver){
        if (mErrResolver != null) {
            return mErrResolver.equals(resolver);
        }
        return false;
    }

    public Throwable getJavaException(){
        // Logs a trace in debug mode, then returns the same value as getCause.
        if (Debug.isDebug()) Debug.Trace(new Exception("Invalid Usage: Deprecated Saba Specific API SabaException.getJavaException is called. Use JDK1.4 standard API getCause instead."));
        return getCause();
    }

    /**
     * Replaces the binds used by the next getMessage call.
     */
    public void setBindVars(Object[] objs){
        mBindVars  = objs;
    }

    public Object[] getBindVars(){
        return mBindVars;
    }

    public IMessageResolver getMessageResolver(){
        return mErrResolver;
    }

    public String getAdditionalInfo(){
        return mAdditionalInfo;
    }

    public void printStackTrace(){
        printStackTrace( System.err);
    }

    public void printStackTrace(PrintStream s){
        PrintWriter sw = new PrintWriter(s);
        printStackTrace(sw);
        // Flushes without closing: the PrintWriter buffers its output, and closing it would also
        // close the wrapped stream, such as System.err.
        sw.flush();
    }
}
