/*
 * Binds friend view models to rows and sends each row's action button to accept, unshield or
 * shield. In choice mode it tracks the ids checked here in a list kept apart from the preselected
 * map. setNewData keeps a full copy that the filter searches. The filter publishes through the
 * base setNewData, so that copy stays whole. Positions passed to choiceItem refer to the rows
 * currently shown, which may be a filtered subset.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend rows. In choice mode (built with the ids already chosen) each friend row has a check
 * box; the ids handed in stay checked, and getChoiceList gives the ids checked here. The filter
 * keeps the rows whose title contains the typed text.
 */
public class FriendAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> implements Filterable {
    /**
     * Used only as the log tag for button clicks.
     */
    private final String mTag;
    private final boolean mChoiceMode;
    /**
     * Only its keys are read: these ids show as checked and cannot be unchecked. The caller's map
     * object is held as given.
     */
    private final Map<String, String> mSelectedMap;
    /**
     * Ids toggled on through choiceItem, in the order they were checked. It never holds a key of
     * mSelectedMap, because choiceItem skips those.
     */
    private final ArrayList<String> mChoiceList = new ArrayList<>();
    /**
     * Full list from the last setNewData, which the filter searches; filtering never changes it.
     */
    private List<IFriendView> mAllData = new ArrayList<>();
    /**
     * Built on the first getFilter call and reused after that.
     */
    private Filter mFilter;

    public FriendAdapter(String tag) {
        super(R.layout.ecg_chatui_item_friend);
        mTag = tag;
        // Plain mode: the empty map means no row counts as preselected, and check boxes stay
        // hidden.
        mChoiceMode = false;
        mSelectedMap = new HashMap<>();
    }

    public FriendAdapter(Map<String, String> selectedMap) {
        super(R.layout.ecg_chatui_item_friend);
        mTag = "FriendChoice";
        mChoiceMode = true;
        // A null map becomes an empty one, so every lookup below can skip a null check.
        mSelectedMap = selectedMap == null ? new HashMap<String, String>() : selectedMap;
    }

    @Override
    public void setNewData(List<IFriendView> data) {
        // Copied so that filtering searches the full list, unaffected by later changes to the
        // caller's list or by filtered results shown through the base class.
        mAllData = data == null ? new ArrayList<IFriendView>() : new ArrayList<>(data);
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IFriendView item) {
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        ((TextView) helper.getView(R.id.ecg_chatui_friend_item_title)).setText(item.getTitle());

        TextView content = (TextView) helper.getView(R.id.ecg_chatui_friend_item_content);
        content.setVisibility(item.hasContent() ? View.VISIBLE : View.GONE);
        // The text is cleared when there is no content, so a recycled row does not keep the
        // previous friend's line.
        content.setText(item.hasContent() ? item.getContent() : null);

        TextView button = (TextView) helper.getView(R.id.ecg_chatui_friend_item_button);
        button.setVisibility(item.hasButton() ? View.VISIBLE : View.GONE);
        if (item.hasButton()) {
            button.setText(item.getButtonName());
            // A background of 0 means none was given, so the row keeps the background it already
            // has.
            if (item.getButtonBackground() != 0) {
                button.setBackgroundResource(item.getButtonBackground());
            }
            // A new listener is set on every bind, replacing the one a recycled row carried for
            // another item.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(item);
                }
            });
        }

        String id = getFriendId(item);
        CheckBox check = (CheckBox) helper.getView(R.id.ecg_chatui_friend_item_check);
        // The check box shows only in choice mode and only for rows with a usable id. It is
        // checked if the id was preselected or chosen here, and disabled only when preselected.
        // Example: a preselected "a" is checked and locked; "b" in mChoiceList is checked and can
        // be toggled.
        check.setVisibility(mChoiceMode && id != null ? View.VISIBLE : View.GONE);
        check.setChecked(id != null && (mSelectedMap.containsKey(id) || mChoiceList.contains(id)));
        check.setEnabled(id == null || !mSelectedMap.containsKey(id));
    }

    private void onButtonClick(IFriendView item) {
        Log.d(mTag, "onButtonClick");
        // New-friend requests are accepted first. Otherwise the button toggles shielding: a
        // shielded friend is unshielded, and any other friend is shielded.
        if (item.isNewFriend()) {
            item.acceptFriend();
        } else if (item.isShield()) {
            item.unShieldFriend();
        } else {
            item.shieldFriend();
        }
    }

    public boolean isChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Checks or unchecks the friend of the row; the ids handed in cannot be unchecked.
     */
    public void choiceItem(int position) {
        // getItem reads the list as shown, so after filtering the position is relative to the
        // filtered rows.
        String id = getFriendId(getItem(position));
        if (id == null || mSelectedMap.containsKey(id)) {
            return;
        }
        // remove returns false when the id is absent, which adds it instead. Calling this twice on
        // the same row restores the previous state.
        if (!mChoiceList.remove(id)) {
            mChoiceList.add(id);
        }
        // Only this row is rebound, so its check box picks up the new state in convert.
        notifyItemChanged(position);
    }

    public ArrayList<String> getChoiceList() {
        // The returned copy is the caller's to change; the adapter's list stays as it is.
        return new ArrayList<>(mChoiceList);
    }

    private static String getFriendId(IFriendView item) {
        Object friend = item == null ? null : item.getFriend();
        // An id exists only when the wrapped friend is an IFriend with a non-empty id. Anything
        // else yields null, which hides the check box and makes choiceItem ignore the row.
        if (friend instanceof IFriend && !TextUtils.isEmpty(((IFriend) friend).getFriendId())) {
            return ((IFriend) friend).getFriendId();
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The search always starts from the full mAllData, not from the rows a
                    // previous filter left on screen.
                    List<IFriendView> list = new ArrayList<>(mAllData);
                    // An empty or null constraint restores every row.
                    if (!TextUtils.isEmpty(constraint)) {
                        // The match is a case-insensitive substring test with default-locale
                        // lowercasing: "ja" matches "Jane" and "Benjamin". Rows with a null title
                        // never match.
                        String text = constraint.toString().toLowerCase();
                        List<IFriendView> filtered = new ArrayList<>();
                        for (IFriendView view : list) {
                            CharSequence title = view.getTitle();
                            if (title != null && title.toString().toLowerCase().contains(text)) {
                                filtered.add(view);
                            }
                        }
                        list = filtered;
                    }
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // FriendAdapter.super skips the override above, so mAllData keeps the full
                    // list for the next search.
                    FriendAdapter.super.setNewData((List<IFriendView>) results.values);
                }
            };
        }
        return mFilter;
    }
}
