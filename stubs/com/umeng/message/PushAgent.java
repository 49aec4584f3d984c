/*
 * Stand-in for umeng push's com.umeng.message.PushAgent (not served): no push server is reached; it
 * keeps in memory what the app sets (started, push on/off, tags, aliases by type) and answers each
 * call with success.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each callback runs at once on the caller's thread, unlike the library, which answers after a
 * round trip to its push server; the context given to getInstance is ignored.
 */
public class PushAgent {
    private static PushAgent instance;

    public boolean debugMode;
    public boolean started;
    public boolean enabled = true;
    public String resourcePackageName;
    /** Aliases by alias type. */
    public final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void onAppStart() {
        started = true;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    private Set<String> aliasesOf(String type) {
        if (!aliases.containsKey(type)) {
            aliases.put(type, new LinkedHashSet<String>());
        }
        return aliases.get(type);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliasesOf(type).add(alias);
        callBack.onMessage(true, alias);
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliasesOf(type).clear();
        addAlias(alias, type, callBack);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(aliasesOf(type).remove(alias), alias);
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }
}
