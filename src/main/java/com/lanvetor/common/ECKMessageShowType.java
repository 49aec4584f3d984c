/*
 * Message show types with their numeric codes. fromInt returns DEFAULT for any code that matches
 * no constant, never null.
 */
package com.lanvetor.common;

//消息显示类型
public enum ECKMessageShowType {
    DEFAULT(0),
    TEXT(ECKConst.kECKMessageShowTypeText);

    private final int value;

    ECKMessageShowType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ECKMessageShowType fromInt(int value) {
        for (ECKMessageShowType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DEFAULT;
    }
}
