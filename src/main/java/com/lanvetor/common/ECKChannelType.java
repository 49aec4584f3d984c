/*
 * Maps server channel type numbers to enum constants, and converts to and from ConversationType by
 * matching constant names. fromInt gives DEFAULT for an unknown number.
 */
package com.lanvetor.common;

import com.dalrolio.ecg.chatui.data.model.ConversationType;

//频道类型，值为服务器定义的 channelType
public enum ECKChannelType {
    COUNTRY(1),
    ALLIANCE(2),
    GLOBAL(3),
    LOCAL(4),
    DRAGON_MATE_COUNTRY(5),
    DRAGON_MATE_ALLIANCE(6),
    SINGLE(1000),
    GROUP(2000),
    DEFAULT(-1);

    private final int value;

    ECKChannelType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Scans the constants in declaration order. For example, 2 gives ALLIANCE, while 7 matches
     * none and gives DEFAULT.
     */
    public static ECKChannelType fromInt(int value) {
        for (ECKChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DEFAULT;
    }

    /**
     * Same names on both sides; DEFAULT and null give null.
     */
    public static ConversationType toConversationType(ECKChannelType type) {
        if (type == null || type == DEFAULT) {
            return null;
        }
        // valueOf throws IllegalArgumentException if ConversationType has no constant with this
        // name.
        return ConversationType.valueOf(type.name());
    }

    /**
     * Conversation types without a channel (SYSTEM, CROSS) and null give null.
     */
    public static ECKChannelType fromConversationType(ConversationType type) {
        if (type == null) {
            return null;
        }
        // Compares names only, so a ConversationType constant with no same-named channel type
        // falls through to null.
        for (ECKChannelType channelType : values()) {
            if (channelType.name().equals(type.name())) {
                return channelType;
            }
        }
        return null;
    }
}
