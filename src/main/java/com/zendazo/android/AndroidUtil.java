/*
 * Holds a static reference to the host activity and crash reporter, and offers static helpers
 * built on them. The helpers read assets or files into byte arrays, locate the persistent data
 * directory, query device and screen details, request permissions, and kill or relaunch the
 * process. Initialize must run first, because almost every method dereferences _activity,
 * crashReport or assetManager. RestartApp starts ZendaZoRestartService with a session id and kills
 * the process; the relaunched activity passes that id back through Initialize, and
 * GetLastSessionId hands it out. Most errors go to crashReport and become null, -1, false or zero
 * results instead of being thrown.
 */
package com.zendazo.android;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.android.os.utils.AndroidOsUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class AndroidUtil {
	/**
	 * Set only by Initialize; every helper that reaches the activity throws a NullPointerException
	 * before that.
	 */
	private static ZendaZoBaseActivity _activity = null;
	/**
	 * Session id carried across a restart; null when the launch intent had none or after a
	 * consuming read.
	 */
	private static String _lastSessionId = null;
	/**
	 * Receives exceptions caught by the helpers; ZendaZoBaseActivity supplies a logcat-only
	 * reporter when none is passed.
	 */
	public static ICrashReport crashReport = null;
	public static AssetManager assetManager = null;
	public static boolean notificationServiceRegistered = false;

	public static void RegisterPushNotify(String sessionKey) {

	}

	/**
	 * With delete true, the first call returns the id and later calls return null, so a restored
	 * session is handled once.
	 */
	public static String GetLastSessionId(boolean delete) {
		String retStr = _lastSessionId;
		if (delete) {
			_lastSessionId = null;
		}
		return retStr;
	}

	/**
	 * Must be called before any other helper; ZendaZoBaseActivity calls it from onCreate through
	 * afterUnityCreate. A second call replaces the activity, reporter and asset manager.
	 */
	public static void Initialize(ZendaZoBaseActivity activity,
			ICrashReport crashReporter, boolean restart) {
		_activity = activity;
		crashReport = crashReporter;
		assetManager = _activity.getResources().getAssets();
		Intent intent = _activity.getIntent();
		// ZendaZoRestartService puts "sessionId" on the relaunch intent, so this is how the id
		// outlives the process kill in RestartApp.
		if (intent.hasExtra("sessionId")) {
			_lastSessionId = intent.getStringExtra("sessionId");
		}
	}

	/**
	 * Returns true only when the stored apkVersion equals the current version name and
	 * Config/ScriptConfig.bytes exists under the persistent path. On a first run or a version
	 * change it stores the new version, deletes that config file and the Mdls tree, and returns
	 * false. Example: stored "1.2", current "1.3" gives store "1.3", delete both, return false.
	 */
	private static boolean CheckHotUpdateDllConfigExist() {
		try {
			String _root = GetPersistentDataPath();
			if (_root == null) {
				crashReport.postCatchedException(new Exception(
						"Get PersistenData Path Error!"));
				return false;
			}
			SharedPreferences pref = _activity.getPreferences(Context.MODE_PRIVATE);
			String _root_mdls = _root + "/Mdls";
			String apkVersionKey = "apkVersion";
			String realUpdateVersio = GetAppVersion();
			String lastVersion = null;
			if (pref.contains(apkVersionKey)) {
				lastVersion = pref.getString(apkVersionKey, null);
			}
			if (lastVersion != null && lastVersion.equals(realUpdateVersio)) {
				if (IsExist(_root + "/Config/ScriptConfig.bytes")) {
					return true;
				}
			} else {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(apkVersionKey, realUpdateVersio);
				// commit writes synchronously, so the new version is on disk before the files are
				// removed.
				editor.commit();
				//delete config
				String configFilePath = _root + "/Config/ScriptConfig.bytes";
				File configFile = new File(configFilePath);
				RecursionDeleteFile(configFile);
				//delete mdls
				File mdlsFile = new File(_root_mdls);
				RecursionDeleteFile(mdlsFile);
			}
		} catch (Exception e) {
			crashReport.postCatchedException(e);
		}
		return false;
	}

	/**
	 * Depth-first: children go before their directory, because File.delete fails on a non-empty
	 * directory. A path that is neither a file nor a directory, such as a missing one, is left
	 * alone, and delete results are ignored.
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null on an I/O error; the directory delete is then simply
			// attempted.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (File childFile : childFiles) {
				RecursionDeleteFile(childFile);
			}
			file.delete();
		}
	}

	public static boolean IsExist(String path) throws IOException {
		return new File(path).exists();
	}

	/**
	 * Prefers a path stored under unityPersistentDataPath in this activity's private preferences,
	 * and treats an empty stored string as absent. Otherwise it uses the app-specific external
	 * files dir when WRITE_EXTERNAL_STORAGE is granted, falls back to getFilesDir, and returns
	 * null only if both are null.
	 */
	public static String GetPersistentDataPath() {
		String unityPersistenDataPathKey = "unityPersistentDataPath";
		String _root = null;
		SharedPreferences pref = _activity.getPreferences(Context.MODE_PRIVATE);
		if (pref.contains(unityPersistenDataPathKey)) {
			_root = pref.getString(unityPersistenDataPathKey, null);
		}
		if (_root != null && !_root.isEmpty()) {
			return _root;
		}
		boolean writable = _activity
				.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
		File location = null;
		if (writable) {
			// getExternalFilesDir returns null when shared storage is unavailable, which triggers
			// the internal fallback below.
			location = _activity.getExternalFilesDir(null);
		}
		if (location == null) {
			location = _activity.getFilesDir();
		}
		if (location != null) {
			return location.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Never returns normally: the process kills itself after asking the restart service to start.
	 */
	public static void RestartApp(String sessionId) {
		_activity.getApplicationInfo();
		// Reflective calls on a vendor class; where the class is absent, Class.forName throws, the
		// catch only prints the trace, and the restart goes on either way.
		try {
			Class VivoPermissionManager = Class
					.forName("com.vivo.framework.security.VivoPermissionManager");
			Method getInstance = VivoPermissionManager
					.getMethod("getInstance");
			Object permissionManager = getInstance.invoke(null);
			Method setWhiteListApp = VivoPermissionManager
					.getDeclaredMethod(
							"setWhiteListApp",
							new Class[] { String.class, boolean.class });
			setWhiteListApp.invoke(permissionManager,
					new Object[] { _activity.getPackageName(), true });

			Method getAppPermission = VivoPermissionManager
					.getDeclaredMethod("getAppPermission",
							new Class[] { String.class });
			Object permission = getAppPermission.invoke(permissionManager,
					new Object[] { _activity.getPackageName() });
			Log.d("AndroidUtil", permission.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(_activity, ZendaZoRestartService.class);
		intent.putExtra("sessionId", sessionId);
		ComponentName cn = null;
		// From API 26 a background app must use startForegroundService, because startService can
		// throw IllegalStateException there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			cn = _activity.startForegroundService(intent);
		} else {
			cn = _activity.startService(intent);
		}
		Log.i("Monster", cn != null ? "RestartService Start Success"
				: "RestartService Start Failed");
		// The kill comes after the start request, so the service's polling can see the old process
		// gone and launch the activity again.
		Process.killProcess(Process.myPid());
	}

	public static void ForceQuitApp() {
		Process.killProcess(Process.myPid());
	}

	/**
	 * relativePath true opens an APK asset, false a filesystem path. The whole content is read into
	 * a buffer sized by available(). On failure the exception goes to crashReport and null is
	 * returned instead of it propagating.
	 */
	public static byte[] ReadStreamingAsset(String path, boolean relativePath)
			throws IOException {
		byte[] buffer = null;
		try {
			InputStream stream = relativePath ? assetManager.open(path)
					: new FileInputStream(path);
			// The buffer size comes from available(); readFully then fills exactly that many
			// bytes, or throws EOFException if fewer arrive.
			int size = stream.available();

			buffer = new byte[size];
			new DataInputStream(stream).readFully(buffer);
			stream.close();
		} catch (Exception ex) {
			crashReport.postCatchedException(ex);
		}

		return buffer;
	}

	/**
	 * Always opens from the APK assets, unlike ReadStreamingAsset's filesystem option; returns -1
	 * when opening fails, with the exception sent to crashReport.
	 */
	public static int GetStreamingAssetLength(String path) throws IOException {
		int size = -1;
		try {
			InputStream stream = assetManager.open(path);
			size = stream.available();
			stream.close();
		} catch (Exception ex) {
			crashReport.postCatchedException(ex);
		}
		return size;
	}

	public static void ReportError(String message) {
		crashReport.postCatchedException(new Exception(message));
	}

	/**
	 * Returns the string "null" rather than null when the package lookup fails, so callers such as
	 * CheckHotUpdateDllConfigExist can call equals on it without a null check.
	 */
	public static String GetAppVersion() {
		PackageManager manager = _activity.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			crashReport.postCatchedException(ex);
		}
		String strVersion = info == null ? "null" : info.versionName;
		return strVersion;
	}

	public static int GetAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Declared native: its body lives in a JNI library, and a call throws UnsatisfiedLinkError if
	 * no loaded library provides it.
	 */
	native static void SetHotUpdateDllPath(AssetManager assetManager,
			String dataPath, String dllPath, boolean bAllowHotfix);

	/**
	 * "phone" is Context.TELEPHONY_SERVICE. Any exception is swallowed, so the result is null when
	 * the service is missing or the call throws.
	 */
	public static String GetSimISOCountryCode() {
		String retStr = null;
		try {
			TelephonyManager tm = (TelephonyManager) _activity
					.getSystemService("phone");
			if (tm != null) {
				retStr = tm.getSimCountryIso();
			}
		} catch (Exception ex) {
		}
		return retStr;
	}

	/**
	 * getRealSize gives the full display size in pixels, including system decoration areas such as
	 * the navigation bar, for the current rotation.
	 */
	public static int GetScreenWidth() {
		WindowManager windowManager = (WindowManager) _activity
				.getSystemService("window");
		Point point = new Point();
		windowManager.getDefaultDisplay().getRealSize(point);

		return point.x;
	}

	public static int GetScreenHeight() {
		WindowManager windowManager = (WindowManager) _activity
				.getSystemService("window");
		Point point = new Point();
		windowManager.getDefaultDisplay().getRealSize(point);

		return point.y;
	}

	/**
	 * Takes index 1 of the array from AndroidOsUtil.getNotchSize; any exception, including one
	 * from a null or short array, yields 0.
	 */
	public static int GetNotchHeight() {
		int notchHeight = 0;
		try {
			notchHeight = AndroidOsUtil.getNotchSize(_activity)[1];
		} catch (Exception ex) {
		}
		return notchHeight;
	}

	/**
	 * Any exception from the helper call is swallowed and reported as false.
	 */
	public static boolean HasNotchInScreen() {
		boolean ret = false;
		try {
			ret = AndroidOsUtil.hasNotchInScreen(_activity);
		} catch (Exception ex) {
		}
		return ret;
	}

	public static boolean IsNotchSwitchOpen() {
		boolean ret = false;
		try {
			ret = AndroidOsUtil.isNotchSwitchOpen(_activity);
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * "android_id" is Settings.Secure.ANDROID_ID.
	 */
	public static String GetAndroidId() {
		return Settings.Secure.getString(_activity.getContentResolver(),
				"android_id");
	}

	/**
	 * Below API 23 permissions are granted at install time, so true is returned without checking.
	 */
	public static boolean hasPermission(String permission) {
		Log.d("permission", "hasPermission ? " + permission);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return  _activity.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Does nothing below API 23 or when the permission is already granted. The outcome arrives in
	 * ZendaZoBaseActivity.onRequestPermissionsResult.
	 */
	public static void tryRequestPermission(final String permission, final int requestCode) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
 
		Log.d("permission", "tryRequestPermission " + permission);
		if (ContextCompat.checkSelfPermission(_activity, permission)
				!= PackageManager.PERMISSION_GRANTED) {
			Log.d("permission", "needRequestPermission " + permission);
			//permission has not been granted.
			if (ActivityCompat.shouldShowRequestPermissionRationale(_activity, permission)) {
				// The activity's own requestPermissions exists only from API 23, which the early
				// return above guarantees.
				_activity.requestPermissions(new String[]{permission}, requestCode);
			} else {
				//this is the first time.
				_activity.requestPermissions(new String[]{permission}, requestCode);
			}
		}
	}
	
	/**
	 * Does nothing when the permission is already held, and below API 23 hasPermission always
	 * reports it held. When the system says a rationale should be shown, it shows an AlertDialog
	 * whose positive button sends the request; otherwise it requests at once. The result arrives
	 * in onRequestPermissionsResult.
	 */
	public static void tryRequestPermission(final String permission, final int requestCode,
                                            final String preTitle,
                                            String title, String positiveButtonText) {

		Log.d("permission", "tryRequestPermission " + permission);
		if (!hasPermission(permission)) {
			Log.d("permission", "needRequestPermission " + permission);
			//permission has not been granted.
			if (ActivityCompat.shouldShowRequestPermissionRationale(_activity, permission)) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				 if (preTitle != null && !preTitle.equals("")) {
			         builder.setTitle(preTitle);
				 }
		         
		         builder.setTitle(title);
		         builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		            	//request the permission.
		     			ActivityCompat.requestPermissions(_activity, new String[]{permission}, requestCode);
		             }
		         });
		         
		         // Dismissing the dialog without pressing the positive button sends no request, so
		         // no result callback fires.
		         builder.create().show();
		         
			} else {
				//this is the first time.
				ActivityCompat.requestPermissions(_activity, new String[]{permission}, requestCode);
			}
		}
	}
}
