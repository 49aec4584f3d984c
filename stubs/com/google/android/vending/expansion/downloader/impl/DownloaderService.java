/*
 * Stand-in for the Google Play APK-expansion downloader library's download service. A download
 * needs the store's licence server, which is not here: the stand-in of that server refuses every
 * check, so each requested download ends in STATE_FAILED_UNLICENSED, sent to the bound client.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    private int mState;
    private Messenger mClient;
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                mClient = msg.replyTo;
                notifyClient();
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed(getPublicKey(), getSALT())) {
            mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
            notifyClient();
        }
        return START_NOT_STICKY;
    }

    /** The licence server stand-in: it refuses every check. */
    private boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    private void notifyClient() {
        if (mClient == null || mState == 0) {
            return;
        }
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
