/*
 * Two int payload codes used by MakeSameMediaAdapter.convert: FULL_REFRESH selects the swap-mode
 * bind and SELECT_REFRESH the select-mode bind.
 */
package com.garrilia.story.vieka.adapter;

public final class PayloadType
{
  private static final int FULL_REFRESH;
  private static final int SELECT_REFRESH;
  
  static
  {
    FULL_REFRESH = 0;
    SELECT_REFRESH = 1;
  }
  
  public static final int getFULL_REFRESH()
  {
    return FULL_REFRESH;
  }
  
  public static final int getSELECT_REFRESH()
  {
    return SELECT_REFRESH;
  }
}
