/*
 * Exposes the rows of one group list.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

public interface IGroupListView {
    List<IGroupView> getGroupList();
}
