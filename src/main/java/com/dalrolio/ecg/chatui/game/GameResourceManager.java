/*
 * Holds a lazily created singleton that gathers game resource emoji groups from providers and
 * indexes them for matching. The constructor registers a GameResourceProvider, since
 * isGameResEnable always returns true, and then calls install. install builds one regex
 * alternating the escaped unicode texts of every GAME_RESOURCE emoji, plus a map from text to
 * Emoji. findAllGameResource scans text with that regex and maps each match back through the map.
 * Image replacement is delegated to GameResourceReplacerImpl. release, reinstall and destroy reset
 * the shared state under the instance lock.
 */
package com.dalrolio.ecg.chatui.game;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.emoji.EmojiProvider;
import com.dalrolio.ecg.chatui.emoji.EmojiReplacer;
import com.dalrolio.ecg.chatui.emoji.impl.ChatEmojiReplacerImpl;
import com.dalrolio.ecg.chatui.emoji.model.Emoji;
import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;
import com.dalrolio.ecg.chatui.emoji.model.EmojiRange;
import com.dalrolio.ecg.chatui.game.impl.GameResourceProvider;
import com.dalrolio.ecg.chatui.game.impl.GameResourceReplacerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游戏资源 <br/>
 *
 */
public class GameResourceManager {

	private static final String TAG = "GameResourceManager";

	private static final ChatEmojiReplacerImpl DEFAULT_REPLACER = new ChatEmojiReplacerImpl();

	private List<EmojiGroup> gameResources;

	/**
	 * Entries are keyed by unicode text. A duplicate text overwrites the earlier Emoji, while the
	 * regex still holds both alternatives.
	 */
	private Map<String, Emoji> gameResourcesMap;

	private List<EmojiProvider> providers;

	private EmojiReplacer gameResourceReplacer;

	/**
	 * This stays null when no GAME_RESOURCE emoji were installed, and becomes null again after
	 * release.
	 */
	private Pattern gameResourcePattern;

	private static final Pattern SPACE_REMOVAL = Pattern.compile("[\\s]");

	/**
	 * The holder class is initialized only when getInstance first runs. JVM class initialization
	 * makes the creation happen once, even across threads.
	 */
	private static class Instance {
		public static final GameResourceManager instance = new GameResourceManager();
	}

	public static GameResourceManager getInstance() {
		return Instance.instance;
	}

	/**
	 * Providers must be registered before install, because install only reads the providers list.
	 */
	private GameResourceManager() {
		gameResources = new ArrayList<EmojiGroup>();
		gameResourcesMap = new LinkedHashMap<String, Emoji>();
		providers = new ArrayList<EmojiProvider>();
		gameResourceReplacer = new GameResourceReplacerImpl();
		initGameResourceProvider();
		install();
	}

	private void install() {
		synchronized (this) {
			StringBuilder regexp = new StringBuilder();
			for (EmojiProvider emojiProvider : providers) {
				for (EmojiGroup emojiGroup : emojiProvider.getEmojis()) {
					gameResources.add(emojiGroup);
					// Every group goes into gameResources, but only GAME_RESOURCE groups feed the
					// regex and the map.
					if (emojiGroup.getType() == Emoji.Type.GAME_RESOURCE) {
						for (Object obj : emojiGroup.getEmojis()) {
							if (obj instanceof Emoji) {
								Emoji emoji = (Emoji) obj;
								// For example, texts "a.b" and "x" build "a\.b|x|", and the
								// trailing bar is removed below.
								regexp.append(formatRegExp(emoji.getUnicode()));
								regexp.append("|");
								gameResourcesMap.put(emoji.getUnicode(), emoji);
							}
						}
					}
				}
			}
			// An empty builder means no resources were found. The pattern stays null, and
			// findAllGameResource then returns an empty list.
			if (regexp.length() > 0) {
				regexp.deleteCharAt(regexp.length() - 1);
				String regexpStr = regexp.toString();
				gameResourcePattern = Pattern.compile(regexpStr);
				SDKLog.d(TAG, "game resource patter regex: "+regexpStr);
			}else {
				SDKLog.d(TAG, "game resource patter regex is null.");
			}

		}		
	}

