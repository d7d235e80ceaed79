/*
 * Principal holding a user name; equality comes from SimpleNamePrincipal.
 */
package com.garrinix.auth.common;

import java.io.Serializable;

public class UserNamePrincipal extends SimpleNamePrincipal  implements Serializable
{
	public UserNamePrincipal( String userName )
	{
		super( userName );
	}
}
