/*
 * Builds the long-press action menu for a chat message and shows it as a PopupMenu anchored to a
 * view. create decides the actions from the sender; createAndShow turns them into menu items whose
 * ids are list indices, so a click maps straight back to its action.
 */
package com.cyvalia.quickaction;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.cyvalia.quickaction.impl.BanQuickAction;
import com.cyvalia.quickaction.impl.BaseQuickAction;
import com.cyvalia.quickaction.impl.ReportMessageQuickAction;
import com.cyvalia.quickaction.impl.ReportPhotoQuickAction;
import com.cyvalia.quickaction.impl.ShieldQuickAction;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.view.MessageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息快捷操作弹框：屏蔽/取消屏蔽、禁言、解除禁言、举报消息、举报头像
 */
public class QuickActionFactory {

  private static List<BaseQuickAction> create(MessageItemView itemView, IMessage message) {
    List<BaseQuickAction> actions = new ArrayList<>();
    IFriend sender = message == null ? null : message.getSender();
    // 自己的消息没有快捷操作
    if (sender == null || UserManager.getInstance().isCurrentUser(sender.getFriendId())) {
      return actions;
    }
    // The shield action offers the opposite of the sender's current state: shield when not
    // shielded, unshield when shielded.
    boolean shield = ChatApiManager.getInstance().getGame().isShieldFriend(sender.getFriendId());
    actions.add(new ShieldQuickAction(itemView, message, !shield));
    // Ban and unban entries are both added every time, one flagged true and one false.
    actions.add(new BanQuickAction(itemView, message, true));
    actions.add(new BanQuickAction(itemView, message, false));
    actions.add(new ReportMessageQuickAction(itemView, message));
    actions.add(new ReportPhotoQuickAction(itemView, message));
    return actions;
  }

  public static void createAndShow(Activity activity, View anchor, MessageItemView itemView, IMessage message) {
    final List<BaseQuickAction> actions = create(itemView, message);
    // Nothing is shown for own or senderless messages, or when the activity is null or finishing.
    if (actions.isEmpty() || activity == null || activity.isFinishing()) {
      return;
    }
    PopupMenu popupMenu = new PopupMenu(activity, anchor);
    for (int i = 0; i < actions.size(); i++) {
      // Item id and order both equal the list index; the click handler uses that id to pick the
      // action.
      popupMenu.getMenu().add(0, i, i, actions.get(i).getTitle());
    }
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        actions.get(item.getItemId()).doAction();
        return true;
      }
    });
    popupMenu.show();
  }
}
