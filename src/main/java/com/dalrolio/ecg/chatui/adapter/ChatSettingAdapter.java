/*
 * Binds each setting view model to a row with a title and a switch. The switch is set from the
 * item when the row is bound, and each later change by the user is written back to the item.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

/**
 * Switch rows of a chat's settings; a switch change goes straight to its setting.
 */
public class ChatSettingAdapter extends BaseQuickAdapter<IChatSettingView, BaseViewHolder> {

    public ChatSettingAdapter() {
        super(R.layout.ecg_chatui_item_chat_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IChatSettingView item) {
        ((TextView) helper.getView(R.id.ecg_chatui_chat_setting_item_title)).setText(item.getTitle());
        CompoundButton check = (CompoundButton) helper.getView(R.id.ecg_chatui_chat_setting_item_check);
        // The old listener comes off before setChecked. Otherwise, setting the state of a recycled
        // row would fire the listener of the item it showed before and write that state into the
        // wrong setting.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
    }
}
