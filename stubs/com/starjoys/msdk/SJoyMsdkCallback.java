/*
 * Stand-in for the Starjoys store SDK's com.starjoys.msdk.SJoyMsdkCallback (the vendor AAR is not
 * served): the answers SJoyMSDK gives the game.
 */
package com.starjoys.msdk;

import android.os.Bundle;

public interface SJoyMsdkCallback {
    void onInitSuccess();
    void onInitFail(String msg);
    void onLoginSuccess(Bundle bundle);
    void onLoginFail(String msg);
    void onUserSwitchSuccess(Bundle bundle);
    void onUserSwitchFail(String msg);
    void onLogoutSuccess();
    void onLogoutFail(String msg);
    void onPaySuccess(Bundle bundle);
    void onPayFail(String msg);
    void onExitGameSuccess();
    void onExitGameFail();
}
