/*
 * Base for message quick actions, holding the item view and message they act on; subclasses supply
 * the action type, menu title and click behaviour.
 */
package com.cyvalia.quickaction.impl;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.quickaction.QuickActionType;
import com.dalrolio.ecg.chatui.view.MessageItemView;

/**
 * 消息快捷操作：标题、类型、执行
 */
public abstract class BaseQuickAction {
  protected MessageItemView itemView;
  protected IMessage message;

  public BaseQuickAction(MessageItemView itemView, IMessage message) {
    this.itemView = itemView;
    this.message = message;
  }

  public abstract QuickActionType getAction();

  public abstract String getTitle();

  public abstract void doAction();
}
