/*
 * Defines named SQL message handles, each pairing a numeric message id with one shared message
 * type and exposing both through the ISQLMessage getters.
 */
package com.garrinix.finder;

import com.garrinix.msg.ISQLMessage;

/**
 * SecurityFinder
 *
 */
public class SecurityFinder implements ISQLMessage {
    private int mMsgId;

    /**
     * Every instance reports this same type, so only the id tells the constants apart.
     */
    private static final int kMesgType = 200;

    public static final SecurityFinder kSelectNlsParameters = new SecurityFinder(70006);
    
    public static final SecurityFinder kSelectNlsParameters2 = new SecurityFinder(70224);
    
    public static final SecurityFinder kProxyVerificationID = new SecurityFinder(70134);
    
    public static final SecurityFinder kLocaleFindAll = new SecurityFinder(70107);
    
    public static final SecurityFinder kSelectDbUniqueId = new SecurityFinder(70004);
    
    public static final SecurityFinder kUpdateDbUnqiueId = new SecurityFinder(70005);
    
    public static final SecurityFinder kGetConstraintName = new SecurityFinder(70289);

	/**
	 * Construct the object with a message id
	 *
	 * @param messageId
	 */
    public SecurityFinder(int messageId) {
    	// The constructor is public, so ids beyond the listed constants can be wrapped too.
    	mMsgId = messageId;
    }

    public int getMesgId() {
    	return mMsgId;
    }

    public int getMesgType() {
    	return kMesgType;
    }
}
