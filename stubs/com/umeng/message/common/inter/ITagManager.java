/*
 * Stand-in for umeng push's com.umeng.message.common.inter.ITagManager (not served): only the result
 * a tag call answers with.
 */
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        /** The device's tags after the call, as a JSON array. */
        public String jsonString;
    }
}
