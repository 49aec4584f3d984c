/*
 * Orders chat messages by their server time, for sorting.
 */
package com.lanvetor.util;

import com.lanvetor.channel.ECKMessageInfo;

import java.util.Comparator;

//按服务器时间升序，null 在前
public class MessageComparator implements Comparator<ECKMessageInfo> {

    @Override
    public int compare(ECKMessageInfo lhs, ECKMessageInfo rhs) {
        if (lhs == null || rhs == null) {
            // Two nulls compare equal.
            return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
        }
        // Long.compare avoids the overflow that subtracting the two times could cause.
        return Long.compare(lhs.serverTime, rhs.serverTime);
    }
}
