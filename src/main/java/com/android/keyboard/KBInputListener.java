package com.android.keyboard;

import android.text.TextWatcher;

/**
 * Receives the text typed into KBDialog and how input ended.
 */
public interface KBInputListener extends TextWatcher
{
    void onTextCompleted(boolean wasActionButtonPressed);
}
