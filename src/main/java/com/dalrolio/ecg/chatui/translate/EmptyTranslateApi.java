/*
 * Fallback translator that ignores its message and language arguments and answers every request
 * with a Single emitting false.
 */
package com.dalrolio.ecg.chatui.translate;

import com.dalrolio.ecg.chatui.data.model.IMessage;

import io.reactivex.Single;

public class EmptyTranslateApi implements TranslateApi {
    @Override
    public Single<Boolean> translate(IMessage message, String language) {
        return Single.just(false);
    }
}
