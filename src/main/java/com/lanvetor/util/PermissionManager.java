/*
 * Checks and requests the read and write external storage permissions for the chat database. The
 * check uses the SDK's context; the request goes through the game activity.
 */
package com.lanvetor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyvalia.manager.ChatSDKManager;

public class PermissionManager {

    /**
     * The request code the game activity sees with the storage permission result.
     */
    public static final int REQUEST_CODE_DB_STORAGE = 1001;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    private PermissionManager() {
    }

    public static boolean isExternalStoragePermissionsAvaiable() {
        Context context = ChatSDKManager.getInstance().getContext();
        for (String permission : STORAGE_PERMISSIONS) {
            // Both permissions must be granted; the first one missing returns false.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer goes to the game activity's onRequestPermissionsResult.
     */
    public void getDBStoragePermission() {
        // The activity comes from the game context; if it is null, no request is made and no
        // result will arrive.
        Activity activity = ChatSDKManager.getInstance().getGameContext().getActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_DB_STORAGE);
        }
    }
}