	/**
	 * release does not clear providers, so install re-reads the same providers and rebuilds all
	 * state from them.
	 */
	public synchronized void reinstall() {
		release();
		install();		
	}

	private void initGameResourceProvider() {
		try {
			// A failure here is only logged, which leaves providers empty and the pattern null.
			boolean isGameResourceEnable = isGameResEnable();
			if (isGameResourceEnable) {
				providers.add(new GameResourceProvider());
			}
		} catch (Exception e) {
			SDKLog.d(TAG, "initGameResourceProvider err:", e);
		}
	}

	/**
	 * This returns the live internal list, which release clears in place.
	 */
	public List<EmojiGroup> getGameResources() {
		return gameResources;
	}

	/**
	 * 替换文本中的表情
	 * 
	 */
	public void replaceWithImages(Context context, SpannableStringBuilder text, float emoSize, float textSize) {
		gameResourceReplacer.replaceWithImages(context, text, emoSize, textSize, DEFAULT_REPLACER);
	}

	/**
	 * 替换文本中的表情
	 * 
	 */
	public void replaceWithImages(Context context, Spannable text, float emoSize, float textSize) {
		gameResourceReplacer.replaceWithImages(context, text, emoSize, textSize, DEFAULT_REPLACER);
	}

	Pattern getEmojiPattern() {
		return gameResourcePattern;
	}

	public List<EmojiRange> findAllGameResource(CharSequence text) {
		List<EmojiRange> list = new ArrayList<EmojiRange>();
		if (gameResourcePattern == null || TextUtils.isEmpty(text)) {
			return list;
		}
		Matcher matcher = gameResourcePattern.matcher(text);
		Emoji emoji;
		// Java alternation takes the first alternative that matches at a position, not the
		// longest. With "ab|abc", the text "abc" yields "ab".
		while (matcher.find()) {
			// Since every alternative is an escaped literal, the matched text equals a map key.
			// The null check skips any match without an entry.
			emoji = findEmoji(text.subSequence(matcher.start(), matcher.end()));
			if (emoji != null) {
				list.add(new EmojiRange(matcher.start(), matcher.end(), emoji));
			}
		}
		return list;
	}

	private Emoji findEmoji(CharSequence text) {
		return gameResourcesMap.get(text.toString());
	}

	public synchronized void destroy() {
		release();
		gameResourceReplacer = null;
	}

	private synchronized void release() {
		gameResources.clear();
		gameResourcesMap.clear();
		gameResourcePattern = null;
	}


	/**
	 * 插入表情
	 */
	public static void input(EditText input, Emoji emoji) {
		if (emoji != null) {
			// A negative start means there is no cursor, so the text is appended. Otherwise min
			// and max cover a backward selection, so start 5 and end 2 replace chars 2 to 5.
			int start = input.getSelectionStart();
			int end = input.getSelectionEnd();
			if (start < 0) {
				input.append(emoji.getUnicode());
			} else {
				input.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getUnicode(), 0, emoji.getUnicode().length());
			}
		}
	}

	// Escapes regex metacharacters so the text is matched literally
	private static String formatRegExp(String regex) {
		if (isBlank(regex))
			return regex;
		// The backslash is escaped first, so backslashes added by the later replacements are not
		// doubled. Blank input is returned unchanged.
		return regex.replace("\\", "\\\\").replace("*", "\\*").replace("+", "\\+").replace("|", "\\|").replace("{", "\\{").replace("}", "\\}")
				.replace("(", "\\(").replace(")", "\\)").replace("^", "\\^").replace("$", "\\$").replace("[", "\\[").replace("]", "\\]").replace("?", "\\?")
				.replace(",", "\\,").replace(".", "\\.").replace("&", "\\&");
	}

	/**
	 * This returns true for null, for an empty string, or for a string made only of whitespace.
	 */
	private static boolean isBlank(String string) {
		if (string == null || string.length() == 0)
			return true;
		int l = string.length();
		for (int i = 0; i < l; i++) {
			if (!Character.isWhitespace(string.charAt(i)))
				return false;
		}
		return true;
	}
	public boolean isGameResEnable() {
		return true;
	}

}
