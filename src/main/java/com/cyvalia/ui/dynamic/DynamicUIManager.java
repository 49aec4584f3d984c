/*
 * Loads and refreshes the chat UI's skin and language pack. init first applies whatever is stored
 * locally, and sets a volatile flag for each so that later check calls skip it. It then asks the
 * server for a UIConfig and hands the skin and language entries of that config to
 * DynamicResourceManager to check or download. When the skin check completes, the skin is always
 * reloaded; the language pack is reloaded only when its check reports true. A single instance is
 * shared through a holder class.
 */
package com.cyvalia.ui.dynamic;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.cyvalia.config.model.UIConfig;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.http.retrofit.DynamicUIRetrofit;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.resource.DynamicResourceManager;
import com.dalrolio.ecg.chatui.resource.DynamicResourceVersion;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;

/**
 * des: 动态UI管理类
 */
public class DynamicUIManager {

    /**
     * These name the local resource paths and version keys: the skin path is prefixed with the
     * current user id, and the language path is not.
     */
    public static final String SKIN = "skins";
    public static final String LANGUAGE = "languages";

    private static final String TAG = "DynamicUIManager";
    private static final String SKIN_NAME = "com.dalrolio.ecg.chatui.skin";
    /**
     * This is passed to retry, so each request is subscribed up to four times in all before its
     * fallback value is used.
     */
    private static final int RETRY_COUNT = 3;

    private volatile boolean mLanguageInit;
    private volatile boolean mSkinInit;

    public static DynamicUIManager getInstance() {
        return InstanceHolder.instance;
    }

    private DynamicUIManager() {
    }

