/*
 * Stand-in for Google Sign-In (play-services-auth), whose client waits for Google Play services,
 * which Robolectric has not: hands out sign-in clients.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
