package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This attribute does not have revisions, only the one value.
 * 
 */
public class AudienceAttributeValue implements AttributeValue {

    private Set<String> audienceString; // the audience names
    /**
     * True when no audience is set; an unset value then matches every name in containsString and
     * matchesString.
     */
    private boolean notset = false;
    static final long serialVersionUID = 7772536914767440426L;

    /**
     * @param audiences
     */
    public AudienceAttributeValue(Set<String> audiences) {
        this.audienceString = audiences;
        // audiences must be non-null. An empty set counts as not set.
        notset = audiences.isEmpty();
    }

    public AudienceAttributeValue() {
        // Leaves the set null; the notset checks stop the match methods from reaching it.
        notset = true;
    }

    /**
     * Create an audience string from a delimited string
     * 
     * @param audienceStringInput
     */
    public AudienceAttributeValue(String audienceStringInput) {
        Set<String> audienceSet = new HashSet<>(); // set because we don't care about order
        if (audienceStringInput != null) {
            // Splits on commas only and keeps surrounding spaces. For example, "a, b" gives "a"
            // and " b"; empty tokens are skipped, so "a,,b" gives "a" and "b".
            StringTokenizer audienceToken = new StringTokenizer(audienceStringInput, ",");
            while (audienceToken.hasMoreElements()) {
                audienceSet.add(audienceToken.nextToken());
            }
        }
        this.audienceString = audienceSet;
        notset = audienceSet.isEmpty();
    }

    /**
     * @return the audiences joined with ", "
     */
    @Override
    public String getString() {
        if (notset) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        // Order follows the HashSet, so the joined text may differ from the input order.
        for (final Iterator<String> iterator = audienceString.iterator(); iterator.hasNext();) {
            final String audience = iterator.next();
            buf.append(audience);
            if (iterator.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    /** This is always manual */
    @Override
    public ValueChangeType getValueChangeType() {
        return ValueChangeType.MANUAL;
    }

    @Override
    public boolean containsString(String match) {
        // Any match containing "notset" asks whether the value is unset instead of searching
        // names.
        if (match != null && match.indexOf("notset") != -1) { //$NON-NLS-1$
            return notset;
        }
        // exact membership in the set, so a name never matches a longer name that contains it
        return notset || audienceString.contains(match);
    }

    @Override
    public boolean matchesString(String match) {
        // Here only the exact word "notset" asks for unset values, unlike the substring test in
        // containsString.
        if (match != null && match.equals("notset")) {
            return notset;
        }
        return notset || audienceString.contains(match);
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        // Tests the joined text, so an unset value is matched against "".
        return regex.matcher(getString()).find();
    }

    @Override
    public long sizeOf() {
        // A rough estimate of 2 per name, or 5 with no set. Three names give 6; an empty set gives
        // 0.
        return (audienceString == null) ? 5 : audienceString.size() * 2;
    }
}
