package com.renriza.pub.issueparsing;

import java.util.List;

/**
 * A request observed at run time, with the string that triggered the issue and the ids of the
 * requests that reached its sinks.
 */
public class RuntimeRequest extends Request {

    private String triggerString;
    private List<String> requestIdList;

    public String getTriggerString() {
        return triggerString;
    }

    public void setTriggerString(String triggerString) {
        this.triggerString = triggerString;
    }

    public List<String> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<String> requestIdList) {
        this.requestIdList = requestIdList;
    }
}
