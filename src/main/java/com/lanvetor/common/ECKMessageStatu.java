/*
 * Message states, from sending through sent or failed to received and read, each paired with a
 * code from ECKConst. fromInt converts a stored code back to its constant.
 */
package com.lanvetor.common;

//消息状态
public enum ECKMessageStatu {
    Default(0),
    Sending(ECKConst.kECKMessageStatuSending),
    SendFail(ECKConst.kECKMessageStatuSendFail),
    SendSuccess(ECKConst.kECKMessageStatuSendSuccess),
    Received(ECKConst.kECKMessageStatuReceived),
    Readed(ECKConst.kECKMessageStatuReaded);

    private final int value;

    ECKMessageStatu(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Scans the constants in declaration order; a code matching no constant gives Default rather
     * than null, so callers need no null check.
     */
    public static ECKMessageStatu fromInt(int value) {
        for (ECKMessageStatu statu : values()) {
            if (statu.value == value) {
                return statu;
            }
        }
        return Default;
    }
}
