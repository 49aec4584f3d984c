package com.dalrolio.ecg.chatui.iInterface;

import java.util.ArrayList;

/**
 * 联系人选择回调接口
 */
public interface OnSelectContactListener {
    /**
     * 选中联系人后回调
     *
     * @param contactStr 选中的联系人
     */
    void onSelectContact(ArrayList<String> contactStr);
}
