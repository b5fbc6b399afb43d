/*
 * Holds three fixed int codes, normal 0, selected 1 and edit 2, which are set once in the static
 * block and read only through static getters.
 */
package com.garrilia.story.vieka.adapter;

public final class ItemViewType
{
  private static final int NORMAL;
  private static final int SELECTED;
  private static final int EDIT;
  
  static
  {
    NORMAL = 0;
    SELECTED = 1;
    EDIT = 2;
  }
  
  public static final int getNormal()
  {
    return NORMAL;
  }
  
  public static final int getEdit()
  {
    return EDIT;
  }
  
  public static final int getSelected()
  {
    return SELECTED;
  }
}
