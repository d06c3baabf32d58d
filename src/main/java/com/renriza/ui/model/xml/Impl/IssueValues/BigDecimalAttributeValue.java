/*
 * Wraps a BigDecimal together with the kind of change that set it, which is manual unless the
 * constructor is given another. Display text comes from a shared DecimalFormat with English
 * symbols, while searching uses BigDecimal.toString, so the two forms can differ: a value of 1E+3
 * renders as 1000 but is searched as 1E+3. Equality and hashing ignore scale, so 2.5 and 2.50
 * count as equal. mergeValues keeps the larger of two values.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class BigDecimalAttributeValue implements AttributeValue {


    private static final DecimalFormat decimalFormat;

    static {
        // Use English symbols, to ensure that we always use Arabic
        // 0-9 to render our numbers.
        decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)); //$NON-NLS-1$
        // The pattern "0" sets no minimum fraction digits, and up to 340 are allowed, so decimals
        // are not rounded and trailing zeros are dropped; for example, 2.50 renders as 2.5.
        decimalFormat.setMaximumFractionDigits(340);

    }

    private BigDecimal value;

    private ValueChangeType valueChangeType;

    private static final long serialVersionUID = 3430015360256043153L;

    public BigDecimalAttributeValue(BigDecimal bd) {
        this.value = bd;
        this.valueChangeType = ValueChangeType.MANUAL;
    }

    public BigDecimalAttributeValue(BigDecimal bd, ValueChangeType valueChangeType) {
        this.value = bd;
        this.valueChangeType = valueChangeType;
    }

    @Override
    public boolean containsString(String match) {
        // Matches against the toString form, which may be in scientific notation; a null value
        // never matches.
        return value != null && value.toString().indexOf(match) != -1;
    }

    @Override
    public boolean matchesString(String match) {
        // The comparison ignores case, so "1e+3" matches a value whose toString is "1E+3".
        return value != null && value.toString().equalsIgnoreCase(match);
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        return value != null && regex.matcher(value.toString()).find();
    }

    @Override
    public long sizeOf() {
        // This is a fixed estimate that does not depend on the size of the number.
        return 32; // an empty BigDecimal and a string...
    }

    @Override
    public String getString() {
        // we always want to render Arabic 0-9 to the result set
        return value != null ? decimalFormat.format(value) : ""; //$NON-NLS-1$
    }

    @Override
    public ValueChangeType getValueChangeType() {
        return valueChangeType;
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    /**
     * @return hashcode code based on the value
     */
    @Override
    public int hashCode() {
        // Stripping trailing zeros keeps hashCode consistent with the compareTo-based equals: 1.0
        // and 1.00 both hash as 1.
        return value != null ? value.stripTrailingZeros().hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        // A wrapper whose value is null equals no object, not even itself.
        if (value == null || !(other instanceof BigDecimalAttributeValue)) {
            return false;
        }
        BigDecimal otherValue = ((BigDecimalAttributeValue) other).value;
        // compareTo ignores scale, unlike BigDecimal.equals, so 2.5 equals 2.50 here.
        return otherValue != null && otherValue.compareTo(value) == 0;
    }

    /*
     * writeObject
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public AttributeValue mergeValues(AttributeValue other) throws FortifyException {
        if (other == null) {
            return this;
        }

        if (!(other instanceof BigDecimalAttributeValue)) {
            // Only another BigDecimalAttributeValue can be merged; a null argument returns this
            // unchanged.
            throw new FortifyException(new Message(4, "Incompatible merge")); //$NON-NLS-1$
        }

        /* take the larger value; the other value wins ties */
        BigDecimal otherValue = ((BigDecimalAttributeValue) other).toBigDecimal();
        // compareTo returning anything other than 1 means this value is less than or equal to the
        // other. For example, this 3 and other 5 returns other, 5 and 5 returns other, and 7 and 5
        // returns this. If the other's value is null, this is kept.
        if (this.value == null || (otherValue != null && this.value.compareTo(otherValue) != 1)) {
            return other;
        } else {
            return this;
        }
    }
}
