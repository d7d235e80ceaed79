/*
 * An exception whose only constructor gives SabaException the PlatformMessage.kDatabaseException
 * message.
 */
package com.garrinix.saba3.db;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;

public class OutOfConnectionsException extends SabaException {
    public OutOfConnectionsException() {
        super( PlatformMessage.kDatabaseException );
    }
}
