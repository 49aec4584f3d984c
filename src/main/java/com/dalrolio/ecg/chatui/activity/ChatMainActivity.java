/*
 * Hosts the chat screen as a ViewPager of tab fragments linked to a custom tab layout, and keeps
 * the selected tab index across launches and recreation. The static show methods turn a ChatTab
 * into a page index through the shared tab manager, then start this activity with that index as an
 * intent extra. initView reads mTabManager and mCurrentTab, so initDataWithState has to set them
 * before it runs. A member-choice result asks the group API to create a group, and the group event
 * stream then opens the chat only for a group creation made by the current creator. Per-page state
 * is recorded or cleared through the adapter for whichever page is showing.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.adapter.ChatMainAdapter;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatSubTabFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.GameManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatTabManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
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
public class ChatMainActivity extends BaseActivity {

    private static final String TAG = "ChatMainActivity";

    /**
     * onActivityResult matches this code and then reads the chosen member ids from the
     * "extra_result" string list.
     */
    public static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    /**
     * The launch intent extra and the saved-instance bundle use the same key, so a fresh start and
     * a recreation restore the tab the same way.
     */
    private static final String CURRENT_TAG = "current_tab";

    private ChatTabManager mTabManager;

    private ViewPager mViewPager;
    private ChatTabLayout mTabLayout;

    private ChatMainAdapter mAdapter;

    /**
     * Index of the selected page; it starts at 0, onPageSelected updates it, and it is written out
     * on save.
     */
    private int mCurrentTab = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAG,mCurrentTab);
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_chat_main);
    }

    @Override
    protected void initData() {
        addDisposable();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the adapter state for the current page after the activity is told to finish;
        // onClose does the same.
        clearState();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    @Override
    protected void onClose() {
        super.onClose();
        clearState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Activity stops while in landscape.
        if(UILibUtils.isActivityLandscape(this)){
            finish();
        }
    }

    /**
     * Shows a count badge only on the country, alliance and mate tabs; other tabs are ignored.
     * Example: count 150 gives "99+" with the badge shown, and count 0 gives "0" with the badge
     * hidden because the third argument is false.
     */
    public void setTabTip(ChatTab chatTab, int count){
        // Limit max to 99
        String text;
        if(count > 99) {
            text = "99+";
        } else {
            text = count + "";
        }
        // Turns the ChatTab into a page index so it can be compared with the indices of the three
        // badge tabs.
        int tab = mTabManager.getTab(chatTab);
        SDKLog.d(TAG,"setTabTip tab:" + tab + ", count:" + count);
        if(tab == mTabManager.getTab(ChatTab.COUNTRY)) {
            mTabLayout.setIndicate(tab, text, count > 0);
        } else if(tab == mTabManager.getTab(ChatTab.ALLIANCE)) {
            mTabLayout.setIndicate(tab, text, count > 0);
        } else if(tab == mTabManager.getTab(ChatTab.MATE)) {
            mTabLayout.setIndicate(tab, text, count > 0);
        }
    }

    public boolean isSoftKeyBoardShow() {
        if(mAdapter != null) {
            // The answer comes from the fragment on the visible page; false before the adapter
            // exists.
            return mAdapter.isSoftKeyBoardShow(mViewPager.getCurrentItem());
        } else {
            return false;
        }
    }

    private void addDisposable() {
        // Group events are received on an io thread and handled on the main thread, because
        // handling may start an activity. The subscription is added to mDisposable.
        mDisposable.add(ChatApiManager.getInstance().getGroup().getGroupSubject().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> stringStringMap) {
                onHandleGroupAction(stringStringMap);
            }
        }));
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        // On a fresh launch the tab comes from the extra set by showActivity; on recreation it
        // comes from the bundle. Both default to page 0.
        if(savedInstanceState == null) {
            mCurrentTab = getIntent().getIntExtra(CURRENT_TAG, 0);
        } else {
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAG, 0);
        }
        mTabManager = ChatUIManager.getInstance().getChatTab();
    }

    @Override
    public void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT));
        mActionbar.setAddEnable(true);
    }

    @Override
    public void initView() {
        mTabLayout = (ChatTabLayout) findViewById(R.id.ecg_chatui_chat_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.ecg_chatui_chat_view_pager);

        mAdapter = new ChatMainAdapter(getFragmentManager(), mTabManager);
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so every tab fragment stays alive and
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentTab, the adapter and the game manager in step with each page
                // change, whether it comes from a swipe or a tab tap.
                mCurrentTab = position;
                mAdapter.onPageSelected(position);
                ChatApiManager.getInstance().getGame().setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mTabLayout.setupWithViewPager(mViewPager);
        updateTabTitle();
        // The restored tab is applied after the pager, tab layout and titles are set up, so both
        // widgets start on the same page.
        mViewPager.setCurrentItem(mCurrentTab);
        mTabLayout.setTabSelectPosition(mCurrentTab);
    }

    private void updateTabTitle() {
        mTabLayout.setTitle(mTabManager.getTabTitle());
    }

    /**
     * True only when the page holds a ChatSubTabFragment that reports having entered its sub view;
     * false for other fragments or when there is no adapter yet.
     */
    private boolean isEnterSub(int position) {
        if(mAdapter == null) {
            return false;
        }
        BaseFragment f = mAdapter.getItem(position);
        if(f instanceof ChatSubTabFragment) {
            return ((ChatSubTabFragment)f).isEnterSub();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_CHOICE_MEMBER) {
            if(resultCode == Activity.RESULT_OK) {
                ArrayList<String> members = data.getStringArrayListExtra("extra_result");
                onMemberChoiceResult(members);
            }
        }
    }

    private void onMemberChoiceResult(List<String> members) {
        Log.d(TAG,"onMemberChoiceResult members:" + members.size());
        ChatApiManager.getInstance().getGroup().createGroup(members);
    }

    /**
     * Returns early for an empty or null map, an empty group id, any action other than
     * "group_create", or a creator that is not the current one. A missing or non-numeric group
     * type makes parseInt throw; the exception is caught and logged.
     */
    private void onHandleGroupAction(Map<String, String> result) {
        try {
            if(result == null || result.isEmpty()) {
                return;
            }
            String groupId = result.get("group_arg_id");
            String action = result.get("action_name");
            if(TextUtils.isEmpty(groupId)) {
                return;
            }
            if(!"group_create".equals(action)) {
                return;
            }
            String creator = result.get("group_arg_creator");
            if(!ChatApiManager.getInstance().getGroup().isCurrentCreator(creator)) {
                return;
            }
            Log.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action + ", creator:" + creator);
            // Opens the new group's chat, using the group type from the event as an int.
            ChatActivity.showActivity(this, groupId, Integer.parseInt(result.get("group_arg_type")));
        } catch (Exception e) {
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    public void startGroupMemberChoice() {
    }


    /**
     * Reloads the tab titles from the tab manager.
     */
    public void enterSubConversation() {
        updateTabTitle();
    }


    /**
     * Saves the adapter state for the visible page; this does nothing before initView has created
     * the adapter.
     */
    public void recordState() {
        if(mAdapter != null) {
            mAdapter.recordState(mViewPager.getCurrentItem());
        }
    }

    public void clearState() {
        if(mAdapter != null) {
            mAdapter.clearState(mViewPager.getCurrentItem());
        }
    }

    /**
     * Each show method below looks up its tab's page index and passes it to showActivity.
     */
    public static void showCountryTab(Context context) {
        showActivity(context, ChatUIManager.getInstance().getChatTab().getTab(ChatTab.COUNTRY));
    }

    public static void showAllianceTab(Context context) {
        showActivity(context, ChatUIManager.getInstance().getChatTab().getTab(ChatTab.ALLIANCE));
    }

    public static void showLanguageTab(Context context) {
        showActivity(context, ChatUIManager.getInstance().getChatTab().getTab(ChatTab.LOCAL));
    }

    public static void showGlobalTab(Context context) {
        showActivity(context, ChatUIManager.getInstance().getChatTab().getTab(ChatTab.GLOBAL));
    }

    public static void showCustomTab(Context context) {
        showActivity(context, ChatUIManager.getInstance().getChatTab().getTab(ChatTab.CUSTOM));
    }

    /**
     * Launches only from an Activity context; any other context is logged and ignored. Exceptions
     * during launch are logged, not thrown. The tab index goes in the extra that initDataWithState
     * reads.
     */
    public static void showActivity(Context context, int currentTab) {
        try {
            Log.d(TAG, "showActivity currentTab:" + currentTab);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ChatMainActivity.class);
                intent.putExtra(CURRENT_TAG, currentTab);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UILibUtils.startActivity(activity, intent);
            } else {
                Log.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
