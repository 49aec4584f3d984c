/*
 * Tracks @-mentions of friends in an auto-complete text field as a list of entries, each a start
 * offset plus the length of its "@name " text. Picking a suggestion rewrites the text to
 * everything before the last "@", followed by the mention, and records a new entry. On each edit
 * the watcher first snapshots the old text. It then drops the entries the edited span touches,
 * deletes the rest of a mention whose trailing space was just removed, and shifts later entries by
 * the net change in length. Text the widget sets itself bypasses the watcher, so its own rewrites
 * are not treated as user edits.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dalrolio.ecg.chatui.adapter.FriendAtAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.widget.SkinCompatAutoCompleteTextView;

/**
 * 输入框编辑
 */
public class InputAtTextView extends SkinCompatAutoCompleteTextView {
    private static final String TAG = "InputAtTextView";
    private FriendAtAdapter mAdapter;
    /**
     * Snapshot of the whole text taken in beforeTextChanged, so checks made during onTextChanged
     * can still read characters the edit has already removed.
     */
    private String mBeforeText;
    /**
     * Offsets of the mentions in the current text, kept in step by onHandleEntryListChange;
     * getAtList hands out this same instance.
     */
    private InputAtTextView.EntryList mEntryList = new InputAtTextView.EntryList();

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            setBeforeText(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onHandleTextChange(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged s:" + s);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onSelectItem(position);
        }

    };

    public InputAtTextView(Context context) {
        super(context);
    }

    public InputAtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * The watcher is removed before it is added, so calling setData again does not register it
     * twice and handle every edit twice. The adapter is created on the first call and reused
     * afterwards; only its data is refreshed.
     */
    public void setData(List<IFriend> friends) {
        initFriendAtAdapter();
        setOnItemClickListener(mOnItemClickListener);
        removeTextChangedListener(mTextWatcher);
        addTextChangedListener(mTextWatcher);
        mAdapter.refreshData(friends);
        setAdapter(mAdapter);
    }

    /**
     * The given entries' start offsets must match the text currently shown, because later edits
     * shift them relative to that text.
     */
    public void setInputAtList(List<Entry> list) {
        mEntryList.clear();
        mEntryList.addAll(list);

    }


    private void setBeforeText(CharSequence text) {
        this.mBeforeText = (text == null) ? "" : text.toString();
    }


    /**
     * 截取之前的文字，防止index越界
     *
     * @param start
     * @param end
     * @return
     */
    private String subBeforeText(int start, int end) {
        // Returns null instead of throwing when the range is empty or outside the snapshot; for a
        // 5-character snapshot, (4, 5) gives the last character and (5, 6) gives null.
        if (mBeforeText == null) {
            return null;
        }
        int length = getBeforeTextLength();
        if (start >= 0 && start < length && end > start && end <= length) {

            return mBeforeText.substring(start, end);
        }

        return null;
    }

    private int getBeforeTextLength() {
        return (mBeforeText == null) ? 0 : mBeforeText.length();
    }

    /**
     * An insertion at the very end of the old text can neither fall inside an entry nor come
     * before one, so it is skipped; replacements, deletions and earlier insertions are handled.
     */
    private boolean needHandler(CharSequence s, int start, int before, int count) {
        return !(start == getBeforeTextLength() && before == 0);
    }


    private void onHandleTextChange(CharSequence s, int start, int before, int count) {
        if (s == null) {
            mEntryList.clear();
        } else {
            String text = s.toString();
            if (needHandler(s, start, before, count)) {
                onHandleEntryListChange(text, start, before, count);
            }
        }
    }

