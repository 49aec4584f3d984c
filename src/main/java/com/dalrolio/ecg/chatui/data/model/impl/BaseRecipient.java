/*
 * A recipient known only by name. The nested SingleRecipient also keeps the friend, for single
 * conversations.
 */
package com.dalrolio.ecg.chatui.data.model.impl;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRecipient;

public class BaseRecipient implements IRecipient {
    protected String name;

    public BaseRecipient(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The recipient of a single conversation: the friend.
     */
    public static class SingleRecipient extends BaseRecipient {
        private final IFriend friend;

        public SingleRecipient(IFriend friend) {
            // A null friend gives a null name rather than failing.
            super(friend == null ? null : friend.getName());
            this.friend = friend;
        }

        /**
         * Returns the IFriend given to the constructor, typed as Object.
         */
        public Object getRecipient() {
            return friend;
        }
    }
}
