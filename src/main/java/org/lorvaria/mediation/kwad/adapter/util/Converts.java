/*
 * Maps a numeric kwad error code to a shared AdErrorCode and wraps it in an AdErrorInfo, together
 * with the raw code and the caller's message.
 */
package org.lorvaria.mediation.kwad.adapter.util;

import android.annotation.SuppressLint;

import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;

public class Converts {
  public static AdErrorInfo convertErrorCode(int errorCode, String errorMessage) {
    AdErrorCode adErrorCode;
    // Only the five listed codes get a specific AdErrorCode; any other value, including 0 or a
    // negative number, becomes UNSPECIFIED.
    switch (errorCode) {
      case 40001:
        adErrorCode = AdErrorCode.CONNECTION_ERROR;
        break;
      case 40002:
        adErrorCode = AdErrorCode.PL_1;
        break;
      case 40003:
        adErrorCode = AdErrorCode.NETWORK_NO_FILL;
        break;
      case 40004:
        adErrorCode = AdErrorCode.KW_4004;
        break;
      case 50001:
        adErrorCode = AdErrorCode.KW_50001;
        break;
      default:
        adErrorCode = AdErrorCode.UNSPECIFIED;
    }
    // The raw code is always kept in the network string, e.g. 40003 gives "kwad: 40003", so even
    // an UNSPECIFIED result can be traced back.
    @SuppressLint("DefaultLocale") String network = String.format("kwad: %s", errorCode);
    return new AdErrorInfo(
        adErrorCode.code,
        adErrorCode.message,
        network,
        errorMessage);
  }

}
