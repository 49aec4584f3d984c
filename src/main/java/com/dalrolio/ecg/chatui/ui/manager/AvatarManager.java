/*
 * Forwards avatar and bubble drawing to the AvatarApi that ChatUIManager.init hands over, or
 * before that to one from the factory; when the factory falls back to EmptyAvatarApi, every call
 * does nothing.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import android.view.View;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class AvatarManager {
    private AvatarApi mApi;

    /*package*/ AvatarManager(){
        mApi = AvatarApi.Factory.create();
    }

    /*package*/ AvatarManager(AvatarApi api){
        mApi = api;
    }

    /**
     * The three setAvatar overloads are chosen at compile time by the static type of the second
     * argument.
     */
    public void setAvatar(AvatarView view, IFriend user){
        checkApi();
        mApi.setAvatar(view, user);
    }

    public void setPersonalBubble(View bubble, IMessageView messageView, IFriend user, boolean isRight){
        checkApi();
        // isRight is passed in the API's showBorder position, so the implementation decides what
        // true means.
        mApi.setPersonalBubble(bubble, messageView, user, isRight);
    }

    public void setAvatar(AvatarView view, IConversation conversation){
        checkApi();
        mApi.setAvatar(view, conversation);
    }

    public void setAvatar(AvatarView view, IGroup group){
        checkApi();
        mApi.setAvatar(view, group);
    }

    private void checkApi(){
        if(mApi == null){

        }
    }
}
