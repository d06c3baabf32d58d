package com.renriza.ui.model.correlation;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.FileUtil;

import java.util.Comparator;
import java.util.List;

/**
 * Compares Issues on a series of IssueAttributes. When an IssueAttribute for two {@link Issue}s
 * is different the comparator returns before comparing the next IssueAttribute for the Issues.
 * Missing values are ordered last.
 * 
 */
public class SequentialAttributeComparator implements Comparator<Issue> {
    /**
     * Order matters: the first attribute on which two issues differ decides the result, and later
     * attributes are not read.
     */
    private List<IssueAttribute> attributes;

    /**
     * False by default, so file attributes compare on their full strings until
     * setUsingShortNames(true) is called.
     */
    private boolean isUsingShort;

    public SequentialAttributeComparator(List<IssueAttribute> attributes) {
        this.attributes = attributes;
    }

    public int compare(Issue i, Issue j) {
        int ret;

        for (IssueAttribute a : attributes) {
            if ((ret = compareAV(i.getAttribute(a), j.getAttribute(a), a)) != 0) {
                return ret;
            }
        }

        return 0;
    }

    private int compareAV(AttributeValue i, AttributeValue j, IssueAttribute issueAttribute) {
        // The same reference, including both null, counts as equal; otherwise a null value sorts
        // after any non-null one.
        if (i == j) {
            return 0;
        } else if (i == null) {
            return 1;
        } else if (j == null) {
            return -1;
        }

        // Only when both values are floats are they compared numerically; mixed or non-float
        // values fall through to string order, where "10" sorts before "9".
        if (i instanceof FloatAttributeValue) {
            FloatAttributeValue f = (FloatAttributeValue) i;
            if (j instanceof FloatAttributeValue) {
                FloatAttributeValue q = (FloatAttributeValue) j;
                return Float.compare(f.toFloat(), q.toFloat());
            }
        }
        // Short names apply only to FILE_NAME and SOURCE_FILE, and only when the flag is set.
        if (issueAttribute.equals(ImmutableAttributes.FILE_NAME)|| issueAttribute.equals(ImmutableAttributes.SOURCE_FILE)) {
            if (isUsingShort) {
            	return FileUtil.getShortFileName(i.getString()).compareTo(FileUtil.getShortFileName(j.getString()));
            }
        }
        return i.getString().compareTo(j.getString());
    }

    /**
     * Sets whether this comparator should use short file names for comparison if attributes represents a
     * file and file name attribute.
     * 
     * @param usingShortNames
     */
    public void setUsingShortNames(boolean usingShortNames) {
        isUsingShort = usingShortNames;
    }
}
