/*
 * Declares the group data source: lifecycle calls, a subject that emits group events as string
 * maps, list and single-group queries, and the create, rename, add-member and quit actions.
 * Factory.create loads the implementation reflectively and returns null, after logging, on any
 * failure.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public interface GroupApi {
    void init();

    void destroy();

    /**
     * Each event is a map of string keys to string values; the conversation type travels as its
     * numeric text.
     */
    Subject<Map<String, String>> getGroupSubject();

    IGroupList queryGroupList();

    IGroup queryGroup(String groupId, int type);

    void createGroup(List<String> users);

    void renameGroup(String groupId, String name);

    void addMembers(String groupId, List<String> users);

    void quitGroup(String groupId);

    class Factory {
        private static final String CLASS_NAME = "com.cyvalia.data.api.impl.GroupApiImpl";

        public static GroupApi create() {
            GroupApi impl = null;
            try {
                Class clazz = Class.forName(CLASS_NAME);
                // Needs a public no-argument constructor; failures are caught and logged below.
                impl = (GroupApi) clazz.newInstance();
            } catch (Exception e) {
                SDKLog.e("GroupApi", e.getMessage());
            }
            return impl;
        }
    }
}
