/*
 * Tests the host activity's start, and the static AndroidUtil and MainActivity calls Unity makes
 * afterwards, on one Robolectric device. Each test first sets the ANDROID_ID and launches
 * MainActivity through Start.launch, so launch-time messages and statics are already in place.
 * Device facts are set through shadows before the calls that read them, and the file tests work
 * under the activity's files directory. The permission and restart tests supply the platform's
 * answers by hand: answer() delivers a permission result, and the shadow process list decides when
 * the restart service relaunches.
 */
package com.dalrolio.card.gp;

import static com.dalrolio.card.gp.Start.received;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.zendazo.android.AndroidUtil;
import com.zendazo.android.ZendaZoRestartService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

/** Issue 2: the launch, and what Unity reads from AndroidUtil and MainActivity afterwards. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // Set before launch, because launch reads the id, sends it to Unity and uses it where no
        // advertising id can be read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d");
        activity = Start.launch().get();
    }

    @Test
    public void launchTellsUnityItsStartFacts() {
        // Meta-data isObbFunction is false here, so the resource check reports "false"; with Play
        // services absent the advertising id message is empty and the ANDROID_ID is used as the ad
        // id instead.
        assertEquals(asList("false"), received("HandlerAndroidStartCheckResource"));
        assertEquals(asList(""), received("HandlerAndroidGPSADID")); // no Play services, no advertising id
        assertEquals(asList("5e1f00d"), received("HandlerAndroidID"));
        assertEquals(asList("US"), received("HandlerAndroidCountry"));
        assertEquals("5e1f00d", GoogleAdTrack.adid);
        // The status value is pinned as 2 for this launch.
        assertEquals(2, GoogleAdTrack.adidGetStatus);
        // Launch also installs the activity's crash reporter into AndroidUtil.
        assertTrue(AndroidUtil.crashReport instanceof MainActivity.FacebookCrashReport);
    }

    @Test
    public void deviceFactsOfAXiaomiWithItsNotchOn() {
        // Every device fact is set before the queries below because AndroidUtil reads them when
        // called: the manufacturer with the notch property on, force_black set to 1, a SIM
        // country, and a 1080 × 2340 real display size.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        Settings.Global.putInt(app.getContentResolver(), "force_black", 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRealWidth(1080);
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRealHeight(2340);

        assertEquals("1.0", AndroidUtil.GetAppVersion());
        assertEquals(35, AndroidUtil.GetAndroidSDKVersion());
        assertEquals("de", AndroidUtil.GetSimISOCountryCode());
        assertEquals(1080, AndroidUtil.GetScreenWidth());
        assertEquals(2340, AndroidUtil.GetScreenHeight());
        assertEquals("5e1f00d", AndroidUtil.GetAndroidId());
        assertTrue(AndroidUtil.HasNotchInScreen());
        assertTrue(AndroidUtil.IsNotchSwitchOpen());
        assertEquals(24, AndroidUtil.GetNotchHeight()); // the status bar's height
    }

    @Test
    public void filesAndStreamingAssets() throws IOException {
        String root = AndroidUtil.GetPersistentDataPath();
        // Without the storage permission the persistent data path falls back to the activity's
        // files directory.
        assertEquals(activity.getFilesDir().getAbsolutePath(), root); // no storage permission
        File leaf = new File(root, "Mdls/a/b");
        // mkdirs also creates Mdls/a, so y.bytes can be written one level above the leaf.
        assertTrue(leaf.mkdirs());
        File data = write(new File(leaf, "x.bytes"), "abc");
        write(new File(root, "Mdls/a/y.bytes"), "d");
        assertTrue(AndroidUtil.IsExist(data.getPath()));
        // The recursive delete removes files and directories at every level, so the whole Mdls
        // tree is gone afterwards.
        AndroidUtil.RecursionDeleteFile(new File(root, "Mdls"));
        assertFalse(AndroidUtil.IsExist(root + "/Mdls"));

        // With the flag true the name is read from the APK's assets; version.txt holds "1.0.3",
        // five bytes, which is the length reported next. With false the name is a file-system
        // path.
        assertEquals("1.0.3", new String(AndroidUtil.ReadStreamingAsset("version.txt", true)));
        assertEquals(5, AndroidUtil.GetStreamingAssetLength("version.txt"));
        File file = write(new File(root, "f.txt"), "file text");
        assertEquals("file text", new String(AndroidUtil.ReadStreamingAsset(file.getPath(), false)));

        // A missing asset or file yields null rather than an exception, and the length query,
        // which looks only in the assets, gives -1 for a file-system path.
        assertNull(AndroidUtil.ReadStreamingAsset("absent.txt", true));
        assertNull(AndroidUtil.ReadStreamingAsset(root + "/absent.txt", false));
        assertEquals(-1, AndroidUtil.GetStreamingAssetLength(file.getPath()));
        AndroidUtil.ReportError("boom");
        // The count includes every report logged in this test, not only the one from ReportError.
        assertEquals(4, buglyReports());
    }

    @Test
    public void permissionAnswersReachUnity() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Storage starts ungranted; code 7 goes straight to the system request, and a granted
        // answer makes Unity get the code as a success.
        assertFalse(AndroidUtil.hasPermission(storage));
        AndroidUtil.tryRequestPermission(storage, 7);
        answer(PackageManager.PERMISSION_GRANTED);
        // With a rationale wanted for the read permission, the five-argument call first shows a
        // dialog with the given title, message and button; only its positive click, once the
        // looper has run, issues the request that answer() then denies.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        AndroidUtil.tryRequestPermission(read, 8, "Storage", "Let the game read its files", "OK");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(asList("7"), received("OnRequestPermissionsSuccess"));
        assertEquals(asList("8"), received("OnRequestPermissionsFailed"));

        // Once the permission is granted, a further request is not sent to the system, so the last
        // request seen keeps code 8.
        shadowOf(app).grantPermissions(storage);
        assertTrue(AndroidUtil.hasPermission(storage));
        AndroidUtil.tryRequestPermission(storage, 9);
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode); // nothing asked
    }

    /** Android answers the last permission request. */
    private void answer(int grant) {
        // Builds the result intent the platform returns for requestPermissions, one grant value
        // per requested permission (here one), and dispatches it under the platform's
        // requestPermissions key so the activity's permission callback runs with the original
        // request code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, result);
    }

    @Test
    public void restartRelaunchesWithTheSession() {
        // A running process named after the package makes the restart service wait; the game's own
        // process is listed so that wait can be observed.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = app.getPackageName();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(game));

        // RestartApp kills the current process and starts ZendaZoRestartService with the session
        // id in its intent.
        AndroidUtil.RestartApp("session-42");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(app).getNextStartedService();
        ZendaZoRestartService service = Robolectric.buildService(ZendaZoRestartService.class, restart).create().get();
        // The service is created from the started intent and its command is run by hand.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(restart, 0, 1)); // no restart without the session
        // After 300 ms of main-looper time the process is still listed, so nothing is relaunched;
        // emptying the list lets the next 100 ms end the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(app).getNextStartedActivity()); // the game's process is still there
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The relaunch targets MainActivity and carries the session; after launching with it the
        // id can be read once, as the second call with true returns null.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, relaunch).setup();
        assertEquals("session-42", AndroidUtil.GetLastSessionId(true));
        assertNull(AndroidUtil.GetLastSessionId(true));
    }

    @Test
    public void mainActivityStatics() {
        // GetInstallVersion reads the asset text and gives an empty string when the asset is
        // missing.
        assertEquals("1.0.3", MainActivity.GetInstallVersion("version.txt"));
        assertEquals("", MainActivity.GetInstallVersion("absent.txt"));
        // The test manifest sets isObbFunction to false and obbSize to 0; keys it lacks return the
        // default passed in.
        assertFalse(MainActivity.getAppMetaDataBoolean(activity, "isObbFunction", true));
        assertTrue(MainActivity.getAppMetaDataBoolean(activity, "absent", true));
        assertEquals(0, MainActivity.getAppMetaDataInteger(activity, "obbSize", 5));
        assertEquals(5, MainActivity.getAppMetaDataInteger(activity, "absent", 5));
        // createDirectoryIfNeeded creates the missing parent a as well as b.
        assertEquals(1, MainActivity.getVersionCode(activity));
        File dir = new File(activity.getFilesDir(), "a/b");
        MainActivity.createDirectoryIfNeeded(dir.getPath());
        assertTrue(dir.isDirectory());

        // The forced update opens the given market link with ACTION_VIEW.
        MainActivity.FoceUpdateApk("market://details?id=com.dalrolio.card.gp");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.dalrolio.card.gp", view.getDataString());
    }

    @Test
    public void fakeApplicationEntryRuns() {
        // The entry point writes three log lines under the tag Fake.
        FakeApplicationEntry.main(new String[0]);
        assertEquals(3, ShadowLog.getLogsForTag("Fake").size());
    }

    /**
     * Writes the text in the platform's default charset, replacing any content, and returns the
     * file so calls can be nested.
     */
    private static File write(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
        return file;
    }

    /** Reports that reached Bugly, which tells each one that no app id was set up. */
    private static int buglyReports() {
        // Counts every captured log message containing initCrashReport, whichever tag wrote it.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("initCrashReport")) {
                n++;
            }
        }
        return n;
    }
}
