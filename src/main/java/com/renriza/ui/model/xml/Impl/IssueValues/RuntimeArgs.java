/*
 * Collects name/value pairs describing runtime arguments and sorts each one by name as it arrives.
 * A pair named "return values" becomes the single return value, pairs named "validation routine"
 * are appended as validation entries, and every other pair is kept as an argument. Each search
 * method checks the arguments, then the return value, then the validation entries, and stops at
 * the first hit. The getters return the internal list objects themselves, so changes made through
 * them show up in later searches.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.Searchable;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.ui.model.xml.util.SearchableUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Runtime arguments.
 */
public class RuntimeArgs implements Searchable {
    static final long serialVersionUID = -7330282399342014710L;

    private ArrayList<NVPair> args;
    /**
     * Null until a "return values" pair arrives; each later such pair replaces the earlier value.
     */
    private StringAttributeValue returnValue;
    private List<StringAttributeValue> validationRoutine;

    public RuntimeArgs() {
        args = new ArrayList<NVPair>();
        returnValue = null;
        validationRoutine = new ArrayList<StringAttributeValue>();
    }

    public boolean containsString(String search) {
        if (SearchableUtil.listContainsString(args, search))
            return true;
        // Null-checked because no return value exists until addArg has seen one.
        if ((returnValue != null) && returnValue.containsString(search))
            return true;
        if (SearchableUtil.listContainsString(validationRoutine, search))
            return true;
        return false;
    }

    public boolean matchesString(String match) {
        if (SearchableUtil.listMatchesString(args, match))
            return true;
        if ((returnValue != null) && returnValue.matchesString(match))
            return true;
        if (SearchableUtil.listMatchesString(validationRoutine, match))
            return true;
        return false;
    }

    public boolean matchesPattern(Pattern regex) {
        if (SearchableUtil.listMatchesPattern(args, regex))
            return true;
        if ((returnValue != null) && returnValue.matchesPattern(regex))
            return true;
        if (SearchableUtil.listMatchesPattern(validationRoutine, regex))
            return true;
        return false;
    }

    public void addArg(NVPair arg) {
        String type = arg.getName();
        String value = arg.getValue();
        if ("return values".equals(type)) {
            // Only the pair's value is kept, converted through the factory with
            // PERSIST_DURING_PARSING; the pair itself is not stored in args.
            returnValue = AttributeValueFactory.getStringAttributeValue(value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
        } else if ("validation routine".equals(type)) {
            validationRoutine.add(AttributeValueFactory.getStringAttributeValue(value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
        } else {
            // Any other name, including a null name, lands here, since the comparisons call equals
            // on the literals.
            args.add(arg);
        }
    }

    public List<NVPair> getArgs() {
        return args;
    }

    public StringAttributeValue getReturnValue() {
        return returnValue;
    }

    public List<StringAttributeValue> getValidations() {
        return validationRoutine;
    }
}
