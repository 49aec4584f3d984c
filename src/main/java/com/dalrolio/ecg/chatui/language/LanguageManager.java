/*
 * Resolves localization keys to display text from several sources held in one process-wide
 * singleton. Setting a language stores it and marks the caches invalid. It then parses an ini file
 * pulled from a zip at the given path, and the bundled asset of the same name, into key-value
 * maps, each delivered on the Android main thread through an RxJava Single. Lookups prefer the
 * downloaded map, then the asset map, then LocalLanguageManager, and last ask the game through
 * UnityManager. The static getLangKey overloads add {0} and {1} substitution.
 */
package com.dalrolio.ecg.chatui.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.internal.Util;

public class LanguageManager {
    private static final String TAG = "LanguageManager";

    /**
     * Written by prepareLanguage and read by changeLanguage and loadAssetLanguage. It is volatile
     * so a reader on another thread sees the latest language.
     */
    private volatile Language mLanguage;
    /**
     * One flag guards both maps: it is cleared on every language switch and set by whichever
     * refresh lands. While it is false, lookups skip both maps and go to LocalLanguageManager.
     */
    private volatile boolean mCacheValid;
    /**
     * These are concurrent maps because refreshes write on the main thread while the public static
     * getLangKey can be called from any thread. Each refresh clears and refills its map in place.
     */
    private Map<String, String> mNetWorkLanguageMap = new ConcurrentHashMap<>();
    private Map<String, String> mAssetLanguageMap = new ConcurrentHashMap<>();

    public static LanguageManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class Instance {
        public static final LanguageManager instance = new LanguageManager();
    }

    private LanguageManager() {}

    public void initLanguage(Context context, String language, String language_path) {
        prepareLanguage(context, Language.from(language), language_path);
    }

