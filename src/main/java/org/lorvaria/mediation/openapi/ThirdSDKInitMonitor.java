/*
 * Holds static initialization flags and a broadcast receiver that passes each non-empty intent
 * action on to a single listener as an SDK type string.
 */
package org.lorvaria.mediation.openapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ThirdSDKInitMonitor {
  private static boolean initDone;
  public static boolean initialized;

  public static void setInitialized(boolean initialized) {
    ThirdSDKInitMonitor.initialized = initialized;
  }

  public interface ThirdSDKInitListener{

    void onAction(String sdkType);
  }

  public static class ThirdSDKInitReceiver extends BroadcastReceiver {
    public ThirdSDKInitListener mListener;

    @Override
    public void onReceive(Context context,Intent intent){
      // A null or empty action is dropped, so the listener never receives one.
      String type = intent.getAction();
      if(TextUtils.isEmpty(type)){
        return;
      }
      // Reading the public field into a local once means the null check and the call use the same
      // reference, even if the field is reset in between.
      ThirdSDKInitListener listener = mListener;
      if(listener != null){
        listener.onAction(type);
      }
    }
  }
}
