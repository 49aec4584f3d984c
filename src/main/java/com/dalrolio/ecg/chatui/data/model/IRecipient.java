/*
 * Whoever a conversation is addressed to, known here only by name.
 */
package com.dalrolio.ecg.chatui.data.model;

public interface IRecipient {
    String getName();
}
