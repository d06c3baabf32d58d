/*
 * Base for issue attributes identified by a string id. Equality and hash code use only the id,
 * while ordering compares `getString`, so two attributes can compare as 0 without being equal. A
 * default value can be attached and read back.
 */
package com.renriza.ui.model.xml.interfaces;

public abstract class IssueAttribute implements Comparable<IssueAttribute> {
    protected String id;

    public int hashCode() {
        // Needs `id` to be set first, since it is called on the field directly.
        return id.hashCode();
    }

    abstract public String toString();

    public abstract String  getString();

    protected AttributeValue defaultValue = null;

    public AttributeValue  getDefault() {
        return defaultValue;
    }

    public void setDefaultValue(AttributeValue defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public boolean equals(Object o) {
        if ((o instanceof IssueAttribute) &&
                getId().equals(((IssueAttribute)o).getId())){
            return true;
        }
        else{
            return false;
        }
    }
    @Override
    public int compareTo(IssueAttribute that) {
        return this.getString().compareTo(that.getString());
    }
}
