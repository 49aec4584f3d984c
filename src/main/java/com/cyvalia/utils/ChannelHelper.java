/*
 * Static lookups that turn a conversation id and type into a channel controller from
 * ECKChannelManager, plus a query for the channel list stored in the channel database. getChannel
 * with a ConversationType is the main dispatcher. Country and alliance go to the manager's special
 * controllers, group and single look the conversation up by id, and any other type is converted to
 * an ECKChannelType and resolved by type. getChannel returns null when no branch assigns a
 * controller.
 */
package com.cyvalia.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.ECKDBManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class ChannelHelper {

  private static final String TAG = "ChannelHelper";
  private static final boolean DEBUG = true;
  private static String sGlobalConversationId;
  private static String sLocalConversationId;

  public static List<ECKChannelController> getAllMessageChannel() {
    return ECKChannelManager.getInstance().getChannelList();
  }

  public static List<ECKChannelInfo> getAllMsgChannels() {
    List<ECKChannelInfo> channelList = new ArrayList<>();
    if (channelList.isEmpty()) {
      return new ArrayList<>();
    }

    List<ECKChannelInfo> channelInfoList = new ArrayList<>(channelList.size());
    for (ECKChannelInfo channelInfo : channelList) {
      if (channelInfo != null) {
        channelInfoList.add(channelInfo);
      }
    }
    Log.d(TAG, "size:" + channelInfoList.size());
    return channelInfoList;
  }

  /**
   * Resolves by channel type alone, through the manager's special controller for that type.
   */
  public static ECKChannelController getChannel(String conversationId, ECKChannelType channelType) {

    return ECKChannelManager.getInstance().getSpecialChannelController(channelType);
  }

  public static boolean hasMoreMessage(ECKChannelController channelController) {
    return false;
  }

  public static boolean isLimitMessageCount(ECKChannelController channelController) {
    return false;
  }

  public static ECKChannelController getCountrySystemChannel() {
    return null;
  }

  public static ECKChannelController getAllianceSystemChannel() {
    return null;
  }

  /**
   * The controller stays null for a SYSTEM conversation whose id matches neither fixed system id,
   * and for a type that fromConversationType cannot map.
   */
  public static ECKChannelController getChannel(String conversationId, ConversationType type) {
    ECKChannelController channelController = null;
    if (ConversationType.COUNTRY == type) {
      channelController = getCountryChannel();
    } else if (ConversationType.ALLIANCE == type) {
      channelController = getAllianceChannel();
    } else if (ConversationType.SYSTEM == type) {
      // System conversations share one type and are told apart by these fixed ids.
      if ("country_system_conversation_id".equals(conversationId)) {
        channelController = getCountrySystemChannel();
      } else if ("alliance_system_conversation_id".equals(conversationId)) {
        channelController = getAllianceSystemChannel();
      }
    } else if (ConversationType.GROUP == type) {
      channelController =  ECKChannelManager.getInstance().getChannelController(conversationId,
        ECKChannelType.GROUP);
    } else if (ConversationType.SINGLE == type) {
      channelController =  ECKChannelManager.getInstance().getChannelController(conversationId,
        ECKChannelType.SINGLE);
    } else {
      // Fallback for the remaining types. A null mapping leaves the result null instead of calling
      // getChannel with no type.
      ECKChannelType channelType = ECKChannelType.fromConversationType(type);
      if (channelType != null) {
        channelController = getChannel(conversationId, channelType);
      }
    }
    return channelController;
  }

  public static boolean hasMoreMessage(String conversationId, ConversationType type) {
    ECKChannelController channelController = getChannel(conversationId, type);
    if (channelController != null && isLimitMessageCount(channelController)) {
    }
    return false;
  }

  /**
   * Returns the database query as a Single; the caller subscribes to receive the stored
   * ECKChannelInfo list.
   */
  public static Single<List<ECKChannelInfo>> queryChannelList() {
    return ECKDBManager.getInstance().getChannelDB().asyncQueryChannelList();
  }

  public static ECKChannelController getCountryChannel() {
    return ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.COUNTRY);
  }

  public static ECKChannelController getAllianceChannel() {

    return ECKChannelManager.getInstance().getSpecialChannelController(ECKChannelType.ALLIANCE);
  }

  public static ECKChannelController getGlobalChannel() {
    return null;
  }

  public static ECKChannelController getLocalChannel() {
    return null;
  }

  public static ECKChannelController getBattleChannel() {
    return null;
  }

  /**
   * TextUtils.isEmpty treats null and the empty string alike, so this is false until
   * sGlobalConversationId holds text. hasLocalChannel works the same way on sLocalConversationId.
   */
  public static boolean hasGlobalChannel() {
    return !TextUtils.isEmpty(sGlobalConversationId);
  }

  public static boolean hasLocalChannel() {
    return !TextUtils.isEmpty(sLocalConversationId);
  }

  public static boolean hasAllianceChannel() {
    return false;
  }

  public static boolean hasBattleChannel() {
    return false;
  }
}
