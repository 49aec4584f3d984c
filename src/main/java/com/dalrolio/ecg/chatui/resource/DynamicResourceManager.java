/*
 * checkUpdate compares the offered version and md5 with the pair stored in a private
 * SharedPreferences file under keys built from the resource path. When they differ, it downloads
 * to a .tmp file beside the target, checks that file's md5, and only then replaces the kept zip
 * and records the new pair. getLocalDynamicResourceFile looks at the same path that getFile
 * builds, so a resource is found only once an update has succeeded. The singleton is created by
 * the holder class on the first getInstance call.
 */
package com.dalrolio.ecg.chatui.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.download.DownloadManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Keeps the resource zips the server offers (skins, language tables) under the app's files dir,
 * fetching one again when its version or md5 changes.
 */
public class DynamicResourceManager {
    private static final String TAG = "DynamicResourceManager";
    private static final String DIR = "dynamic_resource";
    private static final String VERSION_FILE = "dynamic_resource_version";

    /**
     * The JVM creates the holder's instance on first use, once and thread-safely.
     */
    private static class Instance {
        public static final DynamicResourceManager instance = new DynamicResourceManager();
    }

    public static DynamicResourceManager getInstance() {
        return Instance.instance;
    }

    private DynamicResourceManager() {
    }

    /**
     * Emits true when a new file was fetched and kept, false when the local one is current or the
     * fetched one is refused (md5 mismatch).
     */
    public Single<Boolean> checkUpdate(Context context, final DynamicResourceVersion version) {
        // With no URL there is nothing to fetch, so the stream emits false at once.
        if (context == null || version == null || TextUtils.isEmpty(version.getUrl())) {
            return Single.just(false);
        }
        final SharedPreferences sp = context.getSharedPreferences(VERSION_FILE, Context.MODE_PRIVATE);
        final File file = getFile(context, version.getPath());
        final String key = version.getPath();
        // A missing md5 is kept as "", which turns off the hash check below and is still stored as
        // the version's md5.
        final String expected = version.getMd5() == null ? "" : version.getMd5();
        // Skips only when the file exists and both the stored version and md5 match: a stored
        // version 3 against an offered 4 fetches again even with an equal md5, and a deleted zip
        // fetches again even with matching prefs.
        if (file.exists() && sp.getInt(key + "_version", -1) == version.getVersion()
                && expected.equalsIgnoreCase(sp.getString(key + "_md5", ""))) {
            return Single.just(false);
        }
        // Downloading to a temp file keeps the current zip usable until the new one passes its
        // check.
        final File temp = new File(file.getPath() + ".tmp");
        return DownloadManager.getInstance().downloadFile(version.getUrl(), temp)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean ok) {
                        // Refuses a failed download, or a file whose md5 differs from a non-empty
                        // expected one; deleting the temp file lets the next try start fresh.
                        if (!ok || (!expected.isEmpty() && !expected.equalsIgnoreCase(md5(temp)))) {
                            SDKLog.d(TAG, "refused: " + version.getPath());
                            temp.delete();
                            return false;
                        }
                        // Deleting first clears the way for the rename; if the rename still fails,
                        // the zip is gone and the prefs keep the old pair, so the next check finds
                        // no file and fetches again.
                        file.delete();
                        if (!temp.renameTo(file)) {
                            return false;
                        }
                        // The prefs are written only after the file is in place, so they describe
                        // a file that arrived.
                        sp.edit().putInt(key + "_version", version.getVersion())
                                .putString(key + "_md5", expected).apply();
                        return true;
                    }
                });
    }

    /**
     * The path of the kept file, or null when there is none.
     */
    public String getLocalDynamicResourceFile(Context context, String path) {
        File file = getFile(context, path);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    private File getFile(Context context, String path) {
        File dir = new File(context.getFilesDir(), DIR);
        // The directory is made on each call, so the download target's parent exists; a path
        // "skin" maps to files/dynamic_resource/skin.zip.
        dir.mkdirs();
        return new File(dir, path + ".zip");
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each digest byte becomes two lowercase hex digits, giving a 32-character string
                // that the check above compares ignoring case.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read or digest error gives "", which never equals a non-empty expected md5, so
            // such a download is refused.
            SDKLog.e(TAG, "md5", e);
            return "";
        }
    }
}
