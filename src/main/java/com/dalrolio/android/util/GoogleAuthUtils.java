/*
 * Signs the player out of Google games sign-in and then reports back to Unity by sending an empty
 * message to the named object and method. The work is posted to the Unity activity's UI thread,
 * and the callback is sent whether the sign-out succeeded or failed.
 */
package com.dalrolio.android.util;

import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GoogleAuthUtils {

    private final static String TAG = "GoogleAuthUtils";

    // call Google sign out.
    public static void SignOut(final String clientId, final String recieverObjName, final String recieverObjMethod) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestIdToken(clientId)
                        .build();

                Task<Void> task = GoogleSignIn
                        .getClient(UnityPlayer.currentActivity, googleSignInOptions)
                        .signOut();

                if (task.isSuccessful()) {
                    UnityPlayer.UnitySendMessage(recieverObjName, recieverObjMethod, "");
                }
                else {

                    // onComplete fires on success, failure or cancellation, and runs at once if
                    // the task has already finished, so Unity always gets the reply.
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            UnityPlayer.UnitySendMessage(recieverObjName, recieverObjMethod, "");

                        }
                    });
                }
            }
        });
    }
}
