/*
 * Enum-like type for where an issue's category comes from, with two predefined instances, `NATIVE`
 * and `MAPPED`. A static map keyed by name lets `valueOf` return the same instance for the same
 * name and create and register new names on first request. Each instance carries a string
 * attribute value of its name, built to persist during parsing.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.xml.util.AttributeValueFactory;

import java.util.HashMap;
import java.util.Map;

public class CategorySourceType {
    public static CategorySourceType NATIVE =  new CategorySourceType(CategorySourceTypeName.NATIVE.name());

    public static CategorySourceType MAPPED =  new CategorySourceType(CategorySourceTypeName.MAPPED.name());

    /**
     * Filled by the static block after both predefined instances exist, and grown by `valueOf`.
     */
    private static final Map<String, CategorySourceType> namesToCategorySourceTypes = new HashMap<String, CategorySourceType>();

    static {
        namesToCategorySourceTypes.put(NATIVE.toString(), NATIVE);
        namesToCategorySourceTypes.put(MAPPED.toString(), MAPPED);
    }

    AttributeValue attributeValue;
    String categorySourceTypeName;

    CategorySourceType(String categorySourceTypeName) {
        this.categorySourceTypeName = categorySourceTypeName;
        attributeValue = AttributeValueFactory.getStringAttributeValue(categorySourceTypeName, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
    }

    public AttributeValue getAttributeValue() {
        return attributeValue;
    }

    /**
     * Example: `valueOf("MAPPED")` returns the shared `MAPPED` instance; an unknown name is
     * created once and then returned on every later call.
     */
    public static CategorySourceType valueOf(String categorySourceTypeName) {
        CategorySourceType result = namesToCategorySourceTypes.get(categorySourceTypeName);
        if (result == null) {
            result = new CategorySourceType(categorySourceTypeName);
            namesToCategorySourceTypes.put(categorySourceTypeName, result);
        }
        return result;
    }

    public String name() {
        return categorySourceTypeName;
    }

    public String toString() {
        return name();
    }
}
