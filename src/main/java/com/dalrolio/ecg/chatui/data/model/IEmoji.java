package com.dalrolio.ecg.chatui.data.model;

public interface IEmoji {
    /**
     * The text that stands for the emoji in a message.
     */
    String getUnicode();
}
