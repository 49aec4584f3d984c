/*
 * A Unity player activity that initializes AndroidUtil during onCreate and forwards permission
 * results to the Unity object PlatformFacade. afterUnityCreate runs after super.onCreate, so the
 * Unity player exists before AndroidUtil.Initialize captures the activity.
 */
package com.zendazo.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class ZendaZoBaseActivity extends UnityPlayerActivity {
	public boolean needRestart = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		afterUnityCreate(savedInstanceState, null, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	public UnityPlayer getUnityPlayer() {
		return mUnityPlayer;
	}



	/**
	 * Subclasses can pass their own reporter; null selects one that only logs to logcat.
	 */
	protected void afterUnityCreate(Bundle savedInstanceState, ICrashReport crashReport, boolean allowHotFix) {
		ICrashReport crashlog;
		if (crashReport != null) {
			crashlog = crashReport;
		} else {
			crashlog = new ICrashReport() {
				@Override
				public void postCatchedException(Throwable ex) {
					Log.e("ZendaZoDevLogger", "Exception happened", ex);
				}
			};
		}
		AndroidUtil.Initialize(this, crashlog, allowHotFix);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("permission", "onRequestPermissionsResult");
		// Only the first result is checked, matching AndroidUtil's single-permission requests;
		// requestCode goes as a decimal string so Unity can match it to its request.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			UnityPlayer.UnitySendMessage("PlatformFacade", "OnRequestPermissionsSuccess", String.valueOf(requestCode));
		} else {
			UnityPlayer.UnitySendMessage("PlatformFacade", "OnRequestPermissionsFailed", String.valueOf(requestCode));
		}
	}
}
