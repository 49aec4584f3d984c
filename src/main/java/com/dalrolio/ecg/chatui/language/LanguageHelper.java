/*
 * Recognises the spellings of Simplified and Traditional Chinese codes the game may pass, by
 * region (CN or TW), by script (Hans or Hant) or in the CHS and CHT forms, ignoring case; null
 * matches neither.
 */
package com.dalrolio.ecg.chatui.language;

public class LanguageHelper {

    public static boolean isZhCN(String language) {
        return "zh-CN".equalsIgnoreCase(language)
                || "zh_CN".equalsIgnoreCase(language)
                || "zh-Hans".equalsIgnoreCase(language)
                || "zh-CHS".equalsIgnoreCase(language);
    }

    public static boolean isZhTW(String language) {
        return "zh-TW".equalsIgnoreCase(language)
                || "zh_TW".equalsIgnoreCase(language)
                || "zh-Hant".equalsIgnoreCase(language)
                || "zh-CHT".equalsIgnoreCase(language);
    }
}
