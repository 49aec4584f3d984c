/*
 * Java-to-Unity calls the chat makes, such as showing a player and sending room join or quit
 * notices; UnityManager supplies the implementation over the UnityFunCall that Unity registers.
 */
package com.dalrolio.chat.unity.comm;

public interface UnityFunAPI {
    void showPlayer(String playerId);

    void notifyLastMessage(String param);

    void specialMessageClick(String messageData);

    String getDialogFromGame(String params);

    String getDialogFromGameXml(String params);

    void joinAlliance();

    void notifyChatInitFinish();

    void notifyCurrentChatTab(int tab, String channelId, int channelType);

    void notifyRoomJoin(String channelId, int channelType);

    void notifyRoomQuit(String channelId, int channelType);
}
