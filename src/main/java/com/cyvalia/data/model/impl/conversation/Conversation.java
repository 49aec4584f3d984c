/*
 * Adapts one channel controller to the chat UI's conversation interface, reading the controller's
 * channel info at each call instead of caching it. Visible messages are the channel's list after
 * the shield check, with unsent ones moved last, and the last message, members and message views
 * all build on that list. Read state, drafts and deletion are written back through the channel
 * database. Draft @-mention lists live only in a static map keyed by channel type and id. Sending
 * turns text into a TEXT message with comma-joined mention ids and optional extra JSON.
 */
package com.cyvalia.data.model.impl.conversation;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.util.ECKLog;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.data.model.impl.group.AllianceGroup;
import com.cyvalia.data.model.impl.group.CountryGroup;
import com.cyvalia.data.model.impl.group.Group;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.CheckHelper;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * IConversation over a channel controller
 */
public class Conversation implements IConversation {

    private static final String TAG = "Conversation";
    /**
     * 草稿里的@列表只保存在内存中，按频道区分
     */
    private static final Map<String, List<InputContent>> sDraftAtLists = new ConcurrentHashMap<>();

    /**
     * The only instance state; every getter reads channelInfo from it at call time.
     */
    private final ECKChannelController channelController;

    public Conversation(ECKChannelController channelController) {
        this.channelController = channelController;
    }

    private ECKChannelInfo getChannelInfo() {
        return channelController.channelInfo;
    }

    private String getDraftKey() {
        // Combines channel type with channel id so that equal ids under different channel types
        // keep separate mention lists.
        return getChannelInfo().getChannelType() + "_" + getId();
    }

    @Override
    public String getId() {
        return getChannelInfo().getChannelId();
    }

    @Override
    public ConversationType getType() {
        return ECKChannelType.toConversationType(getChannelInfo().getChannelType());
    }

    @Override
    public IRecipient getRecipient() {
        ECKChannelType type = getChannelInfo().getChannelType();
        // Single chats name the other user and fall back to a bare UserInfo when the user is
        // unknown; alliance and group channels get their group name, and any other type is treated
        // as a country group.
        if (ECKChannelType.SINGLE == type) {
            return new BaseRecipient.SingleRecipient(getUser(getId()));
        }
        Group group;
        if (ECKChannelType.ALLIANCE == type) {
            group = new AllianceGroup(channelController);
        } else if (ECKChannelType.GROUP == type) {
            group = new Group(channelController);
        } else {
            group = new CountryGroup(channelController);
        }
        return new BaseRecipient(group.getName());
    }

    @Override
    public boolean isSingle() {
        return ECKChannelType.SINGLE == getChannelInfo().getChannelType();
    }

    @Override
    public Object getChannelController() {
        return channelController;
    }

    @Override
    public IMessage getLastMessage() {
        List<ECKMessageInfo> list = getMessageInfoList();
        if (!list.isEmpty()) {
            // With no visible message, falls back to the controller's latestMessageInfo as stored.
            return BaseMessage.wrap(list.get(list.size() - 1));
        }
        return BaseMessage.wrap(channelController.latestMessageInfo);
    }

    /**
     * 按时间升序，去掉被屏蔽用户的消息；还没有服务器时间的（发送中）排在最后
     */
    private List<ECKMessageInfo> getMessageInfoList() {
        List<ECKMessageInfo> list = new ArrayList<>();
        List<ECKMessageInfo> sending = new ArrayList<>();
        for (ECKMessageInfo message : getChannelInfo().getMessageList()) {
            if (CheckHelper.checkMessage(message)) {
                (message.serverTime > 0 ? list : sending).add(message);
            }
        }
        // Unsent messages go after all sent ones while each group keeps its order; e.g. sent A,
        // unsent B, sent C gives A, C, B.
        list.addAll(sending);
        return list;
    }

    @Override
    public List<IMessage> getMessages() {
        List<IMessage> messages = new ArrayList<>();
        for (ECKMessageInfo message : getMessageInfoList()) {
            messages.add(BaseMessage.wrap(message));
        }
        return messages;
    }

    @Override
    public boolean hasMoreMessage() {
        return getChannelInfo().hasMoreMessage;
    }

    @Override
    public int getUnreadCount() {
        return getChannelInfo().unreadMessageCount;
    }

    @Override
    public void markAsRead() {
        ECKChannelInfo info = getChannelInfo();
        // The read mark moves forward to the last message time but never back, then the channel is
        // saved.
        info.unreadMessageCount = 0;
        if (info.lastMessageTime > info.lastReadMessageTime) {
            info.lastReadMessageTime = info.lastMessageTime;
        }
        ECKDBManager.getInstance().getChannelDB().updateChannel(info);
    }

