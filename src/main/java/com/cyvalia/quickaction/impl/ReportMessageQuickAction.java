/*
 * Offers a quick action that reports a single chat message after the user confirms in a dialog.
 * doAction needs a sender with a non-empty friend id and a live Activity behind the item view.
 * Confirming sends the sender's id together with the message id, conversation id and conversation
 * type to the game API. The request runs on the io scheduler with retries, and its Boolean result
 * is only logged.
 */
package com.cyvalia.quickaction.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 举报
 */
public class ReportMessageQuickAction extends BaseQuickAction {
  private static final String TAG = "ReportMessage";

  public ReportMessageQuickAction(MessageItemView itemView, IMessage message) {
    super(itemView, message);
  }

  @Override
  public QuickActionType getAction() {
    return QuickActionType.REPORT_MESSAGE;
  }

  @Override
  public String getTitle() {
    return LanguageManager.getLangKey("105392");
  }

  @Override
  public void doAction() {
    // Only the sender is checked, so the message id and conversation fields are passed on as they
    // are, even if they are empty.
    if (message == null || message.getSender() == null) {
      return;
    }
    final IFriend friend = message.getSender();
    if (TextUtils.isEmpty(friend.getFriendId())) {
      return;
    }
    // An AlertDialog needs an Activity context; any other context, or an activity that is
    // finishing, ends the action silently.
    if (!(itemView.getContext() instanceof Activity)) {
      return;
    }
    Activity activity = ((Activity) itemView.getContext());
    if (activity.isFinishing()) {
      return;
    }
    new AlertDialog.Builder(activity)
        .setMessage(LanguageManager.getLangKey("105393"))
        .setPositiveButton(LanguageManager.getLangKey("confirm"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Up to four attempts in total because of retry(3); if the last one fails,
                // onErrorReturnItem(false) delivers false instead of an error. The result is
                // observed on the main thread and only logged.
                ChatApiManager.getInstance().getGame()
                    .reportMessage(friend.getFriendId(), message.getMessageId(),
                        message.getConversationId(), message.getConversationType())
                    .retry(3).onErrorReturnItem(false)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                      @Override
                      public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "report message result:" + aBoolean);
                      }
                    });
              }
            })
        .setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"),
            null).create().show();
  }
}
