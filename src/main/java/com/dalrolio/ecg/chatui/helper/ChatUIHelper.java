/*
 * Converts @-mentions between the input box's entries and the InputContent form, and tells whether
 * a user id is the current friend as ChatApiManager's friend manager reports it. The two getAtList
 * overloads go in opposite directions: one copies each entry's name, start and length as they are,
 * and the other strips a leading '@' or falls back to the friend's name.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatUIHelper {

    /**
     * The @-mentions of the input box as they are sent and kept in a draft.
     */
    public static List<InputContent> getAtList(InputAtTextView.EntryList entryList) {
        List<InputContent> list = new ArrayList<>();
        // A null list gives an empty, modifiable list rather than null.
        if (entryList == null) {
            return list;
        }
        for (InputAtTextView.Entry entry : entryList.getEntries()) {
            // Null entries are dropped, and the start and length are copied so the mention keeps
            // its place in the text.
            if (entry != null) {
                list.add(new InputContent(entry.getFriend(), entry.getName(), entry.getStart(), entry.getLength()));
            }
        }
        return list;
    }

    /**
     * The @-mentions of a draft as the input box keeps them.
     */
    public static List<InputAtTextView.Entry> getAtList(List<InputContent> contents) {
        List<InputAtTextView.Entry> list = new ArrayList<>();
        if (contents == null) {
            return list;
        }
        for (InputContent content : contents) {
            // A mention with no friend can't be rebuilt as an entry, so it is dropped.
            if (content == null || content.getFriend() == null) {
                continue;
            }
            String name = content.getName();
            // An empty stored name falls back to the friend's name, and a stored "@Tom" becomes
            // "Tom", so the entry holds the bare name.
            if (TextUtils.isEmpty(name)) {
                name = content.getFriend().getName();
            } else if (name.startsWith("@")) {
                name = name.substring(1);
            }
            // The stored length is not passed on; only the start is.
            list.add(new InputAtTextView.Entry(content.getFriend(), name, content.getStart()));
        }
        return list;
    }

    public static boolean isCurrentUser(String userId) {
        // A null or empty id is never the current user, and the friend manager is not asked.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return ChatApiManager.getInstance().getFriend().isCurrentFriend(userId);
    }
}
