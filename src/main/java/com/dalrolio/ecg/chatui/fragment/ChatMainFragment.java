package com.dalrolio.ecg.chatui.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatTabManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.lanvetor.common.ECKChannelType;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class ChatMainFragment extends BaseFragment {
    private static final String TAG = "ChatMainFragment";
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";
    private static final String CURRENT_TAG = "current_tab";

    private FrameLayout mFrameLayout;
    private ChatTabLayout mTabLayout;
    private ChatTabManager mTabManager;

    private int mCurrentTabIndex = 0;
    private int mConversationType = -1;
    private String mConversationId;
    private List<BaseFragment> fragmentList;
    private BaseFragment currentFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ecg_chatui_activity_chat_main, container, false);
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        if(savedInstanceState == null){
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }

        showCurrentTabIndex(mConversationType);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // At the first show the tab's fragment has no view yet; it tells its own show.
        if (currentFragment.getView() != null) currentFragment.onFragmentShow();
    }

    public void showCurrentTabIndex(int channelType){
        SDKLog.d(TAG, "showCurrentTabIndex-channelType:"+channelType);
        ECKChannelType type = ECKChannelType.fromInt(channelType);

        if(ECKChannelType.COUNTRY == type){
            mCurrentTabIndex = ChatUIManager.get().getChatTab().getTab(ChatTab.COUNTRY);
        }else if(ECKChannelType.ALLIANCE == type){
            mCurrentTabIndex = ChatUIManager.get().getChatTab().getTab(ChatTab.ALLIANCE);
        }else if(ECKChannelType.LOCAL == type){
            mCurrentTabIndex = ChatUIManager.get().getChatTab().getTab(ChatTab.LOCAL);
        }else if(ECKChannelType.GLOBAL == type){
            mCurrentTabIndex = ChatUIManager.get().getChatTab().getTab(ChatTab.GLOBAL);
        }else if(ECKChannelType.DEFAULT == type){
            mCurrentTabIndex = ChatUIManager.get().getChatTab().getTab(ChatTab.CUSTOM);
        }else if(ECKChannelType.SINGLE == type || ECKChannelType.GROUP == type){
            SDKLog.d(TAG, "showCurrentTabIndex-channelType-SINGLE");
            ChatFragment chatFragment = ChatFragment.newInstance(mConversationId, ECKChannelType.toConversationType(type).value());

            FragmentUtil.get().switchFragment(getFragmentManager(), this, chatFragment);

        }else{
            mCurrentTabIndex = ChatUIManager.get().getChatTab().getTab(ChatTab.COUNTRY);
        }
    }

    @Override
    protected void onQueryData() {

    }

    @Override
    protected void initData() {
        mDisposable.add(ChatApiManager.getInstance().getGroup().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> stringStringMap) {
                        onHandleGroupAction(stringStringMap);
                    }
                }));
    }

    public void setTabTip(ChatTab chatTab, int count){
        SDKLog.d(TAG, "setTabTip-tab:"+chatTab.value()+", count:"+count);
        SDKLog.d(TAG, "setTabTip-mConversationType:"+mConversationType);

        if(mCurrentTabIndex == mTabManager.getTab(chatTab) && count > 0){
            return;
        }

        String number = "";

        if(count > 99){
            number = "99+";
        }else{
            number += count;
        }

        int index = mTabManager.getTab(chatTab);

        // 国家频道
        if(index == mTabManager.getTab(ChatTab.COUNTRY)){
            int tip = ChatUIManager.get().getConfig().getCountryTabTip();
            SDKLog.d(TAG, "countryTabTip:"+tip);

            if(tip == 1){
                mTabLayout.setIndicate(index, count > 0);
            }else if(tip == 2){
                mTabLayout.setIndicate(index, number, count > 0);
            }else{
                mTabLayout.setIndicate(index, false);
            }
        }
        // 同盟频道
        else if(index == mTabManager.getTab(ChatTab.ALLIANCE)){
            int tip = ChatUIManager.get().getConfig().getAllianceTabTip();
            SDKLog.d(TAG, "allianceTabTip:"+tip);

            if(tip == 1){
                mTabLayout.setIndicate(index, count > 0);
            }else if(tip == 2){
                mTabLayout.setIndicate(index, number, count > 0);
            }else{
                mTabLayout.setIndicate(index, false);
            }
        }
        // 其他频道
        else if(index == mTabManager.getTab(ChatTab.CUSTOM)){
            int tip = ChatUIManager.get().getConfig().getOtherTabTip();
            SDKLog.d(TAG, "otherTabTip:"+tip);

            if(tip == 1){
                mTabLayout.setIndicate(index, count > 0);
            }else if(tip == 2){
                mTabLayout.setIndicate(index, number, count > 0);
            }else{
                mTabLayout.setIndicate(index, false);
            }
        }
        // 私信
        else if(index == mTabManager.getTab(ChatTab.MATE)){
            mTabLayout.setIndicate(index, number, count > 0);
        }
    }

    @Override
    public void initView(View rootView) {
        fragmentList = new ArrayList<>();
        mTabLayout = rootView.findViewById(R.id.ecg_chatui_chat_tab_layout);
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT));

        // 开启创建群组功能
        if(UILibUtils.isWalkingDeadChannel()){
            mActionbar.setAddEnable(true);
        }

        mTabManager = ChatUIManager.get().getChatTab();
        initTabLayout();
        mTabLayout.setTabSelectPosition(mCurrentTabIndex);

        for(int i = 0; i < ChatTabManager.get().getTabCount(); i++){
            BaseFragment fragment = ChatTabManager.get().createFragment(i);
            fragmentList.add(fragment);
            SDKLog.d(TAG, "fragment------------>:"+fragment);
            // The current tab's fragment is added last, so it is the one shown.
            if (i != mCurrentTabIndex) switchFragment(fragment);
        }

        switchFragment(fragmentList.get(mCurrentTabIndex));
    }

    private void initTabLayout(){
        // tab顶部标题栏
        mTabLayout.setTitle(mTabManager.getTabTitles());

        // TabLayout点击事件监听器
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 更换选中的Tab
                mTabLayout.setTabSelect(tab, true);
                // 更换点击下标值
                mCurrentTabIndex = tab.getPosition();

                switchFragment(fragmentList.get(mCurrentTabIndex));

                // 更换其他Tab
                int tabCount = mTabLayout.getTabCount();

                for(int i = 0; i < tabCount; ++i){
                    if(i != mCurrentTabIndex){
                        TabLayout.Tab tmp = mTabLayout.getTabAt(i);
                        mTabLayout.setTabSelect(tmp, false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mTabLayout.setTabSelect(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setCurrentTabIndex(int tabIndex){
        showCurrentTabIndex(tabIndex);
        mTabLayout.setTabSelectPosition(mCurrentTabIndex);
        switchFragment(fragmentList.get(mCurrentTabIndex));
    }

    // 处理
    private void onHandleGroupAction(Map<String, String> actionMap){
        try{
            if(actionMap == null || actionMap.isEmpty()){
                return;
            }

            String groupId = actionMap.get("group_arg_id");
            String action = actionMap.get("action_name");

            if(TextUtils.isEmpty(groupId) || !"group_create".equals(action)){
                return;
            }

            String creator = actionMap.get("group_arg_creator");

            if(!ChatApiManager.getInstance().getGroup().isCurrentCreator(creator)){
                return;
            }

            SDKLog.d(TAG, "onHandleGroupAction groupId:"+groupId+", action:"+action+", creator:"+creator);

            ChatFragment chatFragment = ChatFragment.newInstance(groupId, Integer.parseInt(actionMap.get("group_arg_type")));

            FragmentUtil.get().switchFragment(getFragmentManager(), this, chatFragment);
        }catch (Exception e){
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    private void switchFragment(BaseFragment baseFragment){
        if(currentFragment != baseFragment){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if(currentFragment != null){
                ft.hide(currentFragment);
            }
            currentFragment = baseFragment;

            if(!baseFragment.isAdded()) {
                ft.add(R.id.ecg_chatui_framelayout,baseFragment).commit();
            } else {
                ft.show(baseFragment).commit();
            }
        }
    }

    /**
     * The tabs' fragments are not on the back stack: they go with this screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (BaseFragment fragment : fragmentList) {
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    public static ChatMainFragment newInstance(int conversationType){
        return newInstance(conversationType, null);
    }

    public static ChatMainFragment newInstance(int conversationType, String conversationId){
        ChatMainFragment fragment = new ChatMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, conversationType);
        bundle.putString(ID, conversationId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
