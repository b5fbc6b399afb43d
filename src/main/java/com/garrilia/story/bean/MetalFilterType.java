/*
 * Names filter strings and sorts them into three fixed lists, then answers two questions about a
 * filter name. convertResourceName maps a name through FilterManager and keeps the input when the
 * mapping comes back null or empty. isSupportDownload returns true only when the name is in
 * neither NOT_SUPPORT_LIST nor MS_INNER_LIST and FilterManager does not report it as known. The
 * lists are static and shared, and the instance getters on INSTANCE return those same static
 * lists.
 */
package com.garrilia.story.bean;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import story.presenter.BuildConfig;
import story.presenter.FilterManager;

public final class MetalFilterType {

   /**
    * The private constructor means this is the only instance this class creates; it exists so
    * callers can reach the instance getters.
    */
   public static final MetalFilterType INSTANCE = new MetalFilterType();

   public static final String TAG = "MetalFilterType";

   public static final String OR = "OR";

   public static final String BU1 = "BU1";

   public static final String BU2 = "BU2";

   public static final String BU3 = "BU3";

   public static final String BU4 = "BU4";

   public static final String BU5 = "BU5";

   public static final String BU6 = "BU6";

   public static final String SN1 = "SN1";

   public static final String SN2 = "SN2";

   public static final String SN3 = "SN3";

   public static final String PR1 = "PR1";

   public static final String PR2 = "PR2";

   public static final String PR3 = "PR3";

   public static final String PR4 = "PR4";

   public static final String PR5 = "PR5";

   public static final String PR6 = "PR6";

   public static final String PR7 = "PR7";

   public static final String FS1 = "FS1";

   public static final String FS2 = "FS2";

   public static final String FS3 = "FS3";

   public static final String FS4 = "FS4";

   public static final String FS5 = "FS5";

   public static final String RT1 = "RT1";

   public static final String RT2 = "RT2";

   public static final String AT1 = "AT1";

   public static final String AT2 = "AT2";

   public static final String AT3 = "AT3";

   public static final String PIXELATE = "pixelate";

   public static final String PENCIL = "pencil";

   public static final String GRADIENTOVERLAY = "gradientOverlay";

   public static final String BW1 = "BW1";


   public static final String MS_SAGE = "Sage";

   public static final String MS_MAID = "Maid";

   public static final String MS_MACE = "Mace";

   public static final String MS_LACE = "Lace";

   public static final String MS_MALL = "Mall";

   public static final String MS_SAP = "Sap";

   public static final String MS_SARA = "Sara";

   public static final String MS_PINKY = "Pinky";

   public static final String MS_SWEET = "Sweet";

   public static final String MS_FRESH = "Fresh";


   public static final String MS_R_DISTORTION = "distortion";

   public static final String MS_R_GLITCH = "glitch";

   public static final String MS_R_SIGNAL = "signal";

   public static final String MS_R_SOUL = "soul";

   /**
    * Built with Arrays.asList, so elements can be replaced with set but add and remove throw
    * UnsupportedOperationException; the same holds for the other two lists.
    */
   public static final List<String> NOT_SUPPORT_LIST;

   private static final List<String> MS_INNER_LIST;

   private static final List<String> MS_RESOURCE_LIST;

   static {
      // The values are written as literals rather than through the constants above, so changing a
      // constant does not change this list. gradientOverlay and BW1 are not in it, so
      // isSupportDownload does not reject them here.
      List notSupportList = Arrays.asList("OR", "BU1", "BU2", "BU3", "BU4", "BU5", "BU6", "SN1", "SN2", "SN3", "PR1", "PR2", "PR3", "PR4", "PR5", "PR6", "PR7", "FS1", "FS2", "FS3", "FS4", "FS5", "RT1", "RT2", "AT1", "AT2", "AT3", "pixelate", "pencil");
      NOT_SUPPORT_LIST = notSupportList;
      List msInnerList = Arrays.asList("Sage", "Maid", "Mace", "Lace", "Mall", "Sap", "Sara", "Pinky", "Sweet", "Fresh");
      MS_INNER_LIST = msInnerList;
      // BW1 appears here even though it is also a filter constant above; isSupportDownload does
      // not read this list.
      List msResourceList = Arrays.asList("Color Shake", "BW1", "70s", "Array", "Become clear", "Bubble", "Camera Interface", "camera", "film", "Four", "Fuzzy opening", "Fuzzy split screen", "LightLeakage 04", "screenFailure", "Spirit Separate", "starry sky JY", "Technology border", "Three grid comics", "Turn on the TV", "UL&LR", "Video JY", "White", "x-signal");
      MS_RESOURCE_LIST = msResourceList;
   }

   public final List<String> getNOT_SUPPORT_LIST() {
      return NOT_SUPPORT_LIST;
   }

   private MetalFilterType() {
   }

   /**
    * Returns the mapped name only when it is non-null and has length above zero; for example, a
    * mapping of "" leaves the result equal to filter.
    */
   public static String convertResourceName(String filter) {
      String convertFilter = FilterManager.INSTANCE.toAdFilterName(filter);
      // The mapping is logged only in debug builds, so release builds produce no log line.
      if (BuildConfig.DEBUG) {
         Log.d(TAG, "convertResourceName filter:" + filter + " -> convertFilter:" + convertFilter);
      }
      return convertFilter != null && convertFilter.length() > 0 ? convertFilter : filter;
   }

   public final List<String> getMS_INNER_LIST() {
      return MS_INNER_LIST;
   }

   public final List<String> getMS_RESOURCE_LIST() {
      return MS_RESOURCE_LIST;
   }

   /**
    * The checks short-circuit left to right, so FilterManager is consulted only for names missing
    * from both lists; for example "OR" and "Sage" return false without calling it.
    */
   public static boolean isSupportDownload(String filterName) {
      return (NOT_SUPPORT_LIST.contains(filterName) || MS_INNER_LIST.contains(filterName) || FilterManager.INSTANCE.isKnownFilter(filterName)) ? false : true;
   }
}
