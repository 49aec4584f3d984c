/*
 * Stand-in for Firebase messaging's MessageForwardingService (the Unity/C++ messaging library is not
 * served by any registry). The real one hands a push message to the game's messaging listener; here
 * no push service delivers any, so it only logs what it was given.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageForwardingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MessageForwarding", intent.getAction() + " " + intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
