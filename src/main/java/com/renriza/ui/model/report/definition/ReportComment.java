/*
 * Holds a comment text and the user line shown with it, both set once by the constructor and never
 * changed.
 */
package com.renriza.ui.model.report.definition;

public class ReportComment {

    private String userInfo;
    private String comment;

    public ReportComment(String userInfo, String comment) {
        this.userInfo = userInfo;
        this.comment = comment;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getComment() {
        return comment;
    }
}
