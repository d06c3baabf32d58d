/*
 * Wraps a single string, which may be null, as an attribute value. It supports case-insensitive
 * substring and exact search as well as regex search, and equality and hashing rest on the string
 * alone. The change type defaults to MANUAL and plays no part in equality. Serialization writes
 * and reads the default field layout.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

public class StringAttributeValue implements AttributeValue
{
    private String value;
    static final long serialVersionUID = 6752369936527350993L;
    private ValueChangeType valueChangeType;
    
    public StringAttributeValue(String value) {
        this.value = value;
        this.valueChangeType = ValueChangeType.MANUAL;
    }
    
    public StringAttributeValue(String value, ValueChangeType valueChangeType) {
        this.value = value;
        this.valueChangeType = valueChangeType;
    }
    
    public boolean containsString(String search) {
        // The term is lowercased before the lookup, so "ERR" finds "Error".
        if (search != null)
            search = search.toLowerCase();
        return value != null && value.toLowerCase().indexOf(search) != -1;
    }
    
    public boolean matchesString(String search) {
        return value != null && value.equalsIgnoreCase(search);
    }
    
    public boolean matchesPattern(Pattern regex) {
        return value != null && regex.matcher(value).find();
    }
    
    public String getString() {
        return value;
    }

    @Override
    public ValueChangeType getValueChangeType() {
        return valueChangeType;
    }
    
    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
    
    @Override
    public boolean equals(Object rhs) {
        // Two values that both hold null are equal through Objects.equals, which matches hashCode
        // returning 0 for null.
        return rhs == this
                || (rhs instanceof StringAttributeValue && java.util.Objects.equals(((StringAttributeValue)rhs).value,
                        value));
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }
    
    public long sizeOf() {
        // Four bytes base plus two per character, or four for a null string; e.g. "abc" gives 4 +
        // 6 = 10.
        return 4 + (value == null ? 4 : value.length() * 2);
    }
}
