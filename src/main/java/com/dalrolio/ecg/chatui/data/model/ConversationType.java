package com.dalrolio.ecg.chatui.data.model;

public enum ConversationType {
    SINGLE(0),
    GROUP(1),
    COUNTRY(2),
    ALLIANCE(3),
    SYSTEM(4),
    GLOBAL(5),
    LOCAL(6),
    CROSS(7),
    DRAGON_MATE_COUNTRY(8),
    DRAGON_MATE_ALLIANCE(9);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ConversationType fromInt(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * The value as text: group events carry it under "group_arg_type" and readers parse it back
     * with Integer.parseInt.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
