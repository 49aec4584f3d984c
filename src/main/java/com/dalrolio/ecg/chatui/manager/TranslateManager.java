/*
 * Forwards message translation requests to a TranslateApi chosen at construction and replaced by
 * ChatApiManager.initApi; when the factory falls back to its empty implementation, every request
 * emits false.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.translate.TranslateApi;

import io.reactivex.Single;

public class TranslateManager {
    private TranslateApi mApi;

    /*package*/ TranslateManager(){
        mApi = TranslateApi.Factory.create();
    }

    /*package*/ void setApi(TranslateApi api){
        mApi = api;
    }

    public Single<Boolean> translate(IMessage message, String lan){
        checkApi();
        return mApi.translate(message, lan);
    }

    private void checkApi(){
        if(mApi == null){

        }
    }
}
