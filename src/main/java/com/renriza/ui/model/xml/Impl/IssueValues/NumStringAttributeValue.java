/*
 * Holds an attribute value that pairs an integer with a display string. Searches run against the
 * string, while merge ordering, equality and hashing use only the integer. A merge keeps the value
 * with the larger integer and returns the argument on a tie; merging with any other attribute
 * value type throws. Constructors without an explicit lookup index reuse the integer as that index
 * and leave the value visible, and those without a change type default it to MANUAL. The string
 * and change type can change after construction, but the integer cannot.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.ModifiableChangeType;

import java.util.regex.Pattern;

/**
 * An attribute value whose comparison and merge ordering are based on an
 * integer value, not on its string value. The string value is used for
 * display and searching.
 */
public class NumStringAttributeValue implements AttributeValue, Displayable, ModifiableChangeType {
    protected String stringValue;
    protected ValueChangeType valueChangeType;
    private boolean hidden = false;
    private String description = null;
    /**
     * Final, because equals, hashCode and merge ordering all rest on it, so a value's place in
     * hash sets and merges cannot shift after construction.
     */
    private final int numValue;
    
    // unique id (not necessarily order id) for values
    private int realLookupIndex;
    static final long serialVersionUID = -8284853241419374285L;
    
    public NumStringAttributeValue(int num, String s) {
        // The number doubles as the lookup index here, e.g. (3, "Medium") gets lookup index 3 and
        // is not hidden.
        this(num, s, num, false, null);
    }
    
    public NumStringAttributeValue(int num, String s, ValueChangeType valueChangeType) {
        this(num, s, num, false, null, valueChangeType);
    }
    
    public NumStringAttributeValue(int num, String s, String description) {
        this(num, s, num, false, description);
    }
    
    public NumStringAttributeValue(int num, String s, String description, ValueChangeType valueChangeType) {
        this(num, s, num, false, description, valueChangeType);
    }
    
    public NumStringAttributeValue(int num, String s, int realLookupIndex,
            boolean hidden, String description) {
        stringValue = s;
        numValue = num;
        this.realLookupIndex = realLookupIndex;
        this.hidden = hidden;
        this.description = description;
        this.valueChangeType = ValueChangeType.MANUAL;
    }
    
    public NumStringAttributeValue(int num, String s, int realLookupIndex,
            boolean hidden, String description, ValueChangeType valueChangeType) {
        stringValue = s;
        numValue = num;
        this.realLookupIndex = realLookupIndex;
        this.hidden = hidden;
        this.description = description;
        this.valueChangeType = valueChangeType;
    }
    
    public boolean containsString(String search) {
        // Only the stored string is lowercased and the search term is used as given, so "High" is
        // found by "hig" but not by "HIG".
        return stringValue != null && stringValue.toLowerCase().indexOf(search) != -1;
    }
    
    public boolean matchesString(String match) {
        return stringValue != null && stringValue.equalsIgnoreCase(match);
    }
    
    public boolean matchesPattern(Pattern regex) {
        return stringValue != null && regex.matcher(stringValue).find();
    }
    
    public AttributeValue mergeValues(AttributeValue attributeValue)
            throws FortifyException {
        if (attributeValue instanceof NumStringAttributeValue) {
            // Only a strictly larger integer keeps this value: 5 against 3 returns this, while 3
            // against 3 or 3 against 5 returns the argument.
            if (compareTo(attributeValue) > 0)
                return this;
            else
                return attributeValue;
        } else if (attributeValue == null) {
            // A null partner leaves this value as the merge result.
            return this;
        }
        throw new FortifyException(new Message(4,
                "Incompatible merge"));
    }
    
    public int toInt() {
        return numValue;
    }
    
    public int getRealLookupIndex() {
        return realLookupIndex;
    }
    
    public boolean isHidden() {
        return hidden;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getStringValue() {
        return stringValue;
    }
    
    private int compareTo(AttributeValue av) {
        if (av instanceof NumStringAttributeValue) {
            // Positive when this integer is larger, e.g. 5 and 3 give 2, which mergeValues reads
            // as "keep this".
            return numValue - ((NumStringAttributeValue)av).toInt();
        } else {
            // Any other type orders before this value; mergeValues only calls this method after
            // its own instanceof check.
            return 1;
        }
    }
    
    public String getString() {
        return stringValue;
    }
    
    public ValueChangeType getValueChangeType() {
        return valueChangeType;
    }
    
    public void setString(String value) {
        this.stringValue = value;
    }
    
    public int getNumValue() {
        return numValue;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        NumStringAttributeValue that = (NumStringAttributeValue)o;
        // String, description, lookup index and hidden flag are ignored, so (2, "Low") and (2,
        // "Minor") are equal; hashCode likewise uses only the number, which keeps the two methods
        // consistent.
        if (numValue != that.numValue)
            return false;
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        // Works out to 527 + numValue, e.g. 4 hashes to 531.
        result = 31 * result + numValue;
        return result;
    }
    
    @Override
    public Object accept(ModelObjectVisitor translator) {
        return translator.visit(this);
    }
    
    // Approximate memory footprint of this value
    public long sizeOf() {
        // Eight bytes base plus two per character of string and description, or four for each that
        // is null; e.g. "High" with no description gives 8 + 8 + 4 = 20.
        return 8 + (stringValue == null ? 4 : stringValue.length() * 2) + 
                (description == null ? 4 : description.length() * 2);
    }
    
    @Override
    public void setValueChangeType(ValueChangeType valueChangeType) {
        this.valueChangeType = valueChangeType;
    }
    
}
