/*
 * Contract for drawing avatars of friends, conversations and groups and for styling a personal
 * message bubble, plus a factory that loads a named implementation by reflection.
 */
package com.dalrolio.ecg.chatui.ui.api;

import android.view.View;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.ui.api.impl.EmptyAvatarApi;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public interface AvatarApi {
    void setAvatar(AvatarView view, IFriend friend);
    void setAvatar(AvatarView view, IConversation conversation);
    void setAvatar(AvatarView view, IGroup group);

    void setPersonalBubble(View boxImg, IMessageView msgView, IFriend friend, boolean showBorder);

    class Factory{
        private static final String CLASS_NAME = "com.cyvalia.ui.impl.AvatarApiImpl";
        public static AvatarApi create(){
            // If finding, building or casting the implementation fails, the error is logged under
            // the AvatarApi tag and EmptyAvatarApi stays in place, so create never returns null.
            AvatarApi impl = new EmptyAvatarApi();
            try {
                Class clazz = Class.forName(CLASS_NAME);
                impl = (AvatarApi) clazz.newInstance();
            } catch (Exception e) {
                SDKLog.e("AvatarApi", e.getMessage());
            }

            return impl;
        }
    }
}
