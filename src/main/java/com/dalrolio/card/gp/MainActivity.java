/*
 * Hosts the Unity player and adds Android services around it. On creation it reads the
 * isObbFunction and obbSize app metadata. When expansion files are enabled, it checks that the
 * main expansion file exists at the expected size, and starts the downloader service and a client
 * stub when it does not. Download state and progress pass from the service through the stub's
 * callbacks into Unity messages sent to the AppMain object. After Unity is created, a GAID task
 * reports the advertising id, Android id and country to Unity and GoogleAdTrack. Static helpers
 * called from Unity copy the expansion file on a background thread, expose copy progress through
 * shared static counters, read asset text and open an update link.
 */
package com.dalrolio.card.gp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalrolio.android.util.GoogleServiceUtils;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.firebase.messaging.MessageForwardingService;
import com.zendazo.android.ICrashReport;
import com.zendazo.android.ZendaZoBaseActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class MainActivity extends ZendaZoBaseActivity implements GAID.OnCompleteListener,IDownloaderClient {

    private static long mainFileSize=129123549;
    /**
     * The advertising-id lookup in flight, or null when none is running; it is cancelled when
     * Unity is recreated or the activity is destroyed, and cleared by onComplete.
     */
    private GAID _gaidTask = null;
    /**
     * bytesum and FileSum are shared between the copy thread in unZip and GetPercent, so only one
     * copy at a time can be tracked.
     */
    static long bytesum=0;
    static long FileSum=0;
    static InputStream inStream;

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is only called when the new intent carries extras, so getIntent keeps the
        // older intent otherwise.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String iExtra = extras.getString("google.message_id");
            /*
             * If extras (or EXTRA_FROM) are not null, then check if it is a Firebase
             * message.
             */
            if (iExtra != null) {
                /*
                 * The Firebase message is passed to a service for proper handling.
                 */
                Intent cloneIntent = new Intent(this, MessageForwardingService.class);
                // Forwarding with the receive action lets the Firebase forwarding service handle a
                // notification tap as an incoming message; data and extras are copied so the
                // message payload is kept.
                cloneIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                cloneIntent.putExtras(intent);
                cloneIntent.setData(intent.getData());
                startService(cloneIntent);
            }
            setIntent(intent);
        }
    }
    private final static String EXTRA_FROM = "google.message_id";
    private final static String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";
    private final static String EXTRA_MESSAGE_ID_KEY = "google.message_id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.e("Unity","========MainActivity===onCreate==== ");
        // Quits and drops any inherited player reference before the base class creates its own, so
        // two players never run in one activity.
        if(mUnityPlayer != null)
        {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onCreate(savedInstanceState);

        // With expansion files turned off, Unity is told to start its resource check with "false"
        // and no downloader stub is made, so onResume and onStop skip connecting.
        if(!getAppMetaDataBoolean(this,"isObbFunction",false)){
            validateXAPKZipFiles();
            return;
        }

        int version = getVersionCode(this);
        int obbSize= getAppMetaDataInteger(this, "obbSize", 0);
        // Fills the single entry of xAPKS; expansionFilesDelivered and getObbFilePath read it, so
        // they need onCreate to have run first. With obbSize missing, the expected size is 0.
        xAPKS[0] = new XAPKFile(
                true, // true signifies a main file
                version, // the version of the APK that the file was uploaded
                // against
                obbSize // the length of the file in bytes
        );
        Log.d(LOG_TAG,"onCreate"+version);
        if (!expansionFilesDelivered()) {
            try {
                Intent launchIntent = getIntent();
                // NEW_TASK with CLEAR_TOP, plus the launch action and categories, makes a tap on
                // the download notification bring back this activity instead of stacking a new
                // copy.
                Intent intentToLaunchThisActivityFromLauncher = new Intent(this, getClass());
                intentToLaunchThisActivityFromLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (launchIntent.getAction() != null) {
                    intentToLaunchThisActivityFromLauncher.setAction(launchIntent.getAction());
                }
                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromLauncher.addCategory(category);
                    }
                }
                // Build PendingIntent used to open this activity from
                // Notification
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromLauncher,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Request to start the download
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent,
                        SampleDownloaderService.class);

                // When a download was started, the stub is created and Unity's resource check is
                // left until the service reports completion.
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    // The DownloaderService has started downloading the files
                    CreateStub();
                    return;
                } // otherwise, download not needed so we fall through
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
        // Reached when the file is already present or the package lookup failed. The stub is still
        // made so onResume can connect it.
        CreateStub();
        validateXAPKZipFiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Unity","request Code "+requestCode);
        // Play services resolution request
        if(requestCode == GoogleServiceUtils.GPS_REQUEST)
        {
            GoogleServiceUtils.PlayServiceCheck();
        }
        else if (!GoogleIAB.onActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void afterUnityCreate(Bundle bundle,ICrashReport crashReport,boolean bInitLua) {  
    	Log.e("Unity","========MainActivity===afterUnityCreate==== ");
    	// The crashReport argument is replaced by a FacebookCrashReport, so the caller's reporter
    	// is not used.
    	super.afterUnityCreate(bundle, new FacebookCrashReport(), bInitLua);
    	GoogleAdTrack.Init(this);
        GoogleIAB.Init(this);
    	if (_gaidTask != null)
    		_gaidTask.cancel(true);
    	// Status 0 marks the id as pending until onComplete sets 1 (advertising id found) or 2
    	// (fell back to the Android id).
    	GoogleAdTrack.adidGetStatus = 0;
    	_gaidTask = new GAID(this,this);
        _gaidTask.execute();
    } 
    
    @Override
    public void onComplete(String id) {
        // An empty or null id is sent to Unity as "". For example, with no advertising id, Unity
        // gets "" here, GoogleAdTrack.adid becomes the Android id, and adidGetStatus becomes 2.
        if (id != null && !TextUtils.isEmpty(id)) {
            UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidGPSADID", id);
        }
        else {
        	UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidGPSADID", "");
        }
        UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidID", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        Locale locale = getResources().getConfiguration().locale;
        UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidCountry", locale.getCountry());
        boolean hasAdvertisingId = false;
        String advertisingId = id;
        if (advertisingId== null || TextUtils.isEmpty(advertisingId)) {
            advertisingId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            hasAdvertisingId = false;
        } else {
            hasAdvertisingId = true;
        }  
        Log.i("GAID", "advertisingId"+advertisingId);
        GoogleAdTrack.adid = advertisingId;
    	GoogleAdTrack.adidGetStatus  = hasAdvertisingId == false ? 2 : 1;
    	_gaidTask = null;
    }
    
    @Override
    protected void onDestroy() {  
        // The payment service and the id task are stopped before super.onDestroy so neither calls
        // back into a destroyed activity.
        GoogleIAB.StopPayServiceInUIThread();
    	if (_gaidTask != null) {
    		_gaidTask.cancel(true);
    		_gaidTask = null;
    	}    	
    	super.onDestroy();  
    }
    
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Last downloader state sent to Unity. It starts at 0, so a first state of 0 would not be
     * sent.
     */
    private  int mState;
    private void setState(int newState) {
        // Unity gets a message only when the state changes. The message carries the downloader
        // string resource id for that state, not the raw state number.
        if (mState != newState) {
            mState = newState;
            Log.d("cly...","HandlerAndroidSetObbState"+String.valueOf(mState));
            UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidSetObbState", String.valueOf(Helpers.getDownloaderStringResourceIDFromState(newState)));
        }
    }
    /**
     * Returns 0 when the package cannot be found, which then becomes the version used for the
     * expansion file name.
     */
    static public int getVersionCode(Context context) {
        try {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Log exception
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Go through each of the APK Expansion files defined in the structure above
     * and determine if the files are present and match the required size.
     *
     * @return true if they are present.
     */
    public static boolean expansionFilesDelivered() {
        // The expected file name is built from the main flag and app version, then checked for
        // existence and exact size without deleting a mismatched file.
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(
                    MyApplication.getAppContext(),
                    xf.mIsMain,
                    xf.mFileVersion);
            if (!Helpers.doesFileExist(MyApplication.getAppContext(), fileName,
                    xf.mFileSize, false))
                return false;
        }
        return true;
    }
    void validateXAPKZipFiles()
    {
        Log.d("cly...","validateXAPKZipFiles");
        // Tells Unity to begin its resource check, passing the isObbFunction flag as "true" or
        // "false".
        UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidStartCheckResource",Boolean.toString(getAppMetaDataBoolean(this,"isObbFunction",false)));
        return;
    }

    /**
     * Expected expansion file: whether it is the main file, the app version it belongs to, and its
     * size in bytes.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    // the main expansion file is filled in by onCreate from the app metadata
    private static XAPKFile[] xAPKS = new XAPKFile[1];

    /**
     * Null when expansion files are disabled. Otherwise it receives the downloader service's
     * callbacks while connected between onResume and onStop.
     */
    private IStub mDownloaderClientStub;
    private static final String LOG_TAG = "LVLDownloader";
    private IDownloaderService mRemoteService;
    private void CreateStub() {
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                SampleDownloaderService.class);
    }

    @Override
    protected void onResume() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // The proxy lets this activity talk to the service. Handing the service this stub's
        // messenger is what makes it send state and progress back here.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        setState(newState);
        // The four failure states show the same toast. Completion tells Unity the expansion file
        // is ready, and any other state only updates the state message.
        switch (newState) {
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                showToast("Please check if your phone supports Google services");
                break;
            case IDownloaderClient.STATE_COMPLETED:
                UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidCompeleteDownloadObb","");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo info) {

        String currentSpeedString = getString(R.string.kilobytes_per_second, Helpers.getSpeedString(info.mCurrentSpeed));
        String timeRemaining = getString(R.string.time_remaining, Helpers.getTimeRemaining(info.mTimeRemaining));
        // Integer percent, e.g. 50000 of 200000 bytes gives 5000000 / 200000 = 25. The message
        // sent is speed, time remaining and percent joined by '#'.
        String percentString = Long.toString((info.mOverallProgress * 100) / info.mOverallTotal);
        Log.d("cly...","HandlerAndroidSetObbDownLoadMessage");
        UnityPlayer.UnitySendMessage("AppMain", "HandlerAndroidSetObbDownLoadMessage", currentSpeedString+"#"+timeRemaining+"#"+percentString);
    }
    public static void createDirectoryIfNeeded(String directoryName)      
    {     
        File theDir = new File(directoryName);      
        // if the directory does not exist, create it      
        if (!theDir.exists() || !theDir.isDirectory())      
        {      
    		theDir.mkdirs();
        }      
    } 
    /**
     * Copies the file's bytes unchanged to the destination path on a new thread and returns at
     * once. The outcome reaches Unity later as "ok" or "fail" through startUnZip.
     */
    public static void unZip(final File zipFile, final String unZipfileNameString){
        final File file = zipFile;
        final String unZipfileName = unZipfileNameString;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                Log.d("bbt", "unZip " + file.getName() + " to " + unZipfileName);
                // 这里的file是解压的文件。
                FileOutputStream out = null;
                try {
                    bytesum = 0;
                    inZip = new FileInputStream(file);
                    // FileSum is the stream's available() count at open, which GetPercent uses as
                    // the total.
                    FileSum = inZip.available();
                    out = new FileOutputStream(unZipfileName);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int readBytes = inZip.read(buffer);
                        if (readBytes == -1)
                            break;

                        bytesum += readBytes; // 读取到的字节数
                        out.write(buffer, 0, readBytes);
                        // bytesum grows after each 1024-byte chunk and every chunk is flushed, so
                        // GetPercent can read progress while the copy runs.
                        out.flush();
                    }
                    out.close();
                    inZip.close();
                    // Clearing the stream makes GetPercent report 1. "ok" goes to Unity only after
                    // both streams are closed; a failure closes them and sends "fail".
                    inZip = null;
                    UnityPlayer.UnitySendMessage("AppMain", "startUnZip","ok");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (out != null) out.close();
                        if (inZip != null) inZip.close();
                    } catch (Exception ignored) {
                    }
                    inZip = null;
                    UnityPlayer.UnitySendMessage("AppMain", "startUnZip","fail");
                }
            }
        });
        Log.d("unity", "copysend 2");
        thread.start();
    }
    static FileInputStream inZip=null;
    /**
     * Returns the full save path of the first main entry, or "" when the file is missing or its
     * size differs from the expected one.
     */
    public static String getObbFilePath(Context context, boolean isMain){
        for (XAPKFile xf : xAPKS) {
            if(xf.mIsMain)
            {
                String prefileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain , xf.mFileVersion );
                Log.d("cly...","getObbFilePath prefileName"+prefileName);
                String fileName ="";
                if (!Helpers.doesFileExist(context, prefileName, xf.mFileSize, false)) {
                    return fileName;
                }
                else {
                    Log.d("cly...","doInBackground beforefileName"+prefileName);
                    fileName = Helpers.generateSaveFileName(context, prefileName);
                    Log.d("cly...","doInBackground finalfileName"+fileName);
                    return fileName;
                }
            }
        }
        return "";
    }
    public static void unZipObb(String obbFilePath, String toFilePath) {
        Log.d("bbt", "unZipObb : srcFilePath=" + obbFilePath + ", dstFolderPath=" + toFilePath);
        Context context = MyApplication.getAppContext();
        if (context == null) {
            Log.d("bbt", "unZipObb error : context == null");
            return;
        }

        try {
            // An empty source path means the expansion file's own path. If that lookup returns "",
            // new File("") does not exist and the method returns without copying.
            if(obbFilePath.equals(""))
            {
                obbFilePath = getObbFilePath(context, true);
            }
            if (obbFilePath == null) {
                Log.d("bbt", "unZipObb error : obbFilePath == null");
                return;
            }

            File obbFile = new File(obbFilePath);
            if (!obbFile.exists()) {
                Log.d("bbt", "unZipObb error : !obbFile.exists()");
                return;
            }

            Log.d("bbt", "obbFilePath"+obbFilePath+"     dstFolderPath"+toFilePath );
            // Returns before the copy finishes; completion is reported by unZip's message to
            // Unity.
            unZip(obbFile, toFilePath);
            return;
        }
        catch (Exception e) {
            Log.d("bbt", "unZipObb error : Exception");
            e.printStackTrace();
        }
    }
    /**
     * Gives a ratio from 0 to 1 while a copy runs, e.g. 512 of 2048 bytes gives 0.25. It gives 0
     * when FileSum is 0, and 1 when no copy is open: before any copy, after success or after
     * failure.
     */
    public static float GetPercent()
    {
        float percent = 0;
        if(inZip != null)
        {
            if(FileSum > 0)
                percent = (float)bytesum/(float)FileSum;
            return percent;
        }
        else
            return 1;
    }
    /**
     * The default comes back both when the package is not found and when the key is absent from
     * the metadata.
     */
    public static boolean getAppMetaDataBoolean(Context context, String key, boolean defaultValue){
        try{
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            boolean value= appInfo.metaData.getBoolean(key, defaultValue);
            Log.d("cly...","TRUEgetAppMetaDataBoolean"+value);
            return value;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("cly...","FALSEgetAppMetaDataBoolean"+defaultValue);
            return defaultValue;
        }
    }
    public static int getAppMetaDataInteger(Context context, String key, int defaultValue){
        try{
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int value= appInfo.metaData.getInt(key, defaultValue);
            Log.d("cly...","TRUEgetAppMetaDataInteger"+value);
            return value;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("cly...","FALSEgetAppMetaDataInteger"+defaultValue);
            return defaultValue;
        }
    }
	
	/**
	 * Reads the whole asset one character at a time with the platform default charset. It returns
	 * "" when the asset cannot be opened or read.
	 */
	public static String GetInstallVersion(String file) {
        String data ="";
        try{
            StringBuffer buffer = new StringBuffer();
            AssetManager am = UnityPlayer.currentActivity.getResources().getAssets();
            InputStream is = am.open(file);
            Log.d("cly...","getInstallVersion false");
            if(is != null)
            {
                Log.d("cly...","getInstallVersion true");
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                int ch;
                while ((ch = reader.read()) > -1) {
                    buffer.append((char) ch);
                }
                is.close();
                data = buffer.toString();
                Log.d("cly...","getInstallVersion true "+data);
                return data;
            }
	  }catch (Exception e) {
            e.printStackTrace();
      }
      return data;
	}
	
	public static void FoceUpdateApk(String url){       
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is required because the view intent is started from the application context,
		// not from an activity; EXCLUDE_FROM_RECENTS keeps the opened screen out of the recents
		// list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        MyApplication.getAppContext().startActivity(intent);
	}

    /**
     * Passed to the base class in afterUnityCreate so caught exceptions are forwarded to the crash
     * reporting library's postCatchedException.
     */
    class FacebookCrashReport implements ICrashReport {
        @Override
        public void postCatchedException(Throwable e) {
            CrashReport.postCatchedException(e);
        }
    }
}