    /**
     * This keys only off the skin flag: once the skin is loaded, nothing runs, not even init's
     * language load or its server check.
     */
    public void checkInit(Context context){
        if(!mSkinInit){
            init(context);
        }
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public void init(Context context) {
        //1.加载皮肤
        if (!mSkinInit) {
            loadSkin(context);
        }
        //2.加载语言包
        if (!mLanguageInit) {
            loadLanguage(context);
        }
        //3.检查更新
        checkUpdate();
    }

    public void checkSkinInit(Context context){
        if (!mSkinInit) {
            loadSkin(context);
        }
    }

    public void checkLanguageInit(Context context){
        if(!mLanguageInit){
            loadLanguage(context);
        }
    }

    /**
     * Unlike loadLanguage, this switches an already initialized LanguageManager through
     * changeLanguage and leaves mLanguageInit untouched; a null current user passes a null game
     * language.
     */
    public void update(){
        UserInfo user = UserManager.getInstance().getCurrentUser();
        String gameLanguage = user == null ? null : user.getUserLanguage();
        Context context = ChatSDKManager.get().getContext();
        String dynamicLanguage = getDynamicLanguageFile(context, LANGUAGE);
        LanguageManager.getInstance().changeLanguage(context, gameLanguage, dynamicLanguage);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        String appId = ChatSDKManager.get().getGameContext().getAppId();
        String userId = UserManager.getInstance().getCurrentUserId();
        // Without both an app id and a user id, no request is made, so only the locally stored
        // skin and language stay in use.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            return;
        }
        // After its retries, the query emits an empty UIConfig instead of an error, so the
        // consumer always runs. Results stay on the io thread, and the two checks then start their
        // own requests.
        DynamicUIRetrofit.getInstance()
                .queryUIConfig(appId, userId)
                .retry(RETRY_COUNT)
                .onErrorReturnItem(new UIConfig())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()) //不需要切换线程
                .subscribe(new Consumer<UIConfig>() {
                    @Override
                    public void accept(UIConfig uiConfig) {
                        SDKLog.d(TAG, "checkUpdate");
                        if (uiConfig != null) {
                            SDKLog.d(TAG, "checkUpdate uiConfig: "+uiConfig);
                            checkSkinUpdate(uiConfig);
                            checkLanguageUpdate(uiConfig);
                        }
                    }
                });
    }

    /**
     * 校验/下载皮肤文件
     *
     * @param uiConfig 动态换UI配置
     */
    private void checkSkinUpdate(UIConfig uiConfig) {
        final Context context = ChatSDKManager.get().getContext();
        String userId = UserManager.getInstance().getCurrentUserId();
        // The skin version is tied to the user id, so without one no skin check or download
        // happens.
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        DynamicResourceVersion version = new DynamicResourceVersion(SKIN, userId,
                uiConfig.getUiUrl(),
                uiConfig.getUiVersion(),
                uiConfig.getUiMd5());
        // Errors left after the retries become false. The result is delivered on the main thread,
        // so loadSkin runs there, and the skin is reloaded even when the result is false.
        DynamicResourceManager.getInstance()
                .checkUpdate(context, version)
                .retry(RETRY_COUNT)
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        SDKLog.d(TAG, "checkSkinUpdate : " + (result == null ? false : result));
                        // 无论结果如何都重新加载皮肤
                        loadSkin(context);
                    }
                });
    }

    /**
     * 应用/加载 皮肤
     *
     * @param context 上下文
     */
    private void loadSkin(final Context context) {
        // Registers SkinCustomLoader and the AppCompat and ConstraintLayout inflaters on the
        // application context, and turns off status bar, window background and all-activity
        // skinning. It then loads SKIN_NAME using the loader strategy selected by the
        // Integer.MAX_VALUE key.
        SkinCompatManager.withoutActivity((Application) context.getApplicationContext())                         // 基础控件换肤初始化
                .addStrategy(new SkinCustomLoader()) //自定义加载策略
                .addInflater(new SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .addInflater(new SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化[可选]
                .setSkinStatusBarColorEnable(false)                     // 关闭状态栏换肤，默认打开[可选]
                .setSkinWindowBackgroundEnable(false)                   // 关闭windowBackground换肤，默认打开[可选]
                .setSkinAllActivityEnable(false)
                .loadSkin(SKIN_NAME, Integer.MAX_VALUE);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The flag is set only after loading returns, so if loading throws, the flag stays false
        // and the next check call tries again.
        mSkinInit = true;
    }

    /**
     * 校验/下载语言包文件
     *
     * @param uiConfig 动态换UI配置
     */
    private void checkLanguageUpdate(UIConfig uiConfig) {
        final Context context = ChatSDKManager.get().getContext();
        // Unlike the skin version, this one is built without a user id, so the language pack is
        // not keyed by user.
        DynamicResourceVersion version = new DynamicResourceVersion(LANGUAGE,
                uiConfig.getDialogUrl(),
                uiConfig.getDialogVersion(),
                uiConfig.getDialogMd5());
        DynamicResourceManager.getInstance()
                .checkUpdate(context, version)
                .retry(RETRY_COUNT)
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        SDKLog.d(TAG, "checkLanguageUpdate : " + (result == null ? false : result));
                        // Only a true result reloads the language pack; false, including the
                        // fallback after failed retries, keeps the pack already applied.
                        if (result != null && result) {
                            loadLanguage(context);
                        }
                    }
                });
    }

    /**
     * 应用/加载 动态语言包
     *
     * @param context 上下文
     */
    private void loadLanguage(final Context context) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        String gameLanguage = user == null ? null : user.getUserLanguage();
        String dynamicLanguage = getDynamicLanguageFile(context, LANGUAGE);
        // The SDK context is passed here, while the context argument is used only to locate the
        // local language file.
        LanguageManager.getInstance().initLanguage(ChatSDKManager.get().getContext(), gameLanguage, dynamicLanguage);
        mLanguageInit = true;
    }

    private String getDynamicLanguageFile(Context context, String path) {
        return DynamicResourceManager.getInstance().getLocalDynamicResourceFile(context, path);
    }

    public String getDynamicSkinFile(final Context context){
        String userId = UserManager.getInstance().getCurrentUserId();
        // The path is the user id followed by SKIN, so user "42" reads "42skins"; a null user id
        // yields "nullskins" through string concatenation.
        return DynamicResourceManager.getInstance().getLocalDynamicResourceFile(context, userId + SKIN);
    }

    /**
     * The instance is created once, the first time getInstance touches this holder class.
     */
    private static class InstanceHolder {
        public static final DynamicUIManager instance = new DynamicUIManager();
    }
}
