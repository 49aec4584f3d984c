/*
 * Stand-in for umeng push's com.umeng.message.tag.TagManager (not served): keeps the device's tags
 * in memory (no push server is reached) and answers each call with the tags it then holds.
 */
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public final Set<String> tags = new LinkedHashSet<String>();

    private void answer(TCallBack callBack) {
        ITagManager.Result result = new ITagManager.Result();
        result.jsonString = new JSONArray(tags).toString();
        callBack.onMessage(true, result);
    }

    public void add(TCallBack callBack, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        answer(callBack);
    }

    public void delete(TCallBack callBack, String... tags) {
        this.tags.removeAll(Arrays.asList(tags));
        answer(callBack);
    }

    public void reset(TCallBack callBack) {
        tags.clear();
        answer(callBack);
    }
}
