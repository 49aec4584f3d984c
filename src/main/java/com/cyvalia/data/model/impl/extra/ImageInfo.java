/*
 * Parses the imageInfo part of a message extra into two optional nested parts, one for dragon
 * mating messages and one for game share messages. Each part has its own package-level create that
 * returns null when its JSON object is absent, so an ImageInfo can exist with either or both
 * getters returning null. Inside a present part, any missing string key reads as an empty string.
 */
package com.cyvalia.data.model.impl.extra;

import org.json.JSONObject;

/**
 * 特殊消息图片：龙交配消息、游戏分享消息
 */
public class ImageInfo {

    private DragonMatingMessage dragonMatingMessage;
    private GameShareMessage gameShareMessage;

    public DragonMatingMessage getDragonMatingMessage() {
        return dragonMatingMessage;
    }

    public GameShareMessage getGameShareMessage() {
        return gameShareMessage;
    }

    /**
     * Null input gives null; MessageExtra calls this with its imageInfo object.
     */
    static ImageInfo create(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        // optJSONObject yields null for a missing or non-object key, which the nested create turns
        // into a null field.
        info.dragonMatingMessage = DragonMatingMessage.create(json.optJSONObject("dragonMatingMessage"));
        info.gameShareMessage = GameShareMessage.create(json.optJSONObject("gameShareMessage"));
        return info;
    }

    /**
     * Five strings copied from same-named JSON keys.
     */
    public static class DragonMatingMessage {
        private String dragonOwner;
        private String dragonMate;
        private String dragonMateBg;
        private String dragonType;
        private String dragonIcon;

        public String getDragonOwner() {
            return dragonOwner;
        }

        public String getDragonMate() {
            return dragonMate;
        }

        public String getDragonMateBg() {
            return dragonMateBg;
        }

        public String getDragonType() {
            return dragonType;
        }

        public String getDragonIcon() {
            return dragonIcon;
        }

        /**
         * Package-level, so only code in this package can build one.
         */
        static DragonMatingMessage create(JSONObject json) {
            if (json == null) {
                return null;
            }
            DragonMatingMessage message = new DragonMatingMessage();
            message.dragonOwner = json.optString("dragonOwner");
            message.dragonMate = json.optString("dragonMate");
            message.dragonMateBg = json.optString("dragonMateBg");
            message.dragonType = json.optString("dragonType");
            message.dragonIcon = json.optString("dragonIcon");
            return message;
        }
    }

    /**
     * Four image name strings copied from same-named JSON keys.
     */
    public static class GameShareMessage {
        private String bubbleTopImage;
        private String bubbleBottomImage;
        private String leftIconImageName;
        private String rightIconImageName;

        public String getBubbleTopImage() {
            return bubbleTopImage;
        }

        public String getBubbleBottomImage() {
            return bubbleBottomImage;
        }

        public String getLeftIconImageName() {
            return leftIconImageName;
        }

        public String getRightIconImageName() {
            return rightIconImageName;
        }

        static GameShareMessage create(JSONObject json) {
            if (json == null) {
                return null;
            }
            GameShareMessage message = new GameShareMessage();
            message.bubbleTopImage = json.optString("bubbleTopImage");
            message.bubbleBottomImage = json.optString("bubbleBottomImage");
            message.leftIconImageName = json.optString("leftIconImageName");
            message.rightIconImageName = json.optString("rightIconImageName");
            return message;
        }
    }
}
