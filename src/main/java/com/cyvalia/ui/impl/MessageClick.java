/*
 * Handles taps on a chat message row. A tap is ignored unless the view sits in a live Activity
 * and, on the two chat screens, the soft keyboard is hidden. Dragon-mate messages that carry a
 * click parameter start the game context's activity class and pass the parameter to the Unity
 * side. Every other message type opens a quick-action popup for the row. Exceptions are logged,
 * not thrown.
 */
package com.cyvalia.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyvalia.data.model.impl.extra.ContentInfo;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.quickaction.QuickActionFactory;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.view.MessageItemView;

/**
 * 消息点击
 */
public class MessageClick implements View.OnClickListener {

    private static final String TAG = "MessageClick";
    /**
     * Both fields are fixed at construction, so one listener serves exactly one row and its
     * message.
     */
    private MessageItemView itemView;
    private IMessage message;

    public MessageClick(MessageItemView itemView, IMessage message) {
        this.itemView = itemView;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        SDKLog.d(TAG, "onClick");
        onMessageClick(v, message);
    }

    /**
     * A null message throws only to reach the shared catch, so every failure ends as a log line
     * rather than a crash inside the click handler.
     */
    private void onMessageClick(View view, IMessage message) {
        try {
            if (message == null) {
                throw new IllegalArgumentException("Message is null!");
            }
            Context context = view.getContext();
            if (!checkActivity(context)) {
                return;
            }
            // checkActivity has already proved the context is an Activity, so the cast in the else
            // branch below cannot fail.
            if (IMessage.Type.DRAGON_MATE == message.getType()) {
                onHandlerDragonMate(view, message);
            } else {
                //显示快捷框
                QuickActionFactory.createAndShow((Activity) context, view, itemView, message);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onMessageClick", e);
        }
    }

    /**
     * Does nothing unless the message is a BaseMessage whose extra carries content info with a
     * non-empty click parameter. It then starts the activity class held by the game context,
     * before passing the parameter to Unity, in the same order as MessageClickableSpan.onClick.
     */
    private void onHandlerDragonMate(View view, IMessage message) {
        SDKLog.d(TAG, "onHandlerDragonMate");
        if (message != null && message instanceof BaseMessage) {
            MessageExtraSpan messageExtraSpan = ((BaseMessage) message).getMessageSpan();
            if (messageExtraSpan != null && messageExtraSpan.getMessageExtra() != null) {
                ContentInfo contentInfo = messageExtraSpan.getMessageExtra().getContentInfo();
                if (contentInfo != null && !TextUtils.isEmpty(contentInfo.getClickParam())) {
                    Intent intent = new Intent(view.getContext(), ChatSDKManager.getInstance().getGameContext().getActivity().getClass());
                    view.getContext().startActivity(intent);
                    SDKLog.d("HCL -", "HCL - 龙交配消息传参：" + contentInfo.getClickParam());
                    UnityManager.getInstance().getAPI().specialMessageClick(contentInfo.getClickParam());
                }
            }
        }
    }

    /**
     * Returns false for non-Activity contexts and for finishing activities. On ChatActivity or
     * ChatMainActivity it also returns false while the soft keyboard is shown, so taps made while
     * typing do nothing.
     */
    private boolean checkActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof ChatActivity) {
                    return !((ChatActivity) activity).isSoftKeyBoardShow();
                }
                if (activity instanceof ChatMainActivity) {
                    return !((ChatMainActivity) activity).isSoftKeyBoardShow();
                }
                return true;
            }
        }
        return false;
    }


}
