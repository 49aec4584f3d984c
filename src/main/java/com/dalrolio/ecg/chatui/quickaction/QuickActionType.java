/*
 * Quick action kinds: shield and ban with their reversals, and report message.
 */
package com.dalrolio.ecg.chatui.quickaction;

public enum QuickActionType {
    SHIELD,
    UNSHIELD,
    REPORT_MESSAGE,
    BAN,
    UNBAN
}
