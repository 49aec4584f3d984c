/*
 * Binds friend view models to grid cells. Each item fills the cell's avatar view and supplies the
 * title under it, so a special cell such as add-member needs only its own view model.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * Member cells of the member grids, the add-member cell among them.
 */
public class GroupMemberAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> {

    public GroupMemberAdapter() {
        super(R.layout.ecg_chatui_item_group_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, IFriendView item) {
        // The item draws its own avatar into a view that may be recycled, so this runs on every
        // bind.
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        ((TextView) helper.getView(R.id.ecg_chatui_group_member_item_title)).setText(item.getTitle());
    }
}
