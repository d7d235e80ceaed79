package com.garrinix.handle;

import com.garrinix.reference.ISimpleReference;

/**
 * IHandle
 *
 */
public interface IHandle extends ISimpleReference {
}
