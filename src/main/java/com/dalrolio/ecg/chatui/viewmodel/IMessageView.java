/*
 * Contract of one chat message row. Extending MultiItemEntity lets a BaseRecyclerViewAdapterHelper
 * multi-type adapter choose the row layout from getItemType.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.Single;

public interface IMessageView extends MultiItemEntity {
    IMessage getMessage();

    boolean isReceive();

    boolean isLeft();

    boolean showTimeTip();

    CharSequence getTimeTip();

    Spannable getName();

    Spannable getVip();

    boolean isSVip();

    void setAvatar(AvatarView avatar);

    void showPlayer();

    IMessage.State getState();

    Spannable getErrorTip();

    boolean isSpecialMessage();

    boolean isTranslateEnable();

    boolean isTranslated();

    /**
     * Runs the translation asynchronously as an RxJava Single that emits one Boolean.
     */
    Single<Boolean> translate();

    String getTranslateMessage();

    String getTranslateTip();
}
