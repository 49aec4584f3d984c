/*
 * A TabLayout whose tabs use a custom view with a title and a hidden indicator. setTitle creates
 * and titles the tabs, setIndicate shows dots or counts, and setTabSelect colours a title as
 * selected or normal. Every selection listener is wrapped so it can be muted through mSilent.
 * setTabSelectPosition uses this to change the selection quietly and then recolour all titles
 * itself.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

/**
 * The channel tabs. Each tab shows its title and an indicator: a dot, or a count such as "99+".
 * setTabSelectPosition marks a tab selected without telling the selection listeners; the caller
 * shows that tab's page itself.
 */
public class ChatTabLayout extends TabLayout {
    /**
     * True only during the select() call in setTabSelectPosition; while it is set, the wrapped
     * listeners drop every event.
     */
    private boolean mSilent;

    public ChatTabLayout(Context context) {
        super(context);
    }

    public ChatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every listener added here reaches TabLayout only inside this wrapper, so each one can be
     * muted by mSilent. The three callbacks are forwarded unchanged otherwise.
     */
    @Override
    public void addOnTabSelectedListener(final BaseOnTabSelectedListener listener) {
        BaseOnTabSelectedListener wrapper = new BaseOnTabSelectedListener<Tab>() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!mSilent) listener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!mSilent) listener.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (!mSilent) listener.onTabReselected(tab);
            }
        };
        super.addOnTabSelectedListener(wrapper);
    }

    /**
     * Titles the tabs in order, adding tabs while there are fewer than titles.
     */
    public void setTitle(List<String> titles) {
        if (titles == null) return;
        for (int i = 0; i < titles.size(); i++) {
            // getTabAt returns null past the last tab, so the missing tabs are appended in order.
            // Tabs beyond the size of titles are left as they are.
            Tab tab = getTabAt(i);
            if (tab == null) {
                tab = newTab();
                addTab(tab);
            }
            // The custom view is created once per tab and reused on later setTitle calls.
            if (tab.getCustomView() == null) {
                tab.setCustomView(createTabView());
            }
            // TabLayout writes a tab's text into the custom view's child with id
            // android.R.id.text1, which is the id createTabView gives the title.
            tab.setText(titles.get(i));
            // Colours the title to match the tab's current selection state, because a freshly
            // created title has no selection colour yet.
            setTabSelect(tab, tab.isSelected());
        }
    }

    private View createTabView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        // This id lets TabLayout place the tab text here and lets setTabSelect find the title
        // again.
        title.setId(android.R.id.text1);
        title.setSingleLine(true);
        layout.addView(title);
        TextView indicate = new TextView(getContext());
        indicate.setId(R.id.ecg_chatui_chat_tab_indicate);
        indicate.setBackgroundResource(R.drawable.ecg_chatui_tab_indicate);
        indicate.setTextColor(ContextCompat.getColor(getContext(), R.color.ecg_chatui_badge_text));
        indicate.setGravity(Gravity.CENTER);
        // The minimum width and height make an empty indicator a round dot of this size, while a
        // count such as "99+" widens it.
        int size = getResources().getDimensionPixelSize(R.dimen.ecg_chatui_tab_indicate_size);
        indicate.setMinWidth(size);
        indicate.setMinHeight(size);
        // The indicator starts hidden until setIndicate shows it.
        indicate.setVisibility(View.GONE);
        layout.addView(indicate);
        return layout;
    }

    private TextView getIndicateView(int index) {
        Tab tab = getTabAt(index);
        // Returns null for an index with no tab, or for a tab that setTitle has not yet given a
        // custom view.
        if (tab == null || tab.getCustomView() == null) return null;
        return (TextView) tab.getCustomView().findViewById(R.id.ecg_chatui_chat_tab_indicate);
    }

    /**
     * Shows or hides the tab's indicator with this text.
     */
    public void setIndicate(int index, String text, boolean show) {
        TextView indicate = getIndicateView(index);
        if (indicate == null) return;
        // An empty string leaves only the background, which is how the dot form is drawn.
        indicate.setText(text);
        indicate.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the tab's indicator as a dot.
     */
    public void setIndicate(int index, boolean show) {
        setIndicate(index, "", show);
    }

    public void setTabSelectPosition(int position) {
        Tab selected = getTabAt(position);
        if (selected == null) return;
        // The finally block clears the flag even if select() throws, so later user taps still
        // reach the listeners.
        mSilent = true;
        try {
            // This changes TabLayout's selected tab, but the muted listeners skip it, so the
            // caller must show the matching page itself.
            selected.select();
        } finally {
            mSilent = false;
        }
        // Recolours every title here, because the muted listeners cannot do it. The selected tab
        // gets the selected colour and all others the normal colour.
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            setTabSelect(tab, tab == selected);
        }
    }

    public void setTabSelect(Tab tab, boolean select) {
        // Does nothing for a null tab or a tab without a custom view.
        if (tab == null || tab.getCustomView() == null) return;
        TextView title = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
        title.setTextColor(ContextCompat.getColor(getContext(),
                select ? R.color.ecg_chatui_tab_text_selected : R.color.ecg_chatui_tab_text_normal));
    }
}
