package com.dalrolio.ecg.chatui.data.model.impl;

import com.dalrolio.ecg.chatui.data.model.IFriend;

/**
 * One @-mention in the input text: the friend, the text shown ("@name") and where it stands.
 */
public class InputContent {
    private final IFriend friend;
    private final String name;
    private final int start;
    private final int length;

    public InputContent(IFriend friend, String name, int start, int length) {
        this.friend = friend;
        this.name = name;
        this.start = start;
        this.length = length;
    }

    public IFriend getFriend() {
        return friend;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public int getEnd() {
        return start + length;
    }
}
