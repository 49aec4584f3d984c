/*
 * Kinds of group, read from IGroup.getType.
 */
package com.dalrolio.ecg.chatui.data.model;

public enum GroupType {
    GROUP,
    COUNTRY,
    ALLIANCE,
    GLOBAL,
    LOCAL,
    CROSS
}
