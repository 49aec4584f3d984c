/*
 * No-op AvatarApi used when the reflective implementation cannot be loaded; every method leaves
 * the given views exactly as they were.
 */
package com.dalrolio.ecg.chatui.ui.api.impl;

import android.view.View;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class EmptyAvatarApi implements AvatarApi {
    /**
     * The parameter is named userInfo here but is the same IFriend the interface passes.
     */
    @Override
    public void setAvatar(AvatarView view, IFriend userInfo) {

    }

    @Override
    public void setAvatar(AvatarView view, IConversation conversation) {

    }

    @Override
    public void setAvatar(AvatarView view, IGroup group) {

    }

    @Override
    public void setPersonalBubble(View boxImg, IMessageView msgView, IFriend friend, boolean showBorder) {

    }
}
