/*
 * Holds one source position (file name with a derived short name, line, start and end column) plus
 * an optional context, with each number wrapped by AttributeValueFactory. Getters turn missing
 * values into defaults so callers need not check for null. The three search methods test the file
 * name, line, context, start column and end column in that order and stop at the first match, and
 * sizeOf gives a rough memory estimate.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.Searchable;
import com.renriza.ui.model.xml.parsers.IContext;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.util.FileUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

public class SourceLocationStore implements AttributeValue {

    static final long serialVersionUID = -2415879105552869823L;

    private StringAttributeValue fileName;
    /**
     * The short file name for display in tables.
     */
    private StringAttributeValue shortFileName;
    private FloatAttributeValue lineNumber;
    private FloatAttributeValue colStart;
    private FloatAttributeValue colEnd;
    private IContext context;
    /**
     * Defaults to true; only setKnownPath changes it.
     */
    private boolean knownPath = true;

    public String getFileName() {
        return fileName == null ? "" : fileName.getString();
    }

    public int getLineNumber() {
        return this.lineNumber == null ? 0 : this.lineNumber.toInt();
    }

    public int getColStart() {
        return this.colStart == null ? 0 : this.colStart.toInt();
    }

    /**
     * An unset end column reads as -1, unlike the start column and line, which read as 0.
     */
    public int getColEnd() {
        return this.colEnd == null ? -1 : this.colEnd.toInt();
    }

    public IContext getContext() {
        return this.context;
    }

    /**
     * Sets both names together, deriving the short one with FileUtil.getShortFileName so the two
     * stay consistent; the given type is used for both wrappers.
     */
    public void setFileName(String fileName, AttributeValueFactory.AttributeValueType type) {
        this.fileName = AttributeValueFactory.getStringAttributeValue(fileName, type);
        this.shortFileName = AttributeValueFactory.getStringAttributeValue(FileUtil.getShortFileName(fileName), type);
    }

    /**
     * Line and columns are always wrapped with PERSIST_DURING_PARSING, whatever type was used for
     * the file name.
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = AttributeValueFactory.getAttributeValue(lineNumber, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
    }

    public void setColStart(int colStart) {
        this.colStart = AttributeValueFactory.getAttributeValue(colStart, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
    }

    public void setColEnd(int colEnd) {
        this.colEnd = AttributeValueFactory.getAttributeValue(colEnd, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
    }

    public void setContext(IContext context) {
        this.context = context;
    }

    public String getShortFileName() {
        return this.shortFileName == null ? "" : this.shortFileName.getString();
    }

    /**
     * Returns the same text as getFileName, which is what this value shows when it is treated as a
     * generic attribute value.
     */
    @Override
    public String getString() {
        return fileName == null ? "" : fileName.getString();
    }

    @Override
    public ValueChangeType getValueChangeType() {
        return ValueChangeType.SYSTEM;
    }

    /**
     * Short-circuit OR: the first field that contains the text ends the check, and the helper
     * counts null fields as no match.
     */
    @Override
    public boolean containsString(String match) {
        return containsString(fileName, match) || containsString(lineNumber, match)
                || containsString(context, match) || containsString(colStart, match) || containsString(colEnd, match);
    }

    private boolean containsString(Searchable val, String match) {
        return val != null && val.containsString(match);
    }

    private boolean matchesString(Searchable val, String match) {
        return val != null && val.matchesString(match);
    }

    @Override
    public boolean matchesString(String match) {
        return matchesString(fileName, match) || matchesString(lineNumber, match)
                || matchesString(context, match) || matchesString(colStart, match) || matchesString(colEnd, match);
    }

    @Override
    public boolean matchesPattern(Pattern match) {
        return matchesPattern(fileName, match) || matchesPattern(lineNumber, match)
                || matchesPattern(context, match) || matchesPattern(colStart, match) || matchesPattern(colEnd, match);
    }

    private boolean matchesPattern(Searchable val, Pattern regex) {
        return val != null && val.matchesPattern(regex);
    }

    public void setKnownPath(boolean knownPath) {
        this.knownPath = knownPath;
    }

    public boolean isKnownPath() {
        return knownPath;
    }

    /**
     * Gives the reference index only when the context is a ContextReference; a null or any other
     * context yields -1.
     */
    public int getContextId() {
        return context instanceof ContextReference ? ((ContextReference) context).getRefIndex() : -1;
    }

    /**
     * Both hooks only call the default mechanism, so fields are written and read as ordinary
     * serialization does.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Rough byte estimate: 4, plus 2 per character of each name (4 if null), plus 12, plus the
     * context's own size or 132 if it cannot report one. For example, names of 10 and 6 characters
     * with no sized context give 4 + 12 + 20 + 12 + 132 = 180.
     */
    @Override
    public long sizeOf() {
        return 4 //object overhead
                + (shortFileName == null ? 4 : shortFileName.getString().length() * 2)
                + (fileName == null ? 4 : fileName.getString().length() * 2)
                + 12
                + (context instanceof HasSize ? ((HasSize) context).sizeOf() : 132L);
    }
}
