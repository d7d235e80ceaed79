/*
 * Principal holding a site name; equality comes from SimpleNamePrincipal.
 */
package com.garrinix.auth.common;

public class SiteNamePrincipal extends SimpleNamePrincipal
{
	public SiteNamePrincipal( String siteName )
	{
		super( siteName );
	}
}
