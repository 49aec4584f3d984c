package com.lanvetor.group;

import com.lanvetor.common.ECKConst;
import com.lanvetor.util.ECKSafe;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ECKGroupPushCommandhandler {

    private static final List<String> PUSH_COMMANDS = Arrays.asList(
            ECKConst.kECKCommandGroupPushCreate,
            ECKConst.kECKCommandGroupPushDisband,
            ECKConst.kECKCommandGroupPushInvite,
            ECKConst.kECKCommandGroupPushKick,
            ECKConst.kECKCommandGroupPushChangeName,
            ECKConst.kECKCommandGroupPushQuit);

    public static boolean isGroupPushCommand(Map<String, Object> frame) {
        return PUSH_COMMANDS.contains(ECKSafe.stringForMapKey(frame, ECKConst.kECKParamKeyCmd));
    }
}
