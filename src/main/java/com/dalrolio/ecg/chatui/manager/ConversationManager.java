/*
 * Bridges ConversationApi to view models. Event subjects and enter, quit and flag calls pass
 * straight through to the api. Each query method calls the api and wraps the result in a
 * conversation view item inside a map step. The Observable variants convert the matching Single
 * and emit the one value.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BaseConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ConversationListItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.NoSuchElementException;

/**
 * @Description: conversation logic manager
 */
public class ConversationManager {
    /**
     * Created in the constructor through the api factory, replaced by ChatApiManager.initApi.
     */
    private ConversationApi mApi;

    ConversationManager() {
        mApi = ConversationApi.Factory.create();
    }

    /*package*/ void setApi(ConversationApi api) {
        if (mApi != null) mApi.destroy();
        mApi = api;
        mApi.init();
    }

    /**
     * The api's subject is returned as is, with no wrapping, so subscribers see whatever the api
     * emits.
     */
    public Subject getConversationSubject() {
        checkApi();
        return mApi.getConversationSubject();
    }

    public Subject getChatSubject() {
        checkApi();
        return mApi.getChatSubject();
    }

    public Subject getScrollSubject() {
        checkApi();
        return mApi.getScrollSubject();
    }

    /**
     * The id and type go to the api unchanged. The matching quitConversation takes the same pair.
     */
    public void enterConversation(String conversationId, int conversationTypeId) {
        checkApi();
        mApi.enterConversation(conversationId, conversationTypeId);
    }

    public void quitConversation(String conversationId, int conversationTypeId) {
        checkApi();
        mApi.quitConversation(conversationId, conversationTypeId);
    }

    /**
     * 发送消息
     */
    public void sendMessage() {

    }

    public boolean hasBattleConversation() {
        checkApi();
        return mApi.hasBattleConversation();
    }

    public boolean hasAllianceConversation() {
        checkApi();
        return mApi.hasAllianceConversation();
    }

    /**
     * Single.just evaluates its argument immediately, so the api query runs on the calling thread
     * when this method is called, not at subscription. In RxJava 2 a null list from the api makes
     * Single.just throw NullPointerException right away. Only the wrap step is deferred until
     * subscription.
     */
    public Single<IConversationListView> querySingleConversationList() {
        checkApi();
        return Single.just(mApi.queryConversationList())
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(IConversationList conversationList) {
                        return ConversationListItem.wrap(conversationList);
                    }
                });
    }

    /**
     * Emits the one wrapped list and then completes.
     */
    public Observable<IConversationListView> queryConversationList() {
        return querySingleConversationList().toObservable();
    }

    /**
     * Same eager pattern as querySingleConversationList, but for the block list, which is wrapped
     * with wrapBlock.
     */
    public Single<IConversationListView> querySingleBlockConversationList() {
        checkApi();
        return Single.just(mApi.queryBlockConversationList())
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(IConversationList conversationList) {
                        return ConversationListItem.wrapBlock(conversationList);
                    }
                });
    }

    public Observable<IConversationListView> queryBlockConversationList() {
        return querySingleBlockConversationList().toObservable();
    }

    /**
     * Same eager pattern for the mod list, wrapped with wrapMod.
     */
    public Single<IConversationListView> querySingleModConversationList() {
        checkApi();
        return Single.just(mApi.queryModConversationList())
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(IConversationList conversationList) {
                        return ConversationListItem.wrapMod(conversationList);
                    }
                });
    }

    public Observable<IConversationListView> queryModConversationList() {
        return querySingleModConversationList().toObservable();
    }

    /**
     * Same eager pattern for the custom list, wrapped with wrapCustom.
     */
    public Single<IConversationListView> querySingleCustomConversationList() {
        checkApi();
        return Single.just(mApi.queryCustomConversationList())
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(IConversationList conversationList) {
                        return ConversationListItem.wrapCustom(conversationList);
                    }
                });
    }

    public Observable<IConversationListView> queryCustomConversationList() {
        return querySingleCustomConversationList().toObservable();
    }

    /**
     * Fetches one conversation by id and type when called, then wraps it with BaseConversationItem
     * on subscription.
     */
    public Single<IConversationView> querySingleConversation(String conversationId, int conversationTypeId) {
        checkApi();
        IConversation found = mApi.queryConversation(conversationId, conversationTypeId);
        // A conversation without a channel (the global one has no room) ends in onError.
        return (found == null ? Single.<IConversation>error(new NoSuchElementException(conversationId)) : Single.just(found))
                .map(new Function<IConversation, IConversationView>() {
                    @Override
                    public IConversationView apply(IConversation conversation) {
                        return BaseConversationItem.wrap(conversation);
                    }
                });
    }

    public Observable<IConversationView> queryConversation(String conversationId, int conversationTypeId) {
        return querySingleConversation(conversationId, conversationTypeId).toObservable();
    }

    /**
     * No mapping is applied: the api's boolean is boxed and emitted as is.
     */
    public Single<Boolean> querySingleMoreMessage(String conversationId, int conversationTypeId, int count) {
        checkApi();
        return Single.just(mApi.queryMoreMessage(conversationId, conversationTypeId, count));
    }

    public Observable<Boolean> queryMoreMessage(String conversationId, int conversationTypeId, int count) {
        return querySingleMoreMessage(conversationId, conversationTypeId, count).toObservable();
    }

    private void checkApi() {
        if (mApi == null) {
        }
    }
}
