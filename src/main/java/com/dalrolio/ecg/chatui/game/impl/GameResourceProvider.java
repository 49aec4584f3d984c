package com.dalrolio.ecg.chatui.game.impl;

import com.dalrolio.ecg.chatui.emoji.EmojiProvider;
import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The game resources shown as images in chat text: none, as no game resources are configured.
 */
public class GameResourceProvider implements EmojiProvider {

    @Override
    public List<EmojiGroup> getEmojis() {
        return new ArrayList<>();
    }
}
