/*
 * Checks that Google Play services are usable on the Unity activity and reports the outcome to the
 * PlatformFacade object as a success or failure message.
 */
package com.dalrolio.android.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

public class GoogleServiceUtils {
  public static final int GPS_REQUEST = 34850228;

  public static void PlayServiceCheck(){
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    int result = availability.isGooglePlayServicesAvailable(UnityPlayer.currentActivity);

    if(result != ConnectionResult.SUCCESS){
      // A user-resolvable problem gets the system's error dialog. Failure is reported when the
      // dialog is dismissed, whatever the user did in it.
      if(availability.isUserResolvableError(result)){
        Dialog dlg = availability.getErrorDialog(UnityPlayer.currentActivity, result, GPS_REQUEST);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            UnityPlayer.UnitySendMessage("PlatformFacade", "OnGoogleServiceCheckFailed", "");
          }
        });
        dlg.show();
      }
      else{
        // A problem the user cannot fix reports failure at once, without a dialog.
        Log.e("Unity", "Fatal Error");
        UnityPlayer.UnitySendMessage("PlatformFacade", "OnGoogleServiceCheckFailed", "");
      }
    }
    else{
      Log.e("Unity", "Success");
      UnityPlayer.UnitySendMessage("PlatformFacade", "OnGoogleServiceCheckSuccess", "");
    }
  }
}
