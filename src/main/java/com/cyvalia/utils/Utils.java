/*
 * Builds room and channel identifiers for chat channels from a channel type, the current user's
 * server and alliance, and two ids kept on a shared singleton. setChannelId and setGlobalChannelId
 * must run before getChannelId is asked for LOCAL or GLOBAL, or those cases yield the initial
 * empty string.
 */
package com.cyvalia.utils;

import com.cyvalia.user.UserManager;
import com.lanvetor.common.ECKChannelType;

public class Utils {

    public String channelId = "";
    public String globalChannelId = "";

    private Utils() {
    }

    public static Utils getInstance() {
        return InstanceHolder.utils;
    }

    /**
     * The holder class defers creating the single instance until getInstance first runs, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static Utils utils = new Utils();
    }


    public String getRoomId(int type, String channelId) {
        return getRoomId(ECKChannelType.fromInt(type), channelId);
    }

    /**
     * Prefixes the id with the type's string form: the six shared-channel types add an
     * underscore, so a type printing as COUNTRY with id "12" gives "COUNTRY_12", while GROUP and
     * SINGLE join directly. Unlisted types and null give an empty string.
     */
    public static String getRoomId(ECKChannelType channelType, String channelId) {
        StringBuffer stringBuffer = new StringBuffer();
        if (channelType != null) {
            switch (channelType) {
                case COUNTRY:
                case ALLIANCE:
                case DRAGON_MATE_COUNTRY:
                case LOCAL:
                case DRAGON_MATE_ALLIANCE:
                case GLOBAL:
                    stringBuffer.append(channelType);
                    stringBuffer.append("_");
                    stringBuffer.append(channelId);
                    break;
                case GROUP:
                case SINGLE:
                    stringBuffer.append(channelType);
                    stringBuffer.append(channelId);
                    break;
                default:
                    break;

            }
        }
        return stringBuffer.toString();
    }

    /**
     * COUNTRY kinds give the server id alone; ALLIANCE kinds give server id, underscore and
     * alliance id, so server 3 and alliance "ab" give "3_ab". GROUP, SINGLE, null and other types
     * give an empty string.
     */
    public String getChannelId(ECKChannelType channelType) {
        StringBuffer stringBuffer = new StringBuffer();
        if (channelType != null) {
            switch (channelType) {
                case COUNTRY:
                case DRAGON_MATE_COUNTRY:
                    stringBuffer.append(UserManager.getInstance().getCurrentUserServerId());
                    break;
                case ALLIANCE:
                case DRAGON_MATE_ALLIANCE:
                    stringBuffer.append(UserManager.getInstance().getCurrentUserServerId());
                    stringBuffer.append("_");
                    stringBuffer.append(UserManager.getInstance().getCurrentUserAllianceId());
                    break;
                case LOCAL:
                    stringBuffer.append(channelId);
                    break;
                case GROUP:
                    break;
                case GLOBAL:
                    stringBuffer.append(globalChannelId);
                    break;
                case SINGLE:
                default:
                    break;
            }
        }

        return stringBuffer.toString();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGlobalChannelId(String channelId) {
        this.globalChannelId = channelId;
    }
}
