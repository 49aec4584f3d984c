/*
 * Read-only holder for dynamic UI config: a download URL, integer version and MD5 string for the
 * skin package, and the same three for the language package. Nothing in the class assigns the
 * fields, so an unfilled instance reports null strings and version 0.
 */
package com.cyvalia.config.model;

/**
 * 动态UI配置（v2ui 的 data）：皮肤包和语言包的地址、版本、md5
 */
public class UIConfig {

    private String uiUrl;
    private int uiVersion;
    private String uiMd5;
    private String dialogUrl;
    private int dialogVersion;
    private String dialogMd5;

    public String getUiUrl() {
        return uiUrl;
    }

    public int getUiVersion() {
        return uiVersion;
    }

    public String getUiMd5() {
        return uiMd5;
    }

    public String getDialogUrl() {
        return dialogUrl;
    }

    public int getDialogVersion() {
        return dialogVersion;
    }

    public String getDialogMd5() {
        return dialogMd5;
    }

    @Override
    public String toString() {
        // Lists all six fields, quoting the strings.
        return "UIConfig{" +
                "uiUrl='" + uiUrl + '\'' +
                ", uiVersion=" + uiVersion +
                ", uiMd5='" + uiMd5 + '\'' +
                ", dialogUrl='" + dialogUrl + '\'' +
                ", dialogVersion=" + dialogVersion +
                ", dialogMd5='" + dialogMd5 + '\'' +
                '}';
    }
}
