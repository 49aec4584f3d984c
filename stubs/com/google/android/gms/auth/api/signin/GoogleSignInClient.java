/*
 * Stand-in for Google Sign-In (play-services-auth), whose client waits for Google Play services,
 * which Robolectric has not. No Google account signs in here, so signing out has nothing to end: the
 * task completes on the main thread, after the caller returns, as the service's answer would.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    public Task<Void> signOut() {
        final TaskCompletionSource<Void> signedOut = new TaskCompletionSource<Void>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                signedOut.setResult(null);
            }
        });
        return signedOut.getTask();
    }
}
