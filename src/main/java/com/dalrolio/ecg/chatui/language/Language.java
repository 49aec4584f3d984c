/*
 * Maps the game's language codes onto the chat's set of languages, and a language onto a Java
 * Locale. from(String) checks the two Chinese variants through LanguageHelper before matching the
 * code or its base part; since no constant's value is plain "zh", a Chinese code in neither
 * variant falls back to EN.
 */
package com.dalrolio.ecg.chatui.language;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The chat's languages. value() names the language tables (ECK_<value>.ini).
 */
public enum Language {
    EN("en"),
    ZH_CN("zh_CN"),
    ZH_TW("zh_TW"),
    DE("de"),
    FR("fr"),
    ES("es"),
    PT("pt"),
    IT("it"),
    NL("nl"),
    PL("pl"),
    RU("ru"),
    TR("tr"),
    AR("ar"),
    JA("ja"),
    KO("ko"),
    TH("th"),
    VI("vi"),
    ID("id");

    private final String value;

    Language(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * The game's language code ("en", "pt_BR", "zh-Hans"...); an unknown or empty code gives EN.
     */
    public static Language from(String language) {
        if (TextUtils.isEmpty(language)) {
            return EN;
        }
        if (LanguageHelper.isZhCN(language)) {
            return ZH_CN;
        }
        if (LanguageHelper.isZhTW(language)) {
            return ZH_TW;
        }
        // The part before the first '-' or '_' is the base code, so both "pt_BR" and "pt-BR" give
        // "pt" and match PT.
        String code = language.split("[-_]")[0];
        for (Language item : values()) {
            // Matching ignores case, so "EN" and "en" both give EN.
            if (item.value.equalsIgnoreCase(language) || item.value.equalsIgnoreCase(code)) {
                return item;
            }
        }
        return EN;
    }

    /**
     * The default locale before a language is set.
     */
    public static Locale from(Language language) {
        if (language == null) {
            return Locale.getDefault();
        }
        // The Chinese variants use the JDK constants, which carry the country CN or TW.
        if (language == ZH_CN) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (language == ZH_TW) {
            return Locale.TRADITIONAL_CHINESE;
        }
        // Every other language gets a Locale of its bare value, with no country.
        return new Locale(language.value);
    }
}
