/*
 * Base for entries in a threaded value, recording who made an entry and when. Entries order by
 * timestamp, then user name, and that order is what sorts a ThreadedValue's set. Two entries with
 * the same timestamp and user compare as equal, so a sorted set holds only one of them. Each entry
 * also reports an approximate memory size.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.util.SystemUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.lang.builder.CompareToBuilder;

public abstract class ThreadedSubValue implements Displayable, Serializable, Comparable<ThreadedSubValue>, HasSize {
    private static final long serialVersionUID = -4498858826237816267L;
    protected String username;
    protected Date timestamp;
    
    public ThreadedSubValue(String username, Date timestamp) {
        this.username = username;
        this.timestamp = timestamp;
    }
    
    public String getUserName() {
        return username;
    }
    
    public Date getTimestamp() {
        return timestamp;
    }
    
    public String getFormattedTimestamp() {
        return formatHelper(timestamp);
    }
    
    public void setUserName(String u) {
        username = u;
    }
    
    public void setTimestamp(Date d) {
        timestamp = d;
    }
    
    private String formatHelper(Date date) {
        if (date == null) {
            return null;
        }
        // Formats with a long date style and a short time style in the locale from SystemUtil; a
        // null date yields null.
        return DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.SHORT, SystemUtil.getFortifyLocale()).format(
                date);
    }
    
    public int compareTo(ThreadedSubValue val) {
        // CompareToBuilder puts a null timestamp or user name before any non-null one.
        return new CompareToBuilder().append(timestamp, val.timestamp)
                .append(username, val.username).toComparison();
    }
    
    public long sizeOf() {
     // 4 + 64 for the date + 2 bytes per username character
        return 4 + (timestamp != null ? 64 : 4) + ((username != null) ? username.length() * 2: 4);
    }
}
