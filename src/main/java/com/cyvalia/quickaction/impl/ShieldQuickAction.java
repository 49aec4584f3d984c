/*
 * Offers a quick action that shields or unshields the sender of a chat message, with the direction
 * fixed by the flag given to the constructor. getAction and getTitle switch on that flag. doAction
 * checks the sender's id and then picks one of two private paths. Shielding asks for confirmation
 * in a dialog built with the sender's name, while unshielding calls the API at once. Both calls
 * run on the io scheduler, retry, turn a final failure into false and just log the result.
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

public class ShieldQuickAction extends BaseQuickAction {
  private static final String TAG = "ShieldQuickAction";
  /**
   * Fixed at construction; it selects the action type, the title and whether a confirmation dialog
   * is shown.
   */
  private boolean shield;

  public ShieldQuickAction(MessageItemView itemView, IMessage message, boolean shield) {
    super(itemView, message);
    this.shield = shield;
  }

  @Override
  public QuickActionType getAction() {
    return shield ? QuickActionType.SHIELD : QuickActionType.UNSHIELD;
  }

  @Override
  public String getTitle() {
    return shield ? LanguageManager.getLangKey("105312") :
        LanguageManager.getLangKey("105315");
  }

  @Override
  public void doAction() {
    // Unlike the ban action, an empty message id does not stop this path, because only the
    // sender's friend id is used.
    if (message == null || message.getSender() == null) {
      return;
    }
    IFriend friend = message.getSender();
    if (TextUtils.isEmpty(friend.getFriendId())) {
      return;
    }
    if (shield) {
      doShield(friend);
    } else {
      doUnShield(friend);
    }
  }

  private void doShield(final IFriend friend) {
    // The dialog needs an Activity context that is not finishing; otherwise the shield request is
    // never sent.
    if (!(itemView.getContext() instanceof Activity)) {
      return;
    }
    Activity activity = ((Activity) itemView.getContext());
    if (activity.isFinishing()) {
      return;
    }
    new AlertDialog.Builder(activity)
        .setMessage(LanguageManager.getLangKey("105313", friend.getName()))
        .setPositiveButton(LanguageManager.getLangKey("confirm"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Only sent when the user taps confirm. Up to four attempts are made because of
                // retry(3), and onErrorReturnItem(false) turns a final error into false. The
                // result is observed on the main thread and logged.
                ChatApiManager.getInstance().getGame()
                    .shieldFriend(friend.getFriendId())
                    .retry(3).onErrorReturnItem(false)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                      @Override
                      public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "shield friend : " + friend.getFriendId() + ", result:" + aBoolean);
                      }
                    });
              }
            })
        .setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"),
            null)
        .create()
        .show();
  }

  private void doUnShield(final IFriend friend) {
    // Sent with no confirmation. The result is observed on an io thread because it is only logged.
    ChatApiManager.getInstance().getGame()
        .unShieldFriend(friend.getFriendId())
        .retry(3).onErrorReturnItem(false).subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean aBoolean) throws Exception {
        Log.d(TAG, "unShield friend : " + friend.getFriendId() + ", result:" + aBoolean);
      }
    });
  }
}