    /**
     * 处理数据更新
     *
     * @param text   当前的字符串
     * @param start  操作字符的位置
     * @param before 被替换的字符个数
     * @param count  新增的字符个数
     */
    private void onHandleEntryListChange(String text, int start, int before, int count) {
        // Net change in length; typing 3 characters over 1 gives 2, and a single backspace gives
        // -1.
        int offset = count - before;
        // 移除所有被影响到的原数据
        int[] rangeRemove = mEntryList.removeRange(start, before);
        // 判断是否允许删除And 并且范围有效，执行对应的更新操作
        if (InputAtTextView.EntryList.isRange(rangeRemove) && isDeleteEntryText(start, before)) {
            // The count removed by the mention delete is taken off offset before later entries are
            // shifted.
            int deleteNumber = onHandleEntryTextDelete(text, rangeRemove);
            // Example: old text "hi @Bob @Al " with mentions at 3 (end 8) and 8 (end 12), and a
            // backspace on the space at 7. Span [3, 8) is removed and "@Bob" is deleted, leaving
            // "hi @Al ". The offset becomes -1 - 4 = -5, so the second mention moves from 8 to 3.
            if (deleteNumber > 0) {
                offset -= deleteNumber;
            }
        }

        // 更新所有之后的被影响的数据
        mEntryList.updateOffset(start + before, offset);
    }


    /**
     * Only a deletion of exactly one character that was a space, as read from the snapshot,
     * removes the mention's text; deleting any other character inside a mention drops its entry
     * but keeps the text.
     */
    private boolean isDeleteEntryText(int start, int before) {
        if (before != 1) {
            return false;
        }
        String delete = subBeforeText(start, start + before);
        return (delete != null && delete.equals(" "));
    }


    /**
     * 处理文本被删除
     *
     * @param text  当前的文字内容
     * @param range 开始位置和结束位置
     */
    private int onHandleEntryTextDelete(String text, int[] range) {
        // Each invalid range returns -1, which the caller's deleteNumber > 0 check ignores.
        if (!InputAtTextView.EntryList.isRange(range)) {
            return -1;
        }
        int start = range[0];
        if (start < 0 || start >= text.length()) {
            return -1;
        }

        int end = range[1] - 1;// end是包含空格的长度 这里要去掉空格的距离
        if (end < start || end > text.length()) {
            return -1;
        }


        // Keeps the text before the mention and the text after its former space; with start 3 and
        // end 7, the characters at 3 to 6 are cut. The returned count is end - start.
        StringBuffer buffer = new StringBuffer();
        buffer.append(text.substring(0, start));
        buffer.append(text.substring(end));

        setTextWithoutNotify(buffer);
        return end - start;
    }



    private void initFriendAtAdapter() {
        if (mAdapter == null) {
            mAdapter = new FriendAtAdapter(getContext(), R.layout.ecg_chatui_friend_at_item, R.id.ecg_chatui_friends_at_item_title);
        }
    }

    /**
     * 选中列表项
     *
     * @param position 选中项目在列表中的位置
     */
    private void onSelectItem(int position) {
        // A missing item leaves the text and the entries unchanged.
        IFriend friend = mAdapter.getItem(position);
        if (friend == null) {
            return;
        }

        String atTag = "@";
        // The prefix is the snapshot before its last "@", or the whole snapshot if it has no "@".
        // For "hi @Bo" the prefix is "hi ", so the entry starts at 3 and the field becomes "hi
        // @Bob ".
        String prefix = findLastPrefixText(atTag);
        InputAtTextView.Entry entry = new InputAtTextView.Entry(friend, prefix.length());
        mEntryList.add(entry);

        StringBuffer buffer = new StringBuffer();
        buffer.append(prefix);
        buffer.append(entry.getText());
        setTextWithoutNotify(buffer);
    }

    /**
     * 查找最后一个tag的前面的文字
     *
     * @param tag
     * @return
     */
    private String findLastPrefixText(String tag) {
        return (this.mBeforeText == null) ? "" : findLastPrefixText(this.mBeforeText, tag);
    }

