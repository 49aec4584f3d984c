/*
 * Relaunches the app after AndroidUtil.RestartApp kills it. onStartCommand schedules a check 100
 * ms later, and the check repeats every 100 ms while a process named after the package is still
 * listed. Once none is listed, it starts pkgName.MainActivity with the session id, which
 * AndroidUtil.Initialize reads back from the intent.
 */
package com.zendazo.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class ZendaZoRestartService extends Service {

	class QueryMainAppExist implements Runnable{
		private ZendaZoRestartService mService;
		private String mSessionId;
		public QueryMainAppExist(ZendaZoRestartService service, String sessionId) {
			mService = service;
			mSessionId = sessionId;
		}
		/**
		 * Compares the process name exactly with the package name, so only the default-named
		 * process counts; a null process list counts as not running.
		 */
		public boolean appIsRunning(Context ctx, String pkgName) {
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			if (procInfos != null) {
				for (final RunningAppProcessInfo info : procInfos) {
					if (info.processName.equals(pkgName)) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public void run() {
			Context mCtx = mService;
			String pkgName = mService.getPackageName();
			try {
				//启动的Intent
				boolean running = appIsRunning(mCtx,pkgName);
				if (!running) {
					Intent queryIntent = new Intent("android.intent.action.MAIN");
					// 设置要启动的应用包名
					ComponentName cn = new ComponentName(pkgName, pkgName + ".MainActivity");
					queryIntent.setComponent(cn);
					// 阻止多开，把已开启的Activity上面的所有Activity都结束掉，然后开启自己
					queryIntent.addCategory("android.intent.category.LAUNCHER");
					queryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					queryIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					queryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					queryIntent.putExtra("sessionId", mSessionId);
					mService.startActivity(queryIntent);
				} else {
					//check after 100 milliseconds
					new Handler().postDelayed(this,100);
				}
			}catch(Exception e) {
				Log.e("ZendaZoRestartService",e.toString());
			}
		}
	}
	

	@Override
	public void onDestroy() {
		Log.d("ZendaZoRestartService", "onDestroy()");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String sessionId = intent.getStringExtra("sessionId");
		Log.i("ZendaZoRestartService", "OnCreate");
		// new Handler() binds to the looper of the calling thread, the main thread in
		// onStartCommand, so each check runs on the main thread.
		new Handler().postDelayed(new QueryMainAppExist(this, sessionId), 100);
		// Not sticky: a restart by the system would come without the intent and its session id.
		return START_NOT_STICKY;
	}

}