    /**
     * An empty language is ignored, and a language equal to the current one skips reloading.
     * initLanguage, by contrast, always reloads.
     */
    public void changeLanguage(Context context, String language, String language_path) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Language ls = Language.from(language);
        if (ls != mLanguage) {
            prepareLanguage(context, ls, language_path);
        }
    }

    /**
     * The flag is cleared before the loads start, so lookups bypass both maps until a refresh
     * arrives.
     */
    private void prepareLanguage(Context context, Language language, String language_path) {
        mLanguage = language;
        mCacheValid = false;
        loadLanguageFromNet(mLanguage, language_path);
        loadLanguageFromAsset();
        LocalLanguageManager.getInstance().init(context, mLanguage);
    }

    /**
     * Example: if the downloaded map lacks key k but the asset map holds k=Send and the flag is
     * set, the result is Send. If every source gives empty text, the game's reply is returned, and
     * only a null reply falls back to the key itself. Exceptions are logged, and whatever text was
     * found so far is returned.
     */
    private String getLangByKey(String key) {
        String lang = "";
        try {
            if (TextUtils.isEmpty(key)) {
                return lang;
            }
            if (mCacheValid && mNetWorkLanguageMap.containsKey(key)) {
                lang = mNetWorkLanguageMap.get(key);
            } else if (mCacheValid && mAssetLanguageMap.containsKey(key)) {
                lang = mAssetLanguageMap.get(key);
            } else {
                lang = LocalLanguageManager.getLangKey(key);
            }
            if (lang == null || lang.equals("") || lang.length() == 0) {
                lang = UnityManager.getInstance().getAPI().getDialogFromGame(key);
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "getLangKey", e);
        }
        return lang != null ? lang : key;
    }

    /**
     * Replaces every {0} with param0, and an empty lookup returns "" without substituting.
     * Example: the text Hi {0} with 42 gives Hi 42.
     */
    private String getLangByKey(String key, String param0) {
        String result = getLangByKey(key);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        result = result.replace("{0}", param0);
        return result;
    }

    /**
     * Works like the one-parameter form, plus {1}. {0} is replaced first, so a {1} inside param0
     * gets replaced by param1 as well.
     */
    private String getLangByKey(String key, String param0, String param1) {
        String result = getLangByKey(key);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        result = result.replace("{0}", param0);
        result = result.replace("{1}", param1);
        return result;
    }

    public static String getLangKey(String key) {
        return getInstance().getLangByKey(key);
    }

    public static String getLangKey(String key, String param0) {
        return getInstance().getLangByKey(key, param0);
    }

    public static String getLangKey(String key, String param0, String param1) {
        return getInstance().getLangByKey(key, param0, param1);
    }

    /**
     * Maps the Chinese variants recognized by LanguageHelper to zh_CN or zh_TW, then looks up
     * lang_ plus that name. A language neither check matches, say xx, gives the key lang_xx.
     */
    public static String getOriginalLangByKey(String language) {
        String netName = language;
        if (LanguageHelper.isZhCN(language)) {
            netName = "zh_CN";
        } else if (LanguageHelper.isZhTW(language)) {
            netName = "zh_TW";
        }
        return LanguageManager.getInstance().getLangByKey("lang_" + netName);
    }

    /**
     * Single.just evaluates its argument when the Single is built, so the zip is read and parsed
     * on the calling thread. subscribeOn only moves the emission, and the map reaches refreshCache
     * on the main thread.
     */
    @SuppressLint("CheckResult")
    private void loadLanguageFromNet(Language language, String language_path) {
        int attempts = 3;
        Single<HashMap<String, String>> single = loadSingleLanguage(language, language_path);
        single.retry(attempts)
                .onErrorReturnItem(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> list) throws Exception {
                        refreshCache(list);
                    }
                });
    }

    /**
     * Runs on the main thread; it swaps in the new contents and marks the caches valid.
     */
    private void refreshCache(HashMap<String, String> list) {
        SDKLog.d(TAG, "netWorkLanguageMap size: " + list.size());
        mNetWorkLanguageMap.clear();
        mNetWorkLanguageMap.putAll(list);
        mCacheValid = true;
    }

    private Single<HashMap<String, String>> loadSingleLanguage(Language language, String language_path) {
        return Single.just(getLanguageMap(language, language_path));
    }

    /**
     * Lines split on LF or CRLF, and each trimmed line must split on = into exactly two non-empty
     * parts. Example: a=b stores a mapped to b, while a=b=c and a= are dropped. A later duplicate
     * key overwrites an earlier one.
     */
    private HashMap<String, String> getLanguageMap(Language language, String language_path) {
        HashMap<String, String> hashMap = new HashMap<>();
        StringBuffer stringBuffer = readLanguageBuffer(language, language_path);
        String[] keyValues = stringBuffer.toString().split("\\r?\\n");
        if (keyValues.length == 0) {
            return hashMap;
        }
        for (String keyValue : keyValues) {
            if (!TextUtils.isEmpty(keyValue)) {
                keyValue = keyValue.trim();
                String[] split = keyValue.split("=");
                if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    hashMap.put(split[0].trim(), split[1].trim());
                }
            }
        }
        return hashMap;
    }

    // Reads the zip entries whose names end with the language file name.
    private StringBuffer readLanguageBuffer(Language language, String language_path) {
        // An empty path or a missing file yields an empty buffer, and so an empty map.
        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.isEmpty(language_path)) {
            return stringBuffer;
        }
        File file = new File(language_path);
        if (!file.exists()) {
            return stringBuffer;
        }
        // Lowercased so entry names match regardless of case. Every matching entry is appended, in
        // zip order.
        String languageFileName = getLanguageFileName(language).toLowerCase();
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                String entryName = zipEntry.getName();
                if (TextUtils.isEmpty(entryName)) {
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (entryName.toLowerCase().endsWith(languageFileName)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Reads until the current entry is exhausted, then decodes its bytes as UTF-8.
                    while ((length = zipInputStream.read(buffer)) > 0) {
                        bytes.write(buffer, 0, length);
                    }
                    stringBuffer.append(bytes.toString("UTF-8"));
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (Exception e) {
            // An error mid-read keeps the text appended before it, and the stream is closed
            // quietly in either case.
            SDKLog.e(TAG, "readLanguageBuffer", e);
        } finally {
            Util.closeQuietly(zipInputStream);
        }
        return stringBuffer;
    }

    /**
     * A language whose value is v gives ECK_v.ini.
     */
    private String getLanguageFileName(Language language) {
        return "ECK_" + language.value() + ".ini";
    }

    /**
     * Uses mLanguage at call time, and the asset name is not lowercased. Lines are joined with '\n'
     * for the split below. A missing asset prints the error and returns "".
     */
    public String loadAssetLanguage() {
        BufferedReader bf = null;
        StringBuilder buffer = new StringBuilder();
        try {
            String name = "ECK_" + mLanguage.value() + ".ini";
            InputStreamReader in_r = new InputStreamReader(ContextUtil.getAppContext()
                    .getResources().getAssets().open(name));
            bf = new BufferedReader(in_r);
            String data;
            while ((data = bf.readLine()) != null) {
                buffer.append(data);
                buffer.append("\n");
            }
        } catch (Exception eff) {
            eff.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Applies the same = rules as getLanguageMap but splits on LF only. trim then strips any
     * trailing CR.
     */
    private HashMap<String, String> loadLanguageMapFromAsset() {
        HashMap<String, String> hashMap = new HashMap<>();
        String lanString = loadAssetLanguage();
        // One line is one entry, so a value may contain ','.
        String[] keyValues = lanString.split("\n");
        if (keyValues.length == 0) {
            return hashMap;
        }
        for (String keyValue : keyValues) {
            if (!TextUtils.isEmpty(keyValue)) {
                keyValue = keyValue.trim();
                String[] split = keyValue.split("=");
                if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    hashMap.put(split[0].trim(), split[1].trim());
                }
            }
        }
        return hashMap;
    }

    /**
     * Uses the same pipeline as loadLanguageFromNet, including eager parsing on the calling
     * thread, and ends in refreshAssetCache.
     */
    @SuppressLint("CheckResult")
    private void loadLanguageFromAsset() {
        int attempts = 3;
        Single<HashMap<String, String>> single = loadSingleAssetLanguage();
        single.retry(attempts)
                .onErrorReturnItem(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> list) throws Exception {
                        refreshAssetCache(list);
                    }
                });
    }

    /**
     * Like refreshCache, this sets the shared flag, so either refresh alone enables lookups in
     * both maps.
     */
    private void refreshAssetCache(HashMap<String, String> list) {
        SDKLog.d(TAG, "mAssetLanguageMap size: " + list.size());
        mAssetLanguageMap.clear();
        mAssetLanguageMap.putAll(list);
        mCacheValid = true;
    }

    private Single<HashMap<String, String>> loadSingleAssetLanguage() {
        return Single.just(loadLanguageMapFromAsset());
    }
}
