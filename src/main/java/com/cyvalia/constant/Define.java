/*
 * Holds a chat key enum whose single constant exposes its key string through getKey.
 */
package com.cyvalia.constant;

public class Define {

    public enum ChatKey {
        PRIVATE_KEY("YOUR_PRIVATE_KEY");

        private final String key;

        ChatKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
