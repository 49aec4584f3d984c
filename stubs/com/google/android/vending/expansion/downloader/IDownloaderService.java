/*
 * Stand-in for the Google Play APK-expansion downloader library: the download service as its
 * clients see it.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Tells the service where to send state changes. */
    void onClientUpdated(Messenger clientMessenger);
}
