/*
 * Wraps a nullable Float as a searchable attribute value that also records how it was changed.
 * Text searches use the Float's own text, while getString and matchesString also use its truncated
 * integer form. Merging keeps the larger of two values. A null value matches no search and
 * displays as an empty string.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

public class FloatAttributeValue implements AttributeValue {
    private Float value;
    private ValueChangeType valueChangeType;

    static final long serialVersionUID = -490002479176733351L;


    public FloatAttributeValue(Float val) {
        value = val;
        valueChangeType = ValueChangeType.MANUAL;
    }

    public FloatAttributeValue(Float val, ValueChangeType type) {
        value = val;
		valueChangeType = type;
	}

    public boolean containsString(String match) {
        return value != null && value.toString().indexOf(match) != -1;
    }

    /**
     * Either the full float text or the truncated integer text counts as a match, so 7.9f matches
     * both "7.9" and "7".
     */
    public boolean matchesString(String match) {
        return value != null && (value.toString().equalsIgnoreCase(match) ||
                Integer.toString(value.intValue()).equalsIgnoreCase(match));
    }

    public boolean matchesPattern(Pattern regex) {
        return value != null && regex.matcher(value.toString()).find();
    }

    /**
     * This is kept only when its value is strictly greater, or non-null while obj's value is
     * null. Ties, or a null value here, return obj.
     */
    public AttributeValue mergeValues(AttributeValue obj) throws FortifyException {
        //On merge, always keep the highest of both
    	if(obj == null) {
    		return this;
    	}
        if (obj instanceof FloatAttributeValue) {
            if (value != null && (((FloatAttributeValue) obj).value == null || value.floatValue() > ((FloatAttributeValue) obj).value.floatValue())) {
                return this;
            }
            return obj;
        } else {
            throw new FortifyException(new Message(4,
                    "Incompatible merge"));
        }
    }

    public String getString() {
        if(value != null) {
            // intValue truncates toward zero, so 3.7 displays as "3" and -2.5 as "-2".
            return String.valueOf(value.intValue());
        } else {
            return "";
        }
    }

    /* Returns value change type */
    public ValueChangeType getValueChangeType()
    {
        return this.valueChangeType;
    }
    
    /**
     * toInt and toFloat expect a non-null value; with a null value the unboxing call throws
     * NullPointerException.
     */
    public int toInt() {
        return value.intValue();
    }

    public float toFloat() {
        return value.floatValue();
    }

	@Override
	public int hashCode() {
		return (value != null ? value.hashCode() : 0);
	}
	@Override
	public boolean equals(Object o) {
		// Equality needs a non-null value on this side, so two instances that both hold null are
		// not equal.
		if(o instanceof FloatAttributeValue && value != null)
		{
			return this.value.equals(((FloatAttributeValue)o).value);
		}
		return false;
	}
	
    private void writeObject(ObjectOutputStream oos)  throws IOException {
        oos.defaultWriteObject();

    }
    private void readObject(ObjectInputStream ois)  throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

    }

	@Override
	public long sizeOf() {
		// The fixed size estimate does not depend on the value held.
		return 12;
	}
}
