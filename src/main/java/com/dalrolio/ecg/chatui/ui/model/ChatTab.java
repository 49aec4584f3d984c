/*
 * Tabs of the chat main screen, each with a fixed number from 0 to 5 in declaration order.
 */
package com.dalrolio.ecg.chatui.ui.model;

public enum ChatTab {
    COUNTRY(0),
    ALLIANCE(1),
    LOCAL(2),
    GLOBAL(3),
    CUSTOM(4),
    MATE(5);

    private final int value;

    ChatTab(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
