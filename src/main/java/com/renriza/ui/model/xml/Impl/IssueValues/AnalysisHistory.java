/*
 * Holds the ordered list of analysis history entries for one issue attribute. The constructor
 * seeds the list with a single entry, and addEntry appends later ones, so the newest entry sits at
 * the end. The value takes no part in text search: getString returns an empty string and the three
 * match methods return false. Rendering uses the visitor's double dispatch, and sizeOf adds up the
 * entries' own estimates.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/* AnalysisHistory - Holds analysis history entries; a new entry is added on each change. */
@SuppressWarnings(value = { "PMD.SingularField", "PMD.ImmutableField" })
public class AnalysisHistory implements AttributeValue, Displayable {
    // getEntries returns this list directly, so anything a caller adds or removes through that
    // reference changes the history itself.
    private List<AnalysisHistoryEntry> historyEntries = new ArrayList<AnalysisHistoryEntry>();
    private static final long serialVersionUID = 1L;

    public AnalysisHistory(AnalysisHistoryEntry analysisHistoryEntry) {
        this.historyEntries.add(analysisHistoryEntry);
    }

    @Override
    public String getString() {
        return "";
    }

    @Override
    public ValueChangeType getValueChangeType() {
        // Counted as a change made by the system, unlike the manually edited attachment and
        // comment values.
        return ValueChangeType.SYSTEM;
    }

    @Override
    public boolean containsString(String match) {
        return false;
    }

    @Override
    public boolean matchesString(String match) {
        return false;
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        return false;
    }
    
    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    public List<AnalysisHistoryEntry> getEntries() {
        // This is the live list, not a copy.
        return this.historyEntries;
    }

    public AnalysisHistoryEntry getLastEntry() {
        // The constructor guarantees one entry, but a caller that empties the list through
        // getEntries makes this throw IndexOutOfBoundsException (index -1).
        return this.historyEntries.get(this.historyEntries.size() - 1);
    }

    public void addEntry(AnalysisHistoryEntry analysisHistoryEntry) {
        this.historyEntries.add(analysisHistoryEntry);
    }

    /**
     * Serialize using the default mechanism.
     *
     * @param out
     *            the out
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default serialization writes historyEntries, so every entry it holds must be
        // serializable for writing to succeed.
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /*
     * Determine an approximate size for this object in memory
     */
    @Override
    public long sizeOf() {

        /* be sure to return at least 1 */
        long size = 4;

        // The estimate starts at 4 and adds each non-null entry's estimate; for example, entries
        // sized 10 and 20 give 34, and an empty list gives 4.
        if (this.historyEntries != null) {
            for (AnalysisHistoryEntry next : this.historyEntries) {
                if (next != null) {
                    size += next.sizeOf();
                }
            }
        }
        return size;
    }
}
