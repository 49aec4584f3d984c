/*
 * Offers a quick action on a chat message that either bans or lifts a ban on the message's sender,
 * with the direction fixed by the flag given to the constructor. getAction and getTitle both
 * switch on that flag. doAction checks the message and sender, then hands off to one of two
 * private paths. The ban path first asks for confirmation in a dialog on the hosting Activity,
 * while the unban path sends its request at once. Both requests run on the io scheduler, fold
 * failures into false and only log the outcome.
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

public class BanQuickAction extends BaseQuickAction {
  private static final String TAG = "BanQuickAction";
  /**
   * Set once in the constructor; it picks the action type, the title key and the path doAction
   * follows.
   */
  private boolean ban;

  public BanQuickAction(MessageItemView itemView, IMessage message, boolean ban) {
    super(itemView, message);
    this.ban = ban;
  }

  @Override
  public QuickActionType getAction() {
    return ban ? QuickActionType.BAN : QuickActionType.UNBAN;
  }

  @Override
  public String getTitle() {
    return ban ? LanguageManager.getLangKey("105207") :
        LanguageManager.getLangKey("105209");
  }

  @Override
  public void doAction() {
    // Unlike the shield action, this also requires a non-empty message id, which both log lines
    // print; if any check fails the tap does nothing.
    if (message == null || TextUtils.isEmpty(message.getMessageId())
        || message.getSender() == null) {
      return;
    }
    IFriend friend = message.getSender();
    if (TextUtils.isEmpty(friend.getFriendId())) {
      return;
    }
    if (ban) {
      doBanMessage(friend);
    } else {
      doUnBanMessage(friend);
    }
  }

  private void doBanMessage(final IFriend friend) {
    // The dialog needs an Activity context, so a view hosted elsewhere gets neither a dialog nor a
    // request.
    if (!(itemView.getContext() instanceof Activity)) {
      return;
    }
    Activity activity = ((Activity) itemView.getContext());
    // Skips showing a dialog on an activity that is already closing.
    if (activity.isFinishing()) {
      return;
    }
    new AlertDialog.Builder(activity)
        .setMessage(LanguageManager.getLangKey("105313", friend.getName()))
        .setPositiveButton(LanguageManager.getLangKey("confirm"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Runs only on confirm; cancel has a null listener and just dismisses. retry(3)
                // resubscribes up to three times, so at most four attempts.
                // onErrorReturnItem(false) then turns a final error into false, so the Consumer
                // always receives a Boolean and no error reaches subscribe.
                ChatApiManager.getInstance().getGame()
                    .banMessage(friend.getFriendId(), 60)
                    .retry(3).onErrorReturnItem(false)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                      @Override
                      public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "ban friend: + " + friend.getFriendId() +
                            ", message : " + message.getMessageId() +
                            ", result:" + aBoolean);
                      }
                    });
              }
            })
        .setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"),
            null)
        .create()
        .show();
  }

  private void doUnBanMessage(final IFriend friend) {
    // No dialog and no Activity check here. observeOn(io) means the result is logged on a
    // background thread, which is enough because nothing here touches the UI.
    ChatApiManager.getInstance().getGame()
        .unBanMessage(friend.getFriendId())
        .retry(3).onErrorReturnItem(false).subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean aBoolean) throws Exception {
        Log.d(TAG, "unBan friend: + " + friend.getFriendId() +
            ", message : " + message.getMessageId() +
            ", result:" + aBoolean);
      }
    });
  }
}
