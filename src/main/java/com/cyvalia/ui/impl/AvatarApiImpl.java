/*
 * Fills chat avatar views and message bubble backgrounds from user data. The friend and
 * conversation overloads resolve a UserInfo, either from a friend or, for a two-person channel, by
 * looking up the channel id as a user id. They hand it to the private setAvatar, which applies the
 * dynamic avatar frame and loads the photo URL; groups and other conversation types always get the
 * default avatar. setPersonalBubble picks a bubble drawable from the sender's extra info and
 * records the row's title view in mTitleView, which the frame uses. If setAvatar runs first, it
 * gets the title view from the previous call, or null.
 */
package com.cyvalia.ui.impl;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.chatui.sdk.R;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.AvatarHelper;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;
import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

import skin.support.content.res.SkinCompatResources;

public class AvatarApiImpl implements AvatarApi {
    private final String TAG = "AvatarApiImpl";
    /**
     * This is shared across rows: it holds the title view of the row most recently passed to
     * setPersonalBubble, and is null until then.
     */
    private NameView mTitleView;

    public AvatarApiImpl(){
    }

    @Override
    public void setAvatar(AvatarView avatar, final IFriend friend) {
        if (avatar == null) {
            return;
        }
        if (friend == null || friend.getFriendId() == null) {
            avatar.setDefaultAvatar();
        }else {
            // This requires getFriend to hold a UserInfo, because the cast fails for any other
            // type.
            setAvatar(avatar, (UserInfo) friend.getFriend());
        }

        // On the px6 channel only, tapping the avatar opens a single chat with this friend inside
        // the SDK's chat main fragment, unless that friend's chat is already the current one.
        if(UILibUtils.isPx6Channel()){//px6头像做适配
            avatar.getAvatarView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friend == null || friend.getFriendId() == null) {
                        return;
                    }
                    boolean isInCurrentFriend = ChatApiManager.getInstance().getFriend()
                            .isCurrentFriend(friend.getFriendId());
                    if (!isInCurrentFriend) {
                        ChatFragment fragment = ChatFragment.newInstance(
                                friend.getFriendId(),
                                ConversationType.SINGLE.value());
                        // This relies on the game context holding an activity at click time,
                        // because its fragment manager hosts the switch.
                        Activity activity = ChatSDKManager.get().getGameContext().getActivity();
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        //使用sdk chatFragment的方式,点击头像后,进入到频道内好友聊天界面
                        FragmentUtil.get().switchFragment(fragmentManager, FragmentUtil.get().getChatMainFragment(), fragment);
                    }
                }
            });
        }
    }

    @Override
    public void setAvatar(AvatarView avatar, IConversation conversation) {
        if (avatar == null) {
            return;
        }
        if (conversation == null){
            avatar.setDefaultAvatar();
        } else {
            ConversationType conversationType = conversation.getType();
            if (ConversationType.SINGLE == conversationType) { //单聊
                IRecipient recipient = conversation.getRecipient();
                // A SingleRecipient carries the friend directly; any other recipient falls back to
                // the channel controller.
                if (recipient instanceof BaseRecipient.SingleRecipient) {
                    IFriend friend = (IFriend) ((BaseRecipient.SingleRecipient) recipient).getRecipient();
                    setAvatar(avatar, friend);
                }else {
                    // The conversation's channel controller is cast to ECKChannelController, so
                    // other controller types fail here.
                    ECKChannelController controller = (ECKChannelController) conversation.getChannelController();
                    if (controller == null || controller.channelInfo == null || TextUtils.isEmpty(controller.channelInfo.getChannelId())) {
                        avatar.setDefaultAvatar();
                    } else {
                        String channelId = controller.channelInfo.getChannelId();
                        // 双人频道
                        UserInfo userInfo = UserManager.getInstance().getUser(channelId);
                        setAvatar(avatar,userInfo);
                    }
                }

            } else if (ConversationType.GROUP == conversationType) { //群组

                avatar.setDefaultAvatar();

            } else {
                avatar.setDefaultAvatar();
            }
        }
    }

    @Override
    public void setAvatar(AvatarView avatar, IGroup chatGroup) {
        if (avatar == null) {
            return;
        }
        // Both branches show the default avatar, so the group argument never changes the result.
        if (chatGroup == null) {
            avatar.setDefaultAvatar();
        } else {
            avatar.setDefaultAvatar();
        }
    }

    /**
     * 通过服务器返回的动态消息气泡框
     * @param rootView
     * @param msgView
     * @param friend
     * @param canSetHeadBoxAndMessageBubbleBySelf
     */
    @Override
    public void setPersonalBubble(View rootView, IMessageView msgView,IFriend friend,boolean canSetHeadBoxAndMessageBubbleBySelf) {
        // This is recorded before any guard, so mTitleView changes on every call, even when no
        // bubble is applied.
        mTitleView = rootView.findViewById(R.id.ecg_chatui_chat_message_title);
        // Bubbles are applied only on the WalkingDead channel, with the dynamic switch on and the
        // caller allowing it; otherwise the background is left as it is.
        if(!UILibUtils.isWalkingDeadChannel()){
            return;
        }

        if (!ECKSwitchManager.get().isGetHeadBoxAndMessageBubbleDynamic()){
            return;
        }

        if(!canSetHeadBoxAndMessageBubbleBySelf){
            return;
        }

        Context context = ContextUtil.getAppContext();
        Resources res = context.getResources();
        // The friend must be non-null and hold a UserInfo, because its extra info is read
        // directly.
        UserInfo currentUser = (UserInfo) friend.getFriend();
        UserInfoManger.ExtraInfo extraInfo = currentUser.getExtraInfo();

        View msgContent = rootView.findViewById(R.id.ecg_chatui_chat_message_content_container);
        if(msgContent == null){
            return;
        }

        // A bubble id of 1 or more selects a dynamic bubble; zero, a negative id or missing extra
        // info gives the bundled left or right bubble.
        if (extraInfo != null && extraInfo.getMessageBubbleId() >= 1) {
            SDKLog.d(TAG,"setBubbleBackground-userId:"+currentUser.getUserId());
            SDKLog.d(TAG,"setBubbleBackground-userName:"+currentUser.getUserName());
            SDKLog.d(TAG,"setBubbleBackground-serverId:"+currentUser.getServerId());
            SDKLog.d(TAG,"setBubbleBackground-extraInfo:"+extraInfo.toString());

            String dragonPrefix = getDragonPrefix(msgView.isReceive());
            // For example, bubble id 3 on a received message builds
            // "ecgnc_background_chat_bubble_3_left", which is looked up through the skin resources
            // so that a loaded skin can supply it.
            StringBuilder name = new StringBuilder("ecgnc_background_chat_bubble_");
            name.append(extraInfo.getMessageBubbleId()).append(dragonPrefix);
            Drawable drawable = null;
            String resName = name.toString();

            if(!TextUtils.isEmpty(resName)){
                drawable = SkinCompatResources.getDrawable(ContextUtil.getAppContext(), resName);
            }

            if (drawable != null) {
                msgContent.setBackground(drawable);
            } else {
                if(msgView.isReceive()){
                    msgContent.setBackground(res.getDrawable(R.drawable.ecgnc_background_chat_bubble_left));
                }else {
                    msgContent.setBackground(res.getDrawable(R.drawable.ecgnc_background_chat_bubble_right));
                }
            }
        } else {
            if(msgView.isReceive()){
                msgContent.setBackground(res.getDrawable(R.drawable.ecgnc_background_chat_bubble_left));
            }else {
                msgContent.setBackground(res.getDrawable(R.drawable.ecgnc_background_chat_bubble_right));
            }
        }
    }

    private void setAvatar(AvatarView avatarView,UserInfo userInfo){
        if (userInfo == null) {
            avatarView.setDefaultAvatar();
        } else {
            String avatarUrl = userInfo.getPhotoUrl();
            SDKLog.d(TAG,"setAvatar-userId:"+userInfo.getUserId());
            SDKLog.d(TAG,"setAvatar-userName:"+userInfo.getUserName());
            SDKLog.d(TAG,"setAvatar-serverId:"+userInfo.getServerId());
            SDKLog.d(TAG,"setAvatar-photoUrl:"+userInfo.getUserName()+","+userInfo.getUserId()+","+avatarUrl);
            //服务器返回的动态头像框
            avatarView.setDynamicAvatarFrame(userInfo.getExtraInfo(),mTitleView);
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setDefaultAvatar();
            } else {
                // The default avatar is shown first, so a reused view drops an earlier user's
                // image before the photo is requested; the default is also passed to AvatarHelper
                // along with the URL.
                avatarView.setDefaultAvatar();
                AvatarHelper.loadAvatar(avatarView.getAvatarView(), avatarUrl,avatarView.getDefaultAvatar());
            }
        }
    }

    /**
     * 获取动态图片名称前缀
     * left 收消息 right 发消息
     * @param isReceive
     */
    private String getDragonPrefix(boolean isReceive){
        // Despite the name, this returns the suffix appended after the bubble id: "_left" for
        // received messages and "_right" for sent ones.
        return isReceive ? "_left" : "_right";
    }

}
