/*
 * Binds each group view model to a row: the item fills the row's avatar view itself, and the row
 * shows the item's title.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class GroupListAdapter extends BaseQuickAdapter<IGroupView, BaseViewHolder> {

    public GroupListAdapter() {
        super(R.layout.ecg_chatui_item_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, IGroupView item) {
        // The AvatarView may be recycled from another group, so the item sets it on every bind.
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        ((TextView) helper.getView(R.id.ecg_chatui_group_item_title)).setText(item.getTitle());
    }
}
