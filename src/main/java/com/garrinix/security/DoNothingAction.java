package com.garrinix.security;

import java.security.PrivilegedAction;

/**
 * Privileged action that does nothing
 */

public class DoNothingAction implements PrivilegedAction
{
    /**
     * Always returns null
     */
    public Object run() {
        // AccessController.doPrivileged with this action therefore returns null.
        return null;
    }
}
