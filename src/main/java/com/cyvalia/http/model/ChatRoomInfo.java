/*
 * Pairs a room id with its member id list; the list reference is stored and returned as given,
 * without a copy.
 */
package com.cyvalia.http.model;

import java.util.List;

public class ChatRoomInfo {

    private String roomId;
    private List<String> members;

    public ChatRoomInfo(String roomId, List<String> members) {
        this.roomId = roomId;
        this.members = members;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<String> getMembers() {
        return members;
    }
}
