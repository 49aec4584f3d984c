/*
 * Tests the expansion-file path with isObbFunction on: finding the main file, starting the
 * download when it is missing, showing progress, and copying it with unZipObb. Before each launch
 * the setup writes the meta-data, works out the file's place under external storage, fills SIZE
 * seeded random bytes, and binds the downloader stub to a SampleDownloaderService built by hand.
 * Tests then write or omit the file, launch through Start.launch and read what Unity was sent. The
 * copy tests also watch MainActivity.GetPercent and the startUnZip message.
 */
package com.dalrolio.card.gp;

import static com.dalrolio.card.gp.Start.received;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/** Issue 3: the main expansion file, with meta-data isObbFunction on. */
@RunWith(RobolectricTestRunner.class)
public class ObbTest {
    /**
     * Serves as both the expected obbSize and the length of the written file, so a file of exactly
     * SIZE bytes counts as in place and one byte fewer does not.
     */
    private static final int SIZE = 200000;
    private Application app;
    private File obb;
    private byte[] content;
    private ServiceController<SampleDownloaderService> service;

    @Before
    public void expansionFilesOn() {
        app = RuntimeEnvironment.getApplication();
        // The meta-data is changed in the installed package info before the launch reads it.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putBoolean("isObbFunction", true);
        metaData.putInt("obbSize", SIZE);
        // The file name follows main.<version code>.<package>.obb, with version code 1.
        obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.dalrolio.card.gp/main.1.com.dalrolio.card.gp.obb");
        obb.getParentFile().mkdirs();
        content = new byte[SIZE];
        // A fixed seed makes the bytes the same on every run.
        new Random(7).nextBytes(content);
        // Android binds MainActivity's downloader stub to the download service
        service = Robolectric.buildService(SampleDownloaderService.class).create();
        // Binding to the download service returns the binder of this hand-built instance, so the
        // activity's stub talks to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SampleDownloaderService.class), service.get().onBind(null));
    }

    private void writeObb(byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(obb);
        out.write(bytes);
        out.close();
    }

    @Test
    public void fileInPlaceNeedsNoDownload() throws IOException {
        writeObb(content);
        Start.launch();
        assertEquals(asList("true"), received("HandlerAndroidStartCheckResource"));
        // The first started service is the binding; a second would be a download, and there is
        // none.
        shadowOf(app).getNextStartedService(); // the stub's binding; no download was started
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingFileIsRefusedByTheLicenceServer() {
        Start.launch();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), download.getComponent().getClassName());

        // Running the service's command makes the licence check fail; after the looper runs, Unity
        // gets the resource id of the unlicensed state, a toast is shown and the start check is
        // never sent.
        service.withIntent(download).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(String.valueOf(R.string.state_failed_unlicensed)), received("HandlerAndroidSetObbState"));
        assertEquals("Please check if your phone supports Google services", ShadowToast.getTextOfLatestToast());
        assertTrue(received("HandlerAndroidStartCheckResource").isEmpty());
    }

    @Test
    public void progressReachesUnityInTheAppsWords() {
        MainActivity activity = Start.launch().get();
        // Worked example: 50000000 of 200000000 bytes is 25 percent, 90000 ms remaining is 1:30,
        // and a speed of 1.5 shows as 1.46 KB/s, which equals 1.5 × 1000 / 1024 to two places.
        activity.onDownloadProgress(new DownloadProgressInfo(200000000L, 50000000L, 90000L, 1.5f));
        assertEquals(asList("1.46 KB/s#Time remaining: 1:30#25"), received("HandlerAndroidSetObbDownLoadMessage"));
    }

    @Test
    public void copiesTheMainFileEachTimeFromZero() throws Exception {
        writeObb(content);
        Start.launch();
        // The path is returned only for a file of the expected size.
        assertEquals(obb.getPath(), MainActivity.getObbFilePath(app, true));
        for (int i = 0; i < 2; i++) {
            // the copy waits for the reader of a pipe: it holds the source and has copied nothing
            File dest = new File(app.getFilesDir(), "copy" + i);
            // The pipe makes opening the destination for writing block until the test reads it
            // below.
            assertEquals(0, new ProcessBuilder("mkfifo", dest.getPath()).start().waitFor());
            UnityPlayer.sentMessages.clear();
            MainActivity.unZipObb("", dest.getPath());
            // GetPercent stays 1 from the previous copy until the new one starts, then must read
            // 0, since nothing is written while the pipe has no reader; the wait is capped at 500
            // × 10 ms.
            for (int t = 0; t < 500 && MainActivity.GetPercent() == 1; t++) {
                Thread.sleep(10);
            }
            assertEquals(0f, MainActivity.GetPercent(), 0f);
            // Reading the pipe lets the copy run to the end; the bytes must match, then Unity gets
            // "ok" and the percent is back at 1. The second pass shows the count restarts from
            // zero.
            assertArrayEquals(content, Files.readAllBytes(dest.toPath()));
            Start.awaitMessage("startUnZip");
            assertEquals(asList("ok"), received("startUnZip"));
            assertEquals(1f, MainActivity.GetPercent(), 0f);
        }

        File dest = new File(app.getFilesDir(), "copy");
        // Three calls that must not copy: a named source that does not exist, a main file one byte
        // short, and no main file at all; the empty-path checks show the size rule.
        MainActivity.unZipObb(new File(app.getFilesDir(), "absent.obb").getPath(), dest.getPath());
        writeObb(new byte[SIZE - 1]);
        assertEquals("", MainActivity.getObbFilePath(app, true));
        assertTrue(obb.delete());
        assertEquals("", MainActivity.getObbFilePath(app, true));
        MainActivity.unZipObb("", dest.getPath());
        writeObb(content); // a copy after: once it is done, a copy started by the calls before would show
        UnityPlayer.sentMessages.clear();
        MainActivity.unZipObb("", new File(app.getFilesDir(), "after").getPath());
        Start.awaitMessage("startUnZip");
        // dest was the target of all three calls, so its absence once the later copy has finished
        // shows none of them wrote it, and only one "ok" arrived.
        assertFalse(dest.exists());
        assertEquals(asList("ok"), received("startUnZip"));
    }

    @Test
    public void aCopyThatCannotWriteEndsAndTellsUnity() throws IOException {
        writeObb(content);
        Start.launch();
        UnityPlayer.sentMessages.clear();
        // The parent directory absent is never created, so the write fails; Unity gets "fail" and
        // the percent is set back to 1.
        MainActivity.unZipObb("", new File(app.getFilesDir(), "absent/copy").getPath());
        Start.awaitMessage("startUnZip");
        assertEquals(asList("fail"), received("startUnZip"));
        assertEquals(1f, MainActivity.GetPercent(), 0f);
    }
}
