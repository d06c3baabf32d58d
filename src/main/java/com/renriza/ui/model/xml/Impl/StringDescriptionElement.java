package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a literal string element of a description.
 *
 */
class StringDescriptionElement implements Stringable, Serializable {

    private String value;
    /**
     * Read once when the class loads, so changing the property later has no effect on new
     * elements.
     */
    private static boolean disableEscape = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_DESCRIPTION_ESCAPING);
    private static final long serialVersionUID = 1L;
    /**
     * Matches only text that is entirely a line feed followed by spaces. "\n   " matches, but "\n
     * x" and " \n" do not.
     */
    private static final Pattern emptyLine = Pattern.compile("^\n *$");

    public StringDescriptionElement(String temp) {
        // Trimming runs before unescaping. temp must not be null, or the matcher throws.
        temp = trimLinefeedAndSpaces(temp);
        if (disableEscape) {
            value = temp;
        } else {
            value = escapeXML(temp);
        }
    }
    /**
     * Replaces text that is only a line feed followed by spaces with an empty string.
     * @param temp text to process
     * @return processed text
     */
    private String trimLinefeedAndSpaces(String temp) {
        Matcher matcher = emptyLine.matcher(temp);
        if (matcher.matches()) {
            temp = "";
        }
        return temp;
    }

    /**
     * Turns entity references back into characters. &amp; is handled last so that "&amp;lt;"
     * becomes "&lt;", not "<".
     */
    private static String escapeXML(String temp) {

        temp = StringUtil.replaceAll(temp, "&quot;", "\"");
        temp = StringUtil.replaceAll(temp, "&lt;", "<");
        temp = StringUtil.replaceAll(temp, "&gt;", ">");
        temp = StringUtil.replaceAll(temp, "&amp;", "&");
        return temp;
    }

    @Override
    public String getString(Issue issue, ReplacementStore store, boolean throwOnFail) {
        return value;
    }

    @Override
    public long sizeOf() {
        return value == null ? 4L : value.length() * 2;
    }

}
