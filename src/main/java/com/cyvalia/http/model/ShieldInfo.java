/*
 * Deprecated body for shield_user and unshield_user, naming the target user next to the
 * BaseUserInfo ids.
 */
package com.cyvalia.http.model;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ShieldInfo extends BaseUserInfo {

    /**
     * Sent as targetUserId, the same JSON key ReportUserInfo uses for its target.
     */
    @SerializedName("targetUserId")
    private String shieldUserId;

    public ShieldInfo(String ak, String userId, String shieldUserId) {
        super(ak, userId);
        this.shieldUserId = shieldUserId;
    }

    public String getShieldUserId() {
        return shieldUserId;
    }

    public void setShieldUserId(String shieldUserId) {
        this.shieldUserId = shieldUserId;
    }
}
