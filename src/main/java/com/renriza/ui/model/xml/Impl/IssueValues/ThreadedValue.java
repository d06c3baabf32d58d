/*
 * Base for attribute values built from a sorted set of threaded entries such as comments or
 * history. Every instance's set uses one shared comparator, so entries stay in timestamp-then-user
 * order, and an entry that compares equal to one already present is not added. A merge clones the
 * other value and adds this value's entries to the clone. The copy constructors and setMerged set
 * the merged flag; mergeValues leaves it alone.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class ThreadedValue implements Displayable,AttributeValue, Cloneable {
    static ILogger logger = MessageManager.getLogger(ThreadedValue.class);

    // instances of ThreadedValue will have access to the comp
    private static transient Comparator<ThreadedSubValue> comp = new ThreadedSubValueComparer();
    protected SortedSet<ThreadedSubValue> subValues;
    protected boolean merged = false;
    protected ValueChangeType valueChangeType;
    private static final long serialVersionUID = 1L;
    
    public ThreadedValue() {
        // Every set built here uses the shared comparator, so entries sort by timestamp, then user
        // name.
        this.subValues = new TreeSet<ThreadedSubValue>(comp);
        valueChangeType = ValueChangeType.MANUAL;
    }
    
    public ThreadedValue(ValueChangeType valueChangeType) {
        this.subValues = new TreeSet<ThreadedSubValue>(comp);
        this.valueChangeType = valueChangeType;
    }
    
    public ThreadedValue(SortedSet<? extends ThreadedSubValue> values) {
        subValues = new TreeSet<ThreadedSubValue>(comp);
        // The entries are copied into a new set, so later changes to the argument set do not reach
        // this value.
        subValues.addAll(values);
        // A value built from an existing set is marked as merged.
        merged = true;
        valueChangeType = ValueChangeType.MANUAL;
    }
    
    public ThreadedValue(SortedSet<? extends ThreadedSubValue> values, ValueChangeType valueChangeType) {
        this(values);
        this.valueChangeType = valueChangeType;
    }
    
    public void addSubValue(ThreadedSubValue subValue) {
        // An entry with the same timestamp and user as one already present is dropped by the set.
        subValues.add(subValue);
    }
    
    public boolean isMerged() {
        return merged;
    }
    
    /**
     * Returns a clone of the given threaded value holding its sub values and
     * those of this value, or this value if the given one is null.
     * 
     * @throws FortifyException if the given value is not a threaded value
     */
    public AttributeValue mergeValues(AttributeValue attributeValue)
            throws FortifyException {

        if (attributeValue == null) {
            return this;
        } else if (attributeValue instanceof ThreadedValue) {
            ThreadedValue ret = null;
            try {
                // The result is built from a clone of the argument, and this value's entries are
                // then added into it.
                ret = (ThreadedValue)((ThreadedValue)attributeValue).clone();
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the error is logged and ret stays null, so the loop adds
                // nothing and null is returned.
                MessageManager.logError("CNSE",e);
            }
            for (ThreadedSubValue subComment : subValues) {
                if ((null != ret))
                    ret.addSubValue(subComment);
            }
            return ret;
        }
        // Merging with a value that is not threaded is rejected.
        throw new FortifyException(new Message(4,
                "Incompatible merge"));
    }

    public void setMerged(boolean b) {
        merged = b;
    }

    public SortedSet<? extends ThreadedSubValue> getSubValues() {
        return subValues;
    }

	public long sizeOf() {
        // 5 + the sizes of all sub values
        long size = 5;
        // Each non-null entry adds its own sizeOf; a value with no entries reports 5.
        SortedSet<ThreadedSubValue> tmp = subValues;
        if (tmp != null) {
            for (ThreadedSubValue next : tmp) {
                if (next != null) {
                size += next.sizeOf(); 
                }
            }
        }
        return size;
    }
    
    public ValueChangeType getValueChangeType() {
        return valueChangeType;
    }
    
}
