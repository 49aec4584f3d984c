/*
 * Skin loader strategy that serves drawables from a zip file whose path DynamicUIManager supplies.
 * loadSkinInBackground records the path and reports the skin as loadable only when a path exists;
 * getDrawable later reopens that zip and returns the first non-directory entry whose base name
 * matches the requested resource name.
 */
package com.cyvalia.ui.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import skin.support.SkinCompatManager;

/**
 * 动态皮肤加载策略：皮肤为服务器下发的zip（当前用户的皮肤文件），图片按文件名（去掉扩展名）匹配资源名
 */
public class SkinCustomLoader implements SkinCompatManager.SkinLoaderStrategy {

    private static final String TAG = "SkinCustomLoader";

    /**
     * Volatile because it is written during background loading and read by getDrawable, possibly
     * on another thread.
     */
    private volatile String mSkinFile;

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String skinFile = DynamicUIManager.getInstance().getDynamicSkinFile(context);
        mSkinFile = skinFile;
        SDKLog.d(TAG, "loadSkin:" + skinName + ", file:" + skinFile);
        // Returns null instead of the skin name when no zip path is available.
        return TextUtils.isEmpty(skinFile) ? null : skinName;
    }

    @Override
    public Drawable getDrawable(Context context, String skinName, String resName) {
        String skinFile = mSkinFile;
        if (TextUtils.isEmpty(skinFile) || TextUtils.isEmpty(resName)) {
            return null;
        }
        try (ZipFile zip = new ZipFile(skinFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Matching ignores folders and every extension part, so entries sharing a base
                // name collide and the first in zip order wins.
                if (!entry.isDirectory() && resName.equals(getResName(entry.getName()))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return Drawable.createFromStream(in, resName);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getDrawable " + resName + " err:", e);
        }
        return null;
    }

    /**
     * "drawable/abc.9.png" -> "abc"
     */
    private static String getResName(String entryName) {
        // An entry with no dot keeps its whole file name, so raw/icon gives icon.
        String name = entryName.substring(entryName.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    @Override
    public int getType() {
        // Type key under which this strategy is known to the skin manager.
        return Integer.MAX_VALUE;
    }
}
