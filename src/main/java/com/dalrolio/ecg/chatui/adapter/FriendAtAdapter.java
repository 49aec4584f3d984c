/*
 * Supplies suggestions for @-mentions: each row shows a friend's name and avatar. The filter keeps
 * friends whose lowercased name, or any space-separated word of it, starts with the text typed
 * after the last '@'. Text with no '@' matches nobody, while a bare trailing '@' matches every
 * friend that has a name. When a suggestion is picked, the filter turns it back into the friend's
 * name. Inflation, item lookup and the cached filter come from fields inherited from
 * BaseFilterAdapter.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public class FriendAtAdapter extends BaseFilterAdapter<IFriend> {


    public FriendAtAdapter(Context context, int resource) {
        super(context, resource);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public FriendAtAdapter(Context context, int resource, IFriend[] objects) {
        super(context, resource, objects);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId, IFriend[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public FriendAtAdapter(Context context, int resource, List<IFriend> objects) {
        super(context, resource, objects);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId, List<IFriend> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Builds a row that also carries an avatar: the row is reused when convertView is given, the
     * text goes into the root or the mFieldId child, and the avatar is set through the global
     * ChatUIManager.
     */
    @Override
    protected View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;
        AvatarView avatarView;
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        try {
            if (mFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(mFieldId);
                if (text == null) {
                    throw new RuntimeException("Failed to find view with ID "
                            + mContext.getResources().getResourceName(mFieldId)
                            + " in item layout");
                }
            }
            // The avatar is looked up by a fixed ID in every row layout, independent of mFieldId.
            avatarView = (AvatarView) view.findViewById(R.id.ecg_chatui_avater_container);
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            // A row whose text view is not a TextView is a configuration error, reported as
            // IllegalStateException with the cast failure as its cause.
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        IFriend item = getItem(position);
        // Friends that are also CharSequences are shown as-is. All others are shown by name.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {

            text.setText(item.getName());
        }
        ChatUIManager.getInstance().getAvatar().setAvatar(avatarView, item);
        return view;
    }

    /**
     * Filter that turns a selected friend into its name.
     */
    private class FriendAtFilter extends CustomFilter {
        /**
         * Null selections become an empty string; friends become their name, and anything else
         * becomes its toString text, returned as a StringBuffer.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue == null) {
                return "";
            } else {
                StringBuffer list = new StringBuffer();
                if(resultValue instanceof IFriend) {
                    list.append(((IFriend) resultValue).getName());
                } else {
                    list.append(resultValue);
                }
                return list;
            }
        }
    }

    @Override
    protected boolean isFilterCondition(IFriend friend, String finalConstraintInfo) {
        if(friend == null || TextUtils.isEmpty(friend.getName())) return false;
        if(!hasAtPrefix(finalConstraintInfo)) {

            return false;
        }
        String prefix = getAtPrefix(finalConstraintInfo);
        if(TextUtils.isEmpty(prefix)) {
            return true;
        }
        String name = friend.getName().toLowerCase();
        if (name.startsWith(prefix)) {
            return true;
        }
        // Splitting on single spaces yields empty parts for repeated spaces, which cannot match
        // because the prefix here is non-empty.
        String[] info = name.split(" ");
        for (String part : info){
            if(part.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and cached, so every call returns the same FriendAtFilter.
        if (mFilter == null) {
            mFilter = new FriendAtFilter();
        }
        return mFilter;
    }

    private boolean hasAtPrefix(CharSequence constraint) {
        if (TextUtils.isEmpty(constraint)) {
            return false;
        }

        String finalPrefix = constraint.toString();
        int atIndex = finalPrefix.lastIndexOf("@");
        // lastIndexOf never returns a value at or past the length, so this holds exactly when the
        // text contains an '@'.
        if(atIndex >= 0 && atIndex < finalPrefix.length()) {
                // has at prefix
                return true;
        }
        return false;
    }

    private String getAtPrefix(CharSequence constraint) {
        if (TextUtils.isEmpty(constraint)) {
            return null;
        }

        String finalPrefix = constraint.toString();
        int atIndex = finalPrefix.lastIndexOf("@");
        if(atIndex >= 0 && atIndex < finalPrefix.length()) {
            // Takes everything after the last '@', lowercased to match the lowercased names; an
            // '@' as the last character gives an empty prefix.
            return finalPrefix.substring(atIndex + 1).toLowerCase();
        }
        return null;
    }
}
