/*
 * Holds the emoji data for chat text. It collects emoji groups from the providers, then builds one
 * regular expression over all chat-type emoji strings and a map from each string to its Emoji.
 * These are used to find emoji ranges in text, to test whether text is only emojis, and to insert
 * an emoji into an EditText; image replacement is handed to the EmojiReplacer. Separately, a
 * stored emoji version and a show count are kept per current friend in SharedPreferences and
 * decide whether an emoji tip is shown. Install, reinstall, release and destroy share the lists,
 * map and pattern under the instance lock.
 */
package com.dalrolio.ecg.chatui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.emoji.impl.ChatEmojiProvider;
import com.dalrolio.ecg.chatui.emoji.impl.ChatEmojiReplacerImpl;
import com.dalrolio.ecg.chatui.emoji.model.Emoji;
import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;
import com.dalrolio.ecg.chatui.emoji.model.EmojiRange;
import com.dalrolio.ecg.chatui.emoji.model.RecentEmoji;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {

    private static final String EMOJI_VERSION = "emoji_version_";
    private static final String EMOJI_SHOW_TIME = "emoji_show_time_";
    private static final String EMOJI_FILE = "emoji_file";


    private static final String TAG = "EmojiManager";
    public static EmojiManager getInstance() {
        return Instance.instance;
    }
    private static final EmojiReplacer DEFAULT_REPLACER = new ChatEmojiReplacerImpl();
    /**
     * A regular expression to find potential white spaces that need to be removed by Emojis
     */
    private static final Pattern SPACE_REMOVAL = Pattern.compile("[\\s]");

    private static class Instance {
        public final static EmojiManager instance = new EmojiManager();
    }

    /**
     * Providers must be added before install, because install reads them. The field initialisers
     * below run before this body even though they are written after it, so the lists and map
     * already exist.
     */
    private EmojiManager() {
        initEmojiProvider();
        install();
    }
    /**
     * emojis receives every group of every provider, while emojiMap and the pattern cover only
     * CHAT-type groups.
     */
    private List<EmojiGroup> emojis = new ArrayList<>();
    private Map<String, Emoji> emojiMap = new LinkedHashMap<>();

    private List<EmojiProvider> providers = new ArrayList<>();
    /**
     * regex(String) convert to pattern object
     */
    private Pattern emojiPattern;
    private EmojiReplacer emojiReplacer = new ChatEmojiReplacerImpl();
    private RecentEmoji recentEmoji = null;

    /**
     * emojiVersion and emojiShowTimes come from setConfig; currentVersion and currenShowTimes hold
     * the values stored for the current friend.
     */
    private int emojiVersion;
    private int emojiShowTimes;
    private int currentVersion;
    private int currenShowTimes;


    public void setConfig(int emojiVersion, int emojiShowTimes) {
        this.emojiVersion = emojiVersion;
        // Adding one lets the count reach the configured value while the tip still shows: with a
        // configured 2, the tip shows while the count is 0, 1 or 2.
        this.emojiShowTimes = emojiShowTimes + 1;
        initEmojiVersion(emojiVersion, emojiShowTimes);
    }

    public boolean isShowEmojiTip() {

        // Before setConfig the limit is 0, so this returns false. A stored version newer than the
        // configured one also hides the tip.
        return currentVersion <= emojiVersion && currenShowTimes < emojiShowTimes;

    }

    public void onEmojiClick() {
        if (!isShowEmojiTip()) {
            return;
        }
        // The count rises only while the tip is showing. It is saved at once so it persists for
        // this friend.
        this.currenShowTimes += 1;
        saveEmojiVersion(currentVersion, currenShowTimes);
    }

    /**
     * Collects the emoji groups of all providers and builds the chat emoji pattern and lookup map.
     */
    private void install() {
        synchronized (this) {
            StringBuilder regex = new StringBuilder();
            for (EmojiProvider provider : providers) {
                List<EmojiGroup> groups = provider.getEmojis();
                for (EmojiGroup group : groups) {
                    emojis.add(group);
                    // Only CHAT groups feed the pattern and the map; objects in a group that are
                    // not Emoji are skipped.
                    if (group.getType()== Emoji.Type.CHAT){
                        for (Object object : group.getEmojis()) {
                            if (object instanceof Emoji) {
                                Emoji emoji = (Emoji) object;
                                // Each emoji string is escaped and joined with "|". Java tries
                                // alternatives left to right, so when one emoji's text starts
                                // another's, the one listed first wins. For example, strings A and
                                // B give "A|B".
                                regex.append(formatRegExp(emoji.getUnicode())).append("|");
                                emojiMap.put(emoji.getUnicode(), emoji);
                            }
                        }
                    }
                }
            }
            // The trailing "|" is removed. With no chat emojis the pattern stays null, and
            // findAllEmojis and isOnlyEmojis then return an empty list and false.
            if (regex.length() > 0) {
                String temp = regex.deleteCharAt(regex.length() - 1).toString();
                emojiPattern = Pattern.compile(temp);
                SDKLog.d(TAG, "emoji patter regex: "+temp);
            } else {
                SDKLog.d(TAG, "emoji patter regex is null.");
            }
        }
    }

    public boolean isEmojiEnable() {
        return false;
    }


    /**
     * release clears the old data first, so install does not add the groups and map entries twice.
     * The provider list is kept and read again.
     */
    public synchronized void reinstall() {
        release();
        install();
    }

    /**
     * init providers
     */
    private void initEmojiProvider() {
        try {
              providers.add(new ChatEmojiProvider());
        } catch (Exception e) {
            SDKLog.d(TAG, "initEmojiProvider err:", e);
        }
    }

    public List<EmojiGroup> getEmojis() {
        return this.emojis;
    }

    public RecentEmoji getRecentEmoji() {
        return null;
    }

    public boolean isSupportRecentEmoji() {
        return false;
    }

    public void replaceWithImages(Context context, SpannableStringBuilder body, float size,
                                  float lineHeight) {
        // Both overloads pass a shared ChatEmojiReplacerImpl as the fallback, and both need
        // emojiReplacer, which destroy sets to null.
        this.emojiReplacer.replaceWithImages(context, body, size, lineHeight, DEFAULT_REPLACER);
    }

    public void replaceWithImages(Context context, Spannable text, float size,
                                  float lineHeight) {
        this.emojiReplacer.replaceWithImages(context, text, size, lineHeight, DEFAULT_REPLACER);
    }

    private Pattern getEmojiPattern() {
        return this.emojiPattern;
    }

    /**
     * Returns one range per match, with start inclusive and end exclusive as given by Matcher. The
     * list is empty for null or empty text, or while no pattern exists.
     */
    public List<EmojiRange> findAllEmojis(CharSequence text) {
        List<EmojiRange> emojies = new ArrayList<>();
        Pattern pattern = getEmojiPattern();
        if (pattern == null) {
            return emojies;
        }
        if (TextUtils.isEmpty(text)) {
            return emojies;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            CharSequence subSequence = text.subSequence(matcher.start(), matcher.end());
            // Every alternative was built from a map key, so the matched text is looked up by
            // exact string; a match with no entry is dropped.
            Emoji emoji = findEmoji(subSequence);
            if (emoji != null) {
                EmojiRange range = new EmojiRange(matcher.start(), matcher.end(), emoji);
                emojies.add(range);
            }
        }
        return emojies;
    }

    private Emoji findEmoji(CharSequence text) {
        return this.emojiMap.get(text.toString());
    }

    /**
     * Releases the emoji data and the replacer.
     */
    public synchronized void destroy() {
        release();
        this.emojiReplacer = null;
    }

    /**
     * Providers and the tip counters are left untouched.
     */
    private synchronized void release() {
        this.emojis.clear();
        this.emojiMap.clear();
        this.emojiPattern = null;
    }

    /**
     * Loads the stored version and show count of the current friend and resets them when the
     * configured version is newer.
     */
    private void initEmojiVersion(int emojiVersion, int emojiShowTimes) {
        try {
            // Keys carry the friend id as a suffix, so each friend has its own stored version and
            // count. A failure to get the friend or the context is caught below and leaves the
            // counters as they were.
            String friendId = ChatApiManager.getInstance().getFriend().getCurrentFriend().getFriendId();
            SharedPreferences sP = ChatUIManager.get().getContext().getSharedPreferences(EMOJI_FILE, Context.MODE_PRIVATE);
            currentVersion = sP.getInt(EMOJI_VERSION + friendId, 0);
            currenShowTimes = sP.getInt(EMOJI_SHOW_TIME + friendId, 0);
            SDKLog.d(TAG, "currentVersion:" + currentVersion
                    + ", currenShowTimes:" + currenShowTimes
                    + ", emojiVersion:" + emojiVersion
                    + ", emojiShowTimes:" + emojiShowTimes);
            // A stored version at least as new keeps its count. Otherwise the configured version
            // replaces it and the count restarts: stored 1 with configured 2 gives version 2 and
            // count 0, which is saved.
            if (currentVersion >= emojiVersion) {
                return;
            }
            currentVersion = emojiVersion;
            currenShowTimes = 0;
            saveEmojiVersion(currentVersion, currenShowTimes);
        } catch (Exception e) {
            SDKLog.e(TAG, "initEmojiVersion err:", e);
        }
    }

    private void saveEmojiVersion(int currentVersion, int currenTime) {
        try {
            String friendId = ChatApiManager.getInstance().getFriend().getCurrentFriendId();
            Context context = ChatUIManager.get().getContext();
            SharedPreferences sP = context.getSharedPreferences(EMOJI_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sP.edit();
            editor.putInt(EMOJI_VERSION + friendId, currentVersion);
            editor.putInt(EMOJI_SHOW_TIME + friendId, currenTime);
            // apply updates the preferences in memory at once and writes them to disk in the
            // background.
            editor.apply();
        } catch (Exception e) {
            SDKLog.e(TAG, "saveEmojiVersion err:", e);
        }
    }

    /**
     * input emoji
     *
     * @param editText
     * @param emoji
     */
    public static void input(EditText editText, Emoji emoji) {
        if (emoji == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start appends the emoji at the end. Otherwise the selected range is
        // replaced: min and max handle a selection made backwards, and an empty selection becomes
        // an insert at the cursor.
        if (start < 0) {
            editText.append(emoji.getUnicode());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emoji.getUnicode(), 0, emoji.getUnicode().length());
        }
    }


    public static boolean isOnlyEmojis(CharSequence s) {
        if (!getInstance().isEmojiEnable() || TextUtils.isEmpty(s)) {
            return false;
        }
        // Whitespace is stripped so spaces between emojis do not count. startNormalChar then holds
        // the whole stripped length and normalCharCount the summed match lengths. Two two-char
        // emojis separated by a space give 4 and 4, so the result is true; adding a letter gives 5
        // against 4, so it is false.
        final String withoutSpaces = SPACE_REMOVAL.matcher(s).replaceAll(Matcher.quoteReplacement(""));
        Pattern pattern = getInstance().getEmojiPattern();
        if (pattern == null) {
            return false;
        }
        int startNormalChar = withoutSpaces.length();
        int normalCharCount = 0;
        Matcher matcher = pattern.matcher(withoutSpaces);
        while (matcher.find()) {
            normalCharCount += matcher.end() - matcher.start();
        }
        if (startNormalChar == normalCharCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Puts a backslash before regex metacharacters so the emoji text is matched literally.
     * Backslash is escaped first so the backslashes added afterwards are not doubled. Blank input
     * is returned as it is.
     */
    private static String formatRegExp(String regexCh) {
        if(isBlank(regexCh)) {
            return regexCh;
        }
        regexCh = regexCh.replace("\\", "\\\\")
                .replace("*", "\\*")
                .replace("+", "\\+")
                .replace("|", "\\|")
                .replace("{", "\\{")
                .replace("}", "\\}")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("^", "\\^")
                .replace("$", "\\$")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("?", "\\?")
                .replace(",", "\\,")
                .replace(".", "\\.")
                .replace("&", "\\&");
        return regexCh;
    }

    /**
     * Blank means null, zero length, or only whitespace characters.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        if(length == 0) {
            return true;
        }

        for(int i = 0; i < length; ++i) {
            if(!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

}
