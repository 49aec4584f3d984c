/*
 * Body for report_user_head_portrait: the reporter's ids from BaseUserInfo plus the id of the
 * reported user.
 */
package com.cyvalia.http.model;

import com.google.gson.annotations.SerializedName;

public class ReportUserInfo extends BaseUserInfo {

    /**
     * Serialized under the JSON key targetUserId rather than the Java field name.
     */
    @SerializedName("targetUserId")
    private String reportUserId;

    public ReportUserInfo(String ak, String userId, String reportUserId) {
        super(ak, userId);
        this.reportUserId = reportUserId;
    }

    public String getReportUserId() {
        return reportUserId;
    }

    public void setReportUserId(String reportUserId) {
        this.reportUserId = reportUserId;
    }
}
