/*
 * Receives any broadcast, logs it, and asks the expansion downloader library to start
 * SampleDownloaderService if a download is still required.
 */
package com.dalrolio.card.gp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class SampleAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      Log.d("cly...", "onReceive");
      DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
              SampleDownloaderService.class);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
}
