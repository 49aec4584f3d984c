package com.dalrolio.ecg.chatui.resource;

/**
 * A resource zip the server offers: its local name, the user it belongs to (none for shared
 * ones), where to fetch it, its version and md5.
 */
public class DynamicResourceVersion {
    private final String name;
    private final String userId;
    private final String url;
    private final int version;
    private final String md5;

    public DynamicResourceVersion(String name, String url, int version, String md5) {
        this(name, null, url, version, md5);
    }

    public DynamicResourceVersion(String name, String userId, String url, int version, String md5) {
        this.name = name;
        this.userId = userId;
        this.url = url;
        this.version = version;
        this.md5 = md5;
    }

    /**
     * The local name: the user id followed by the name.
     */
    public String getPath() {
        return userId == null ? name : userId + name;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }
}
