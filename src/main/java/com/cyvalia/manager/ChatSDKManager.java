/*
 * Exposes static entry points that share one process-wide manager holding the chat API and the
 * game context. initSDK must run first: it builds the ChatSDKApiImpl and GameContext and records
 * which user is initialized. Later static calls (send, query, update) reach the API through
 * get().getChatSDKApi() with no null check; only showChatActivity has one. The init state (current
 * user id plus flag) is shared under mLock, so a repeated init for the same user is skipped unless
 * the config forces it, and a switch of user destroys the old API first. Showing chat attaches a
 * container view to the activity content and swaps fragments on the UI thread.
 */
package com.cyvalia.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvetor.chatui.sdk.R;
import com.lanvetor.common.ECKMessageShowType;
import com.cyvalia.chat.ChatRoomManager;
import com.cyvalia.game.model.GameContext;
import com.cyvalia.manager.api.ChatSDKApi;
import com.cyvalia.manager.api.impl.ChatSDKApiImpl;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.dot.ChatDotManager;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.fragment.ChatMainFragment;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.lanvetor.common.ECKChannelType;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatSDKManager {

    private static final String TAG = "ChatSDKManager";

    public static final int RETRY_COUNT = 3;
    private ChatSDKApi mChatSDKApi;
    private GameContext mGameContext;

    /**
     * Guards mCurrentUserId and mInit together, so the check in hasInit and the write in
     * setInitState always see a consistent pair.
     */
    private Object mLock = new Object();
    /**
     * Id of the user last passed to setInitState; together with mInit it decides whether _initSDK
     * may skip its work.
     */
    private String mCurrentUserId;
    private boolean mInit;

    /**
     * Holder class: the singleton is built only when get() first touches Instance, and JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private static class Instance {

        public static final ChatSDKManager instance = new ChatSDKManager();
    }

    public static ChatSDKManager get() {
        return Instance.instance;
    }

    public static ChatSDKManager getInstance() { return get(); }

    private ChatSDKManager() {

    }

    /**
     * Throws NullPointerException if called before _initSDK has set mGameContext.
     */
    public Context getContext(){
        return getGameContext().getContext();
    }

    public ChatSDKApi getChatSDKApi() {
        return this.mChatSDKApi;
    }

    public GameContext getGameContext() {
        return this.mGameContext;
    }

    /**
     * Order matters here: the old API is destroyed before it is replaced, the config of the new
     * GameContext decides whether to skip, and the user is marked initialized only after the
     * delegate's initSDK returns.
     */
    private void _initSDK(Activity context, String appKey, String appSecret, String useId, String userName,
                          String portrait, long serverId, int vipLevel, int vipEndTime, String allianceId,
                          int power, String lang, String platform, int customerService, String userExtra,
                          String extra, UnityFunCall unityFunCall) {
        // Example: user A is initialized and B arrives, so isOtherUser is true and A's API is
        // destroyed. Since the stored id is still A, hasInit(B) is false, B is initialized and
        // becomes the current user.
        if (isOtherUser(useId)) {
            if (this.mChatSDKApi != null) {
                this.mChatSDKApi.destroySDK();
            }
        }
        // A new context is created on every call, before the skip check; the API is replaced only
        // when the user is initialized below, so a skipped call keeps the initialized one.
        this.mGameContext = new GameContext(context, appKey, appSecret, extra, unityFunCall);
        // Without force-init, a second call for the same already-initialized user returns here.
        if (!this.mGameContext.getConfig().isForceInit()) {
            if (hasInit(useId)) {
                SDKLog.d(TAG, "Current user: " + useId + " has init.");
                return;
            }
        } else {
            SDKLog.d(TAG, "Game user : " + useId + " force init sdk.");
        }
        this.mChatSDKApi = new ChatSDKApiImpl();
        this.mChatSDKApi.initSDK(useId, userName, portrait, serverId, vipLevel, vipEndTime, allianceId, power, lang,
                platform, customerService, userExtra);
        // If the delegate's initSDK throws, this line is not reached and the previous user id and
        // flag stay as they were.
        setInitState(useId, true);
        // 设置ApID
        UserInfoManger.get().setAppId(appKey);
        UILibUtils.get().setActivity(context);
    }

    /**
     * Delegates straight to the current API; before any init, mChatSDKApi is null and this throws
     * NullPointerException.
     */
    private void _updateUser(String useId, String userName, String portrait, long serverId, int vipLevel, int vipEndTime, String allianceId,
                             int power, String lang, String platform, int customerService, String userExtra) {
        this.mChatSDKApi.updateUser(useId, userName, portrait, serverId,
                vipLevel, vipEndTime, allianceId,
                power, lang, platform, customerService, userExtra);
    }

    /**
     * True only when some user is initialized and the new id differs. With nothing initialized, or
     * with the same id, it returns false and nothing is destroyed. A null useId against an
     * initialized user counts as another user.
     */
    private boolean isOtherUser(String useId) {
        synchronized (this.mLock) {
            if (hasInit(this.mCurrentUserId)) {
                return !this.mCurrentUserId.equals(useId);
            }
            return false;
        }
    }

    /**
     * All three conditions must hold: a non-empty stored id, equal to useId, with the init flag
     * set. A null or empty useId therefore never counts as initialized.
     */
    private boolean hasInit(String useId) {
        synchronized (this.mLock) {
            return (!TextUtils.isEmpty(this.mCurrentUserId)
                    && this.mCurrentUserId.equals(useId)
                    && this.mInit);
        }
    }

    private void setInitState(String useId, boolean init) {
        synchronized (this.mLock) {
            this.mCurrentUserId = useId;
            this.mInit = init;
        }
    }

    /**
     * 初始化ChatSDK
     */
    public static void initSDK(Activity context, String appKey, String appSecret, String useId, String userName,
                               String portrait, long serverId, int vipLevel, int vipEndTime, String allianceId,
                               int power, String lang, String platform, int customerService, String userExtra,
                               UnityFunCall unityFunCall) {
        // Forwards with a null extra, which GameContext receives unchanged.
        ChatSDKManager.initSDK(context, appKey, appSecret, useId, userName, portrait, serverId,
                vipLevel, vipEndTime, allianceId,
                power, lang, platform, customerService, userExtra, null, unityFunCall);
    }

    public static void initSDK(Activity context, String appKey, String appSecret, String useId, String userName,
                               String portrait, long serverId, int vipLevel, int vipEndTime, String allianceId,
                               int power, String lang, String platform, int customerService, String userExtra,
                               String extra, UnityFunCall unityFunCall) {
        ChatSDKManager.get()._initSDK(context, appKey, appSecret, useId, userName, portrait, serverId,
                vipLevel, vipEndTime, allianceId,
                power, lang, platform, customerService, userExtra, extra, unityFunCall);
    }

    /**
     * 更新ChatSDk用户信息
     */
    public static void updateUser(String useId, String userName, String portrait, long serverId, int vipLevel,
                                  int vipEndTime, String allianceId,
                                  int power, String lang, String platform, int customerService,
                                  String userExtra) {
        ChatSDKManager.get()._updateUser(useId, userName, portrait, serverId,
                vipLevel, vipEndTime,
                allianceId, power, lang, platform, customerService, userExtra);
    }

    /**
     * 显示聊天界面
     */
    public static void showChatActivity(final Activity activity, final int channelType, final String channelId) {
        // Before init this returns silently, so neither the view nor the analytics event is
        // produced.
        if (ChatSDKManager.get().getChatSDKApi() != null) {
            ChatSDKManager.addChatView(activity, channelType, channelId);
            Map<String, Object> mapDot = new HashMap<>();
            mapDot.put("channelType", channelType);
            mapDot.put("channelId", channelId);
            // The event payload carries both keys from the map, for example channelType 2 and
            // channelId "abc".
            JSONObject jsonObject = new JSONObject(mapDot);
            //打点逻辑-打开的频道类型
            ChatDotManager.get().dot("TAG_OPEN_CHANNEL_TYPE_ID", jsonObject);
        }
    }

    private static void addChatView(final Activity activity, final int channelType, final String channelId) {
        // View and fragment changes must run on the main thread, so the whole body is posted
        // there; the caller may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLog.d(TAG, "addChatView()-chatFrameLayout：" + FragmentUtil.get().getChatFrameLayout());
                SDKLog.d(TAG, "addChatView()-nowFragment：" + FragmentUtil.get().getNowFragment());
                SDKLog.d(TAG, "addChatView()-getBackStackEntryCount:" + activity.getFragmentManager().getBackStackEntryCount());
                SDKLog.d(TAG, "addChatView()-chatFrameLayout-visibility：" + (FragmentUtil.get().getChatFrameLayout() != null ? FragmentUtil.get().getChatFrameLayout().getVisibility() : View.GONE));
                // An empty fragment back stack is taken to mean chat is not open: the container is
                // rebuilt and the first fragment added. Otherwise the existing container is reused
                // and is only shown and retargeted.
                if (activity.getFragmentManager().getBackStackEntryCount() == 0) {
                    // 1.添加根布局
                    FrameLayout decorView = activity.findViewById(android.R.id.content);
                    FrameLayout chatFrameLayout = decorView.findViewById(R.id.chat_framelayout);
                    // A leftover container with the same id is removed first, so the content view
                    // never holds two chat containers.
                    if (chatFrameLayout != null) {
                        decorView.removeView(chatFrameLayout);
                    }
                    chatFrameLayout = new FrameLayout(activity);
                    float screenWidth = UILibUtils.getScreenRealWidth(activity);
                    float chatWindowWidth = ContextUtil.getAppContext().getResources()
                            .getFraction(R.fraction.landscape_window_width, 1, 1);
                    // Width is the real screen width scaled by the landscape_window_width
                    // fraction, then truncated. For example, a 0.5 fraction on a 2400-pixel screen
                    // gives 1200 pixels; the height is always the full parent height.
                    int width = (int) (screenWidth * chatWindowWidth);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Anchors the panel to the leading top corner, which is the left side in
                    // left-to-right layouts.
                    params.gravity = Gravity.START | Gravity.TOP;
                    chatFrameLayout.setLayoutParams(params);
                    chatFrameLayout.setId(R.id.chat_framelayout);
                    // 根布局添加到FragmentUtil中防止多次创建
                    FragmentUtil.get().setChatFrameLayout(chatFrameLayout);
                    decorView.addView(chatFrameLayout);
                    // A direct conversation fragment opens only for SINGLE or GROUP channel types
                    // with a non-empty channelId. Any other combination falls back to the main
                    // tabbed fragment with the given type and id.
                    if ((ECKChannelType.SINGLE.value() == channelType
                            || ECKChannelType.GROUP.value() == channelType)
                            && !TextUtils.isEmpty(channelId)) {
                        // 2.添加每次调用显示不同的Fragment
                        ChatFragment chatFragment = ChatFragment.newInstance(channelId, ECKChannelType.toConversationType(ECKChannelType.fromInt(channelType)).value());
                        FragmentUtil.get().switchFragment(activity.getFragmentManager(), null, chatFragment);
                    } else {
                        // 2.添加每次调用显示不同的Fragment
                        ChatMainFragment chatMainFragment = ChatMainFragment.newInstance(channelType, channelId);
                        FragmentUtil.get().switchFragment(activity.getFragmentManager(), null, chatMainFragment);
                    }
                } else {
                    // The container may be hidden from an earlier session, so it is made visible
                    // again before the content is switched.
                    if (FragmentUtil.get().getChatFrameLayout() != null) {
                        FragmentUtil.get().getChatFrameLayout().setVisibility(View.VISIBLE);
                    }
                    if ((ECKChannelType.SINGLE.value() == channelType
                            || ECKChannelType.GROUP.value() == channelType)
                            && !TextUtils.isEmpty(channelId)) {
                        // 2.添加每次调用显示不同的Fragment
                        ChatFragment chatFragment = ChatFragment.newInstance(channelId, ECKChannelType.toConversationType(ECKChannelType.fromInt(channelType)).value());
                        FragmentUtil.get().switchFragment(activity.getFragmentManager(), null, chatFragment);
                    } else {
                        // The main fragment is not re-created here; its tab index is set from
                        // channelType, and nothing changes if no main fragment is registered.
                        if (FragmentUtil.get().getChatMainFragment() != null) {
                            FragmentUtil.get().getChatMainFragment().setCurrentTabIndex(channelType);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取最后一条消息
     */
    public static String queryLastMessage(int channelType, String channelId) {
        // Like the other static calls below, this reaches the API without a null check, so initSDK
        // must have run first.
        return ChatSDKManager.get().getChatSDKApi().queryLastMessage(channelType, channelId);
    }

    /**
     * 发送消息 明文消息
     */
    public static void sendMessage(int channelType, String channelId, String messageId, String text) {
        ChatSDKManager.get().getChatSDKApi().sendMessage(channelType, channelId, messageId, ECKMessageShowType.TEXT, text, 0, null);
    }

    /**
     * 发送消息
     */
    public static void sendMessage(int channelType, String channelId, String messageId, int messageType, String text, int translate,
                                   String attach) {
        // The int messageType is mapped through ECKMessageShowType.fromInt; the plain-text
        // overload above always sends TEXT with translate 0 and a null attach.
        ChatSDKManager.get().getChatSDKApi().sendMessage(channelType, channelId, messageId, ECKMessageShowType.fromInt(messageType), text, translate, attach);
    }

    /**
     * 获取历史消息
     */
    public synchronized static String queryHistoryMessage(int channelType, String channelId, long startTime, int count,
                                                          boolean inverted) {
        // The static synchronized modifier locks on the ChatSDKManager class, so concurrent
        // history queries run one at a time; the other static methods do not take that lock.
        String queryHistoryMessage = ChatSDKManager.get().getChatSDKApi().queryHistoryMessage(channelType, channelId, startTime, count, inverted);
        SDKLog.d("elex", "queryHistoryMessage json:" + queryHistoryMessage);
        return queryHistoryMessage;
    }

    /**
     * 获取最后一条消息
     */
    public static String queryLastMessage(int channelType) {
        return ChatSDKManager.get().getChatSDKApi().queryLastMessage(channelType);
    }

    /**
     * 加入全局频道房间 多语言
     */
    public static void joinGlobalRoom() {
        ChatRoomManager.joinGlobalRoom();
    }

    /**
     * 加入全局频道房间 非多语言
     */
    public static void joinSpecialRoom(String roomId) {
        ChatRoomManager.joinSpecialRoom(roomId);
    }

    /**
     * 加入频道房间
     */
    public static void joinRoom(String channelId, int channelType) {
        // Channel type ints are mapped to ECKChannelType before they reach ChatRoomManager.
        ChatRoomManager.joinRoom(channelId, ECKChannelType.fromInt(channelType));
    }

    /**
     * 退出频道房间
     */
    public static void quitRoom(String channelId, int channelType) {
        ChatRoomManager.quitRoom(channelId, ECKChannelType.fromInt(channelType));
    }
}
