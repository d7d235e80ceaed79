/*
 * A serializable reference exposing an identifier and a display name, either of which may throw
 * SabaException.
 */
package com.garrinix.reference;

import com.garrinix.exception.SabaException;

import java.io.Serializable;

public interface ISimpleReference extends Serializable
{
  String getId() throws SabaException;
  String getDisplayName() throws SabaException;
}