    /**
     * 查找最后一个tag的前面的文字
     *
     * @param text
     * @param tag
     * @return
     */
    private String findLastPrefixText(String text, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return text;
        }

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        int index = findPrefixIndex(text, tag);
        if (index >= 0 && index < text.length()) {
            return text.substring(0, index);
        }
        return text;

    }


    private int findPrefixIndex(String text, String tag) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        return text.lastIndexOf(tag);
    }


    /**
     * The watcher is detached while the text is replaced, so the widget's own rewrite does not
     * re-match or shift entries. The cursor then moves to the end, and a null text drops every
     * entry.
     */
    private void setTextWithoutNotify(CharSequence text) {
        removeTextChangedListener(mTextWatcher);
        setText(text);
        setSelection((text == null) ? 0 : text.length());
        if (text == null) {
            mEntryList.clear();
        }
        addTextChangedListener(mTextWatcher);
    }

    public boolean hasAtList() {
        return !mEntryList.isEmpty();
    }

    public InputAtTextView.EntryList getAtList() {
        return mEntryList;
    }

    public void clearAtList() {
        mEntryList.clear();
    }


    public static class Entry {
        private final IFriend friend;
        private final String name;
        private final String text;
        private final int length;
        private int start;

        public Entry(IFriend friend, int start) {
            this(friend, friend.getName(), start);
        }

        public Entry(IFriend friend, String name, int start) {
            this.friend = friend;
            this.text = "@" + name + " ";
            this.name = "@" + name;
            this.start = start;
            this.length = this.text.length();
        }

        public IFriend getFriend() {
            return friend;
        }

        public String getName() {
            return name;
        }

        private String getText() {
            return text;
        }

        public int getLength() {
            return length;
        }


        /**
         * True when the edited span [start, start + before) lies within this entry; an insertion
         * matches only inside it, so text typed just before or after the mention leaves it.
         */
        public boolean inRange(int start, int before) {
            return before > 0 ? (start >= this.start && start + before <= getEnd()) : (start > this.start && start < getEnd());
        }

        public void setOffset(int offset) {
            // Adds to start rather than assigning it.
            this.start += offset;
        }

        public int getStart() {
            return start;
        }


        public int getEnd() {
            return start + length;
        }

    }


    public static class EntryList {
        List<InputAtTextView.Entry> entries = new ArrayList<>();

        public List<InputAtTextView.Entry> getEntries() {
            return entries;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public void add(InputAtTextView.Entry entry) {
            entries.add(entry);
        }

        void addAll(List<InputAtTextView.Entry> list) {
            entries.addAll(list);
        }

        void clear() {
            entries.clear();
        }

        /**
         * Removes each entry the edit touches and returns the smallest start and largest end among
         * them, such as [3, 8]. If none match, the MAX_VALUE/MIN_VALUE sentinels remain, and
         * isRange rejects them.
         */
        int[] removeRange(int start, int before) {
            int rangeStart = Integer.MAX_VALUE;
            int rangeEnd = Integer.MIN_VALUE;
            Iterator<InputAtTextView.Entry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                InputAtTextView.Entry entry = iterator.next();
                if (entry == null) {
                    continue;
                }

                if (entry.inRange(start, before)) {
                    rangeStart = Math.min(rangeStart, entry.getStart());
                    rangeEnd = Math.max(rangeEnd, entry.getEnd());
                    iterator.remove();
                }
            }
            return new int[]{rangeStart, rangeEnd};
        }

        static boolean isRange(int[] range) {
            return range != null && range.length == 2 && range[0] != Integer.MAX_VALUE && range[1] != Integer.MIN_VALUE;
        }

        /**
         * The start passed in is the end of the replaced span; an entry ending exactly there lies
         * wholly before the edit and is not shifted.
         */
        void updateOffset(int start, int offset) {
            for (InputAtTextView.Entry entry : entries) {
                if (entry == null) {
                    continue;
                }

                if (entry.getEnd() > start) {
                    entry.setOffset(offset);
                }
            }
        }

    }
}
