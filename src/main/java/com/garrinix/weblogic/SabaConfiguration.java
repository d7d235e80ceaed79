package com.garrinix.weblogic;

public class SabaConfiguration extends com.garrinix.auth.common.SabaConfiguration
{
  /**
   * The WebLogic implementation is NOP.
   */
  public void refresh()
  {
    // Configuration is never reloaded here; calling this has no effect.
    return;
  }
}
