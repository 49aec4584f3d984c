/*
 * An eagerly created singleton that only holds a friend view list reference set by one caller for
 * others to read. The list is stored as given and stays null until setiFriendList is called.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

import java.util.List;

public class ECKContactManager {
    private static final ECKContactManager ourInstance = new ECKContactManager();

    private List<IFriendView> iFriendList;

    private ECKContactManager() {
    }

    public static ECKContactManager get() {
        return ourInstance;
    }

    public List<IFriendView> getiFriendList() {
        return iFriendList;
    }

    public void setiFriendList(List<IFriendView> iFriendList) {
        this.iFriendList = iFriendList;
    }
}
