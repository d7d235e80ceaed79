package com.garrinix.util;

import com.garrinix.exception.SabaException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/***********************************************************************************************************************
 *
 * <p>This class can be used to resolve the message given the bindParameters and translate the extended data associated
 * with the exception.</p>
 */
public abstract class MessageResolverUtil
        implements IMessageResolver, Serializable {
    /**
     * Holds value of property mErrNum.
     */
    private int mErrNum;

    /**
     * Constructor that will be used for de-serialization
     */
    protected MessageResolverUtil() {
    }

    protected MessageResolverUtil(int errNum) {
        mErrNum = errNum;
    }

    /**
     * This method can be used in any of the derived exception class, where the getMessage can be translated to the
     * locale by the derived class and return a String , depending on the Locale and passes in the Locale to identify
     * the message ID from the ResourceBundle.The following are the example for the identified locales. xx_YY_VARIANT
     * xx_YY   server_xx_YY_VARIANT.properties xx      server_xx_YY.properties / server_xx_YY_VARIANT.properties
     */
    public String getMessage(Object[] bindVars, Throwable srcEx, Locale userLocale) {
        // Uses this instance's error number and the bundle name its subclass supplies.
        return getMessage(mErrNum, getErrorResourceBundleName(), bindVars, srcEx, userLocale);
    }

    /**
     * This method can be used in any of the derived exception class, where the getMessage can be translated to the
     * locale by the derived class and return a String , depending on the Locale and passes in the Locale to identify
     * the message ID from the ResourceBundle.The following are the example for the identified locales. xx_YY_VARIANT
     * xx_YY   server_xx_YY_VARIANT.properties xx      server_xx_YY.properties / server_xx_YY_VARIANT.properties
     */
    public static String getMessage(int errNum,
                                    String bundleName,
                                    Object[] bindVars,
                                    Throwable srcEx,
                                    Locale userLocale) {
        ResourceBundle rb = null;
        String err = null;
        // A negative error number gets no prefix; 42 gives "(42) " before the bundle text.
        if (errNum >= 0) {
            err = "(" + errNum + ") ";
        }
        else {
            err = "";
        }
        try {
            rb = ResourceBundle.getBundle(bundleName, userLocale);
        }
        catch(MissingResourceException x) {
            // Locale.US is the last fallback. A miss there only appends a note, so the recursion
            // never goes more than one call deep.
            if (userLocale.equals(Locale.US)) {
                err += " (unable to locate any ResourceBundle " + bundleName + ")";
            }
            else {
                userLocale = Locale.US;
                // The US result replaces err outright, so the number prefix is not doubled. The
                // note about the user's locale is added after it.
                err = getMessage(errNum, bundleName, bindVars, srcEx, userLocale) + " (unable to locate ResourceBundle " + bundleName + ")";
            }
        }
        if (rb != null) {
            try {
                err += rb.getString(Integer.toString(errNum));
                if (bindVars != null) {
                    // Bind parameters are applied to the whole string, including the number
                    // prefix.
                    err = StringUtil.replaceParams(err, bindVars);
                }
            }
            catch(MissingResourceException x) {
                if (userLocale.equals(Locale.US)) {
                    err += " (msg id " + errNum + " not found in " + bundleName + " for US Locale)";
                }
                else {
                    userLocale = Locale.US;
                    err = getMessage(errNum, bundleName, bindVars, srcEx, userLocale) + " (msg id " + errNum + " not found in " + bundleName + " for User's Locale)";
                }
            }
        }
        // SQLException sources add nothing. A SabaException is rendered in userLocale, which is
        // Locale.US after either fallback.
        if (srcEx != null && !(srcEx instanceof SQLException)) {
            if (srcEx instanceof SabaException) {
                err += "\n" + ((SabaException)srcEx).getMessage(userLocale);
            }
            else {
                err += "\n" + srcEx;
            }
        }
        if (Debug.isDebug()) {
            Debug.trace(err);
        }
        return err;
    }

    /**
     * Getter for property mErrNum.
     *
     * @return Value of property mErrNum.
     */
    public int getExceptionNumber() {
        return mErrNum;
    }

    /**
     * Equality and hashCode depend only on the error number, so resolvers for different bundles
     * with the same number are equal.
     */
    public boolean equals(Object message) {
        if(message instanceof MessageResolverUtil) {
            int errNum = ((MessageResolverUtil)message).getExceptionNumber();
            if (errNum == mErrNum) {
                return true;    
            }
        }
        return false;
    }

    public int hashCode() {
        return mErrNum;
    }

    public String encode() {
        return (MessageResolverFactory.kMagicPrefix + getErrorResourceBundleName() + MessageResolverFactory.kSeperator + getExceptionNumber());
    }

}
