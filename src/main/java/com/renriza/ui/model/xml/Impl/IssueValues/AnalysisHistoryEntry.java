/*
 * Holds a date and a status in final fields and serves them to issue searches and display. Every
 * string test goes through getString, so searches see only the status text and never the date.
 * Equality and hashing cover both fields, and accept lets visitors treat the entry as its own
 * value type.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * One entry of an issue's analysis history: the scan date and what that scan did to the issue
 * (new, updated, removed, reintroduced). It is also the diff status value of the issue, so its
 * string form is the status text.
 */
public class AnalysisHistoryEntry implements AttributeValue, Displayable {
    private static final long serialVersionUID = 1L;

    private final Date date;
    private final UpdateStatus status;

    public AnalysisHistoryEntry(Date date, UpdateStatus status) {
        this.date = date;
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public UpdateStatus getStatus() {
        return status;
    }

    /**
     * The status text, or an empty string when no status is set. A removed issue reads as the
     * issue removed message, the text that searches for existing issues exclude
     * ("[issue age]:!issue removed").
     */
    @Override
    public String getString() {
        // REMOVED is tested first, so it shows the shared removed message instead of its own
        // status text; a null status falls through to the empty string below.
        if (status == UpdateStatus.REMOVED)
            return ModelMessages.getISSUE_REMOVED();
        return status == null ? "" : status.getStatus();
    }

    @Override
    public ValueChangeType getValueChangeType() {
        return ValueChangeType.SYSTEM;
    }

    /**
     * Matches against the status text only, ignoring case. The search term is lowercased too.
     */
    @Override
    public boolean containsString(String match) {
        // A null term never matches, not even the empty text of a null status.
        return match != null && getString().toLowerCase().contains(match.toLowerCase());
    }

    @Override
    public boolean matchesString(String match) {
        // Exact match ignoring case; equalsIgnoreCase returns false for a null argument.
        return getString().equalsIgnoreCase(match);
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        // find accepts a match anywhere in the text, so the pattern need not cover the whole
        // status.
        return regex.matcher(getString()).find();
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Entries with the same date and status are equal, so the factory can share one instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnalysisHistoryEntry)) return false;
        AnalysisHistoryEntry that = (AnalysisHistoryEntry) o;
        // Date.equals compares milliseconds, so two entries for the same instant are equal even
        // when built from different Date objects.
        return java.util.Objects.equals(date, that.date) && java.util.Objects.equals(status, that.status);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal entries hash alike.
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    /**
     * Both fields are written by default serialization, with nothing added.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * 4 bytes base, 16 for the date and 4 for the status reference.
     */
    @Override
    public long sizeOf() {
        // A missing date counts 4 instead of 16: 24 bytes with a date, 12 without.
        return 4 + (date == null ? 4 : 16) + 4;
    }
}
