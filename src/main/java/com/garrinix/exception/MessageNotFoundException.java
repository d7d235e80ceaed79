/*
 * Reports a failed message lookup under kInvalidMessageId, passing the requested message id and
 * file number as its two bind variables.
 */
package com.garrinix.exception;

import java.io.Serializable;

/**
* Class name: MessageNotFoundException
*/
public class MessageNotFoundException
    extends SabaException
    implements Serializable
{
    public MessageNotFoundException(int msgId, int msgFile){
        super(PlatformMessage.kInvalidMessageId, new Object[] {new Integer(msgId), new Integer(msgFile)});
    }
}
