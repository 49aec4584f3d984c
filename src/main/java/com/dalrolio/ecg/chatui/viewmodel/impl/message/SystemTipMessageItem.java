/*
 * A tip message item that adds nothing to TipMessageItem beyond its own class.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class SystemTipMessageItem extends TipMessageItem {

    public SystemTipMessageItem(IMessage message) {
        super(message);
    }
}
