/*
 * Defines a fixed set of filter-set kinds, each a single shared constant that carries its name
 * string. A static name-to-constant map, filled once when the class loads, turns a schema string
 * back into its constant. Equality is identity, and the hash comes from the name.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.util.HashMap;

public class FilterSetTypes implements Displayable {

    private static HashMap<String, FilterSetTypes> typeKey = new HashMap<String, FilterSetTypes>();

    public final static FilterSetTypes AUDIT_GUIDE = new FilterSetTypes("auditguidevisibility");
    public final static FilterSetTypes USER = new FilterSetTypes("user");
    public final static FilterSetTypes INTERNAL = new FilterSetTypes("internal");
    public final static FilterSetTypes HYBRID = new FilterSetTypes("hybrid");

    static {
        typeKey.put(AUDIT_GUIDE.toString(), AUDIT_GUIDE);
        typeKey.put(USER.toString(), USER);
        typeKey.put(INTERNAL.toString(), INTERNAL);
        typeKey.put(HYBRID.toString(), HYBRID);
    }

    /**
     * Matching is exact and case-sensitive; any string other than the four names returns null.
     */
    public static FilterSetTypes getSetType(String stringFromSchema) {
        return FilterSetTypes.typeKey.get(stringFromSchema);
    }

    private final String myName;

    private FilterSetTypes(String name) {
        myName = name;
        hash = myName.hashCode();
    }

    /**
     * Set once in the constructor from the name, so the hash never changes for a constant.
     */
    private int hash;

    @Override
    public boolean equals(Object other) {
        // Only the same instance is equal, because the private constructor leaves the four
        // constants as the only objects.
        return (other instanceof FilterSetTypes) && (other == this);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return myName;
    }

    public Object accept(final ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Returns the live map itself, so changes made through it also change what getSetType finds.
     */
    public static HashMap<String, FilterSetTypes> getTypeKey() {
        return typeKey;
    }

}
