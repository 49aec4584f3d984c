/*
 * Shows a searchable list of friends with checkable rows and, on confirm, passes the checked ids
 * either to a registered listener or to group creation, then pops itself off the back stack. The
 * mode and the incoming ids are read in onFragmentCreate from the arguments or the saved state.
 * They must be set before initView, because the title and the map handed to the adapter both read
 * them. initData queries the friend list on the io scheduler and builds the rows on the main
 * thread. The rows merge contacts, queried friends and any incoming ids that neither source
 * covered. Text typed into the search view drives the adapter's filter.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.iInterface.OnSelectContactListener;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ECKContactManager;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;
import com.dalrolio.ecg.chatui.widget.SearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class FriendChoiceFragment extends BaseFragment {

    private static final String            TAG        = "FriendChoiceActivity";

    /**
     * 选择单个联系人
     */
    private static final int               TYPE_CHOICE_MEMBER = 0;

    /**
     * 创建群
     */
    private static final int               TYPE_CREATE_GROUP  = 1;

    /**
     * Bundle key for the mode int. It is read from the arguments on first creation and from
     * savedInstanceState on re-creation. newInstance only ever writes TYPE_CHOICE_MEMBER or
     * TYPE_CREATE_GROUP under it.
     */
    private static final String            EXTRA_TYPE  = "extra_type";

    private static final String            EXTRA_IDS   = "extra_ids";

    public static final String             EXTRA_RESULT = "extra_result";

    private SearchView                     mSearchView;
    private RecyclerView                   mRecyclerView;
    private FriendAdapter                  mAdapter;
    /**
     * Ids handed in through newInstance; may be null. They feed the adapter's map in getIdsMap and
     * the extra rows appended in updateRecyclerView.
     */
    private ArrayList<String>              mIds;
    /**
     * Only used to pick the action bar title in initView.
     */
    private int                            mType;
    private TextView                       mChoiceButton;

    /**
     * When non-null, receives the chosen ids on confirm, and group creation is skipped entirely.
     */
    OnSelectContactListener                listener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ecg_chatui_activity_friend_choice, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
        mSearchView.onActionViewCollapsed();
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // On first creation, getArguments() must be non-null, so the fragment has to be built
        // through newInstance. A missing type key defaults to 0, which is TYPE_CHOICE_MEMBER.
        if (savedInstanceState == null) {
            mType = getArguments().getInt(EXTRA_TYPE, 0);
            mIds = getArguments().getStringArrayList(EXTRA_IDS);

        } else {
            mType = savedInstanceState.getInt(EXTRA_TYPE, 0);
            mIds = savedInstanceState.getStringArrayList(EXTRA_IDS);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, mType);
        outState.putStringArrayList(EXTRA_IDS, mIds);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
    }

    @Override
    protected void initView(View container) {
        // Any mode other than TYPE_CHOICE_MEMBER falls through to the second title key.
        if (mType == TYPE_CHOICE_MEMBER) {
            setActionbar(LanguageManager.getLangKey(LanguageKey.KEY_CHOICE_MEMBER));
        } else {
            setActionbar(LanguageManager.getLangKey(LanguageKey.KEY_CREATE_GROUP));
        }
        // The search view is set up before the adapter exists. Text changes that arrive before
        // initRecyclerView are ignored because the instanceof check on a null mAdapter is false.
        initSearchView(container);
        initRecyclerView(container);
        initButtonView(container);
    }

    @Override
    protected void initData() {
        addDisposable();
    }

    /**
     * The query runs on the io thread. The result is delivered on the main thread because
     * updateRecyclerView replaces the adapter data. The subscription is kept in mDisposable with
     * the fragment's other subscriptions.
     */
    private void addDisposable(){
        mDisposable.add(
                ChatApiManager.getInstance()
                        .getFriend()
                        .querySingleChoiceFriendList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<IFriendListView>() {
                            @Override
                            public void accept(IFriendListView iFriendListView) throws Exception {
                                updateRecyclerView(iFriendListView);
                            }
                        })
        );
    }


    private void initSearchView(View container) {
        mSearchView = (SearchView) container.findViewById(R.id.ecg_chatui_friend_choice_search);
        mSearchView.setQueryHint(LanguageManager.getLangKey(LanguageKey.KEY_LORD_NAME));
        mSearchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the support SearchView carry out its default close
                // handling.
                return false;
            }
        });
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Guards against a null adapter and against adapters without a filter. Empty text
                // is sent as null rather than an empty string. Returning true marks the change as
                // handled.
                if (mAdapter instanceof Filterable) {
                    Filter filter = mAdapter.getFilter();
                    if (TextUtils.isEmpty(s)) {
                        filter.filter(null);
                    } else {
                        filter.filter(s);
                    }
                }
                return true;
            }
        });
    }

    private void initRecyclerView(View container) {
        mRecyclerView = (RecyclerView) container.findViewById(R.id.ecg_chatui_friend_choice_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // getIdsMap reads mIds here, so onFragmentCreate must already have run.
        mAdapter = new FriendAdapter(getIdsMap());
        mRecyclerView.setAdapter(mAdapter);
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps only toggle a row while the adapter is in choice mode; otherwise they do
                // nothing.
                if (mAdapter.isChoiceMode()) {
                    mAdapter.choiceItem(position);
                }

            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new CustomDividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void initButtonView(View container) {
        mChoiceButton = (TextView) container.findViewById(R.id.ecg_chatuichat_friend_choice_button);
        mChoiceButton.setText(LanguageManager.getLangKey("confirm"));
        mChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChoiceResult();
            }
        });
        TypeFaceUtils.setTypeface(mChoiceButton, "fonts/DroidSansFallbackBd.ttf");
    }

    private void onChoiceResult() {
        // The listener takes precedence over group creation. The list is passed on even when
        // nothing is checked. The back stack is popped on both paths.
        ArrayList<String> stringArrayList = mAdapter.getChoiceList();
        if(listener!=null){
            listener.onSelectContact(stringArrayList);
        }else{
            onMemberChoiceResult(stringArrayList);
        }
        getFragmentManager().popBackStack();
    }

    private void onMemberChoiceResult(List<String> ids) {
        ChatApiManager.getInstance().getGroup().createGroup(ids);
    }

    /**
     * A null result leaves the current rows untouched. Rows are ordered as contacts first, then
     * queried friends not already present, then incoming ids unknown to both. Example: contacts
     * [a], query [a, b], mIds [b, c, ""]. The ids become [a, b]. Rows a and b are added, "" is
     * skipped, b is skipped as known, and c is appended as a FriendItem, giving rows a, b, c.
     */
    private void updateRecyclerView(IFriendListView listView) {
        if (listView == null) {
            return;
        }
        List<IFriendView> iFriendList = ECKContactManager.get().getiFriendList();

        // Collects friend id strings from both sources so incoming ids can be checked against
        // them. indexOf compares by equals.
        List<Object> ids = new ArrayList<>();
        if (iFriendList != null) {
            for (IFriendView iFriendView : iFriendList) {
                ids.add(iFriendView.getFriend().getFriendId());
            }
        }
        List<IFriendView> friendViewList = listView.getFriendList();
        for (IFriendView friendView : friendViewList) {
            IFriend friend = friendView.getFriend();
            String friendId = friend.getFriendId();
            if (ids.indexOf(friendId) < 0) {
                ids.add(friendId);
            }
        }

        // Rows are deduplicated by IFriendView equality via contains. This is separate from the
        // id-string check used for mIds.
        List<IFriendView> list = new ArrayList<>();
        if (iFriendList != null) {
            list.addAll(iFriendList);
        }

        List<IFriendView> queriedFriendList = listView.getFriendList();
        for(int i = 0;i<queriedFriendList.size();i++){
            IFriendView friendView = queriedFriendList.get(i);
            if(!list.contains(friendView)){
                list.add(friendView);
            }
        }

        // Each non-empty incoming id missing from both sources still gets a row, built from the
        // friend looked up by that id.
        if (mIds != null && mIds.size() > 0) {
            for (String id : mIds) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if (ids.size() > 0 && ids.indexOf(id) >= 0) {
                    continue;
                }
                IFriend friend = ChatApiManager.getInstance().getFriend().getFriend(id);
                list.add(new FriendItem(friend));
            }
        }
        // Replaces the adapter's whole data set with the merged list.
        mAdapter.setNewData(list);
    }

    /**
     * Maps each non-empty id to itself; duplicate ids collapse to one entry. A null or empty mIds
     * gives an empty map.
     */
    private Map<String, String> getIdsMap() {
        Map<String, String> map = new HashMap<>();
        if (mIds == null || mIds.isEmpty()) {
            return map;
        }
        for (String id : mIds) {
            if (!TextUtils.isEmpty(id)) {
                map.put(id, id);
            }
        }
        return map;
    }

    /**
     * The mode is derived from the ids: null or empty gives TYPE_CREATE_GROUP, anything else gives
     * TYPE_CHOICE_MEMBER. The puts made before the if are overwritten by its branches. Example:
     * newInstance(null) stores type 1, so initView uses title key 132510.
     */
    public static FriendChoiceFragment newInstance(ArrayList<String> ids) {
        FriendChoiceFragment fragment = new FriendChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_IDS, ids);
        bundle.putInt(EXTRA_TYPE, TYPE_CHOICE_MEMBER);
        if (ids == null || ids.isEmpty()) {
            bundle.putInt(EXTRA_TYPE, TYPE_CREATE_GROUP);
        } else {
            bundle.putStringArrayList(EXTRA_IDS, ids);
            bundle.putInt(EXTRA_TYPE, TYPE_CHOICE_MEMBER);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onQueryData() {

    }


    /**
     * Must be called before the confirm button is pressed for the chosen ids to reach the listener
     * instead of group creation.
     */
    public void setCallBackSelectContact(OnSelectContactListener listener){
        this.listener = listener;
    }
}
