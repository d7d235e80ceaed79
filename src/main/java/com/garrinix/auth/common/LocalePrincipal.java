/*
 * Principal carrying a locale as its name, turned back into a Locale through LocaleUtilBase.
 */
package com.garrinix.auth.common;

import com.garrinix.util.LocaleUtilBase;

import java.util.Locale;

public class LocalePrincipal extends SimpleNamePrincipal
{
  public LocalePrincipal( Locale locale )
  {
    super( locale.toString() );
  }

  public Locale getLocale()
  {
    return LocaleUtilBase.getLocale( this.getName() );
  }
}