    /**
     * 群聊和单聊为频道成员；其他频道为已加载消息的发送者
     */
    @Override
    public List<IFriend> getMembers() {
        ECKChannelType type = getChannelInfo().getChannelType();
        if (ECKChannelType.SINGLE == type || ECKChannelType.GROUP == type) {
            return new Group(channelController).getMembers();
        }
        Set<String> senders = new LinkedHashSet<>();
        // LinkedHashSet keeps first-appearance order and drops repeat senders; the current user
        // and empty ids are skipped.
        for (ECKMessageInfo message : getMessageInfoList()) {
            if (!UserManager.getInstance().isCurrentUser(message.sendUserId) && !TextUtils.isEmpty(message.sendUserId)) {
                senders.add(message.sendUserId);
            }
        }
        List<IFriend> members = new ArrayList<>();
        for (String uid : senders) {
            members.add(getUser(uid));
        }
        return members;
    }

    private IFriend getUser(String uid) {
        UserInfo user = UserManager.getInstance().getUser(uid);
        // Unknown users become a UserInfo holding only the id, and the wrapper shows that id when
        // the name is empty.
        return BaseFriend.wrap(user == null ? new UserInfo(uid) : user, true);
    }

    @Override
    public String getDraft() {
        return getChannelInfo().draftText;
    }

    @Override
    public List<InputContent> getDraftAtList() {
        List<InputContent> list = sDraftAtLists.get(getDraftKey());
        // A new empty list when none is stored; a stored list is returned directly, so editing it
        // changes the saved mentions.
        return list == null ? new ArrayList<InputContent>() : list;
    }

    @Override
    public void saveDraft(String draft, List<InputContent> atList) {
        ECKChannelInfo info = getChannelInfo();
        // A null draft is stored as an empty string; draftTime is -1 for an empty or null draft,
        // otherwise the current wall-clock time.
        info.draftText = draft == null ? "" : draft;
        info.draftTime = TextUtils.isEmpty(draft) ? -1 : System.currentTimeMillis();
        // An empty mention list removes the entry; otherwise a copy is stored so later caller
        // edits don't reach it.
        if (atList == null || atList.isEmpty()) {
            sDraftAtLists.remove(getDraftKey());
        } else {
            sDraftAtLists.put(getDraftKey(), new ArrayList<>(atList));
        }
        ECKDBManager.getInstance().getChannelDB().updateChannel(info);
    }

    @Override
    public void sendMessage(String text, List<InputContent> atList) {
        send(text, atList, null);
    }

    /**
     * 喇叭消息：扩展信息里带 horn 标记
     */
    @Override
    public void sendHornMessage(String text, List<InputContent> atList, boolean unlocked) {
        // If building the JSON fails, the error is logged and the text is still sent with null
        // extra, as sendMessage would send it.
        String extra = null;
        try {
            JSONObject json = new JSONObject();
            // e.g. unlocked true gives {"horn":1,"unlocked":1}.
            json.put("horn", 1);
            json.put("unlocked", unlocked ? 1 : 0);
            extra = json.toString();
        } catch (Exception e) {
            ECKLog.log("horn extra err:" + e);
        }
        send(text, atList, extra);
    }

    @Override
    public void sendEmoji(IEmoji emoji) {
        if (emoji != null) {
            send(emoji.getUnicode(), null, null);
        }
    }

    private void send(String text, List<InputContent> atList, String extra) {
        // Empty or null text is dropped without notice, so an emoji with empty unicode sends
        // nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Only text, mention ids and extra vary; the other arguments are fixed.
        channelController.sendMessage(text, ECKMessageShowType.TEXT, getAtUids(atList), extra, 0, null, null);
    }

    private static String getAtUids(List<InputContent> atList) {
        if (atList == null || atList.isEmpty()) {
            return "";
        }
        StringBuilder uids = new StringBuilder();
        for (InputContent content : atList) {
            // Entries without a friend id are skipped and commas go only between kept ids; e.g.
            // ids 7, empty, 9 give "7,9", and a repeated id appears twice.
            if (content == null || content.getFriend() == null || TextUtils.isEmpty(content.getFriend().getFriendId())) {
                continue;
            }
            if (uids.length() > 0) {
                uids.append(",");
            }
            uids.append(content.getFriend().getFriendId());
        }
        return uids.toString();
    }

    /**
     * 只有单聊和群聊会话可以从列表删除
     */
    @Override
    public boolean deleteEnable() {
        ECKChannelType type = getChannelInfo().getChannelType();
        return ECKChannelType.SINGLE == type || ECKChannelType.GROUP == type;
    }

    /**
     * 从列表隐藏，直到有更新的消息
     */
    @Override
    public void delete() {
        if (!deleteEnable()) {
            return;
        }
        ECKChannelInfo info = getChannelInfo();
        // Marks the channel deleted and read up to its last message, saves it, then notifies
        // channel list listeners.
        info.isDeleted = 1;
        info.unreadMessageCount = 0;
        info.lastReadMessageTime = Math.max(info.lastReadMessageTime, info.lastMessageTime);
        ECKDBManager.getInstance().getChannelDB().updateChannel(info);
        ECKChannelManager.getInstance().notifyListenerChannelListDidUpdate();
    }
}
