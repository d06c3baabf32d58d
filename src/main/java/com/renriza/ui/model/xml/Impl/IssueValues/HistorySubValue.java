package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * The HistorySubValue class represents a single change on a threaded field. For example: if a user comment field
 * is affected, the comment text is the HistorySubValue.  The HistoryAttributeValue (eg-- the comment) is composed of
 * one or more HistorySubValue entries.
 */
public class HistorySubValue extends ThreadedSubValue {

    private static final long serialVersionUID = -6392381231937870743L;
    private AttributeValue newValue;
    private AttributeValue oldValue;
    private String attributeId;
    private String attributeName;
	private boolean managerHistoryItem = false;
	private boolean resolvedConflict = false;
	private MutableAttribute attribute;
	

    /**
     * attribute must be non-null. Its id and its toString text are copied now, so later renames of
     * the attribute are not reflected here.
     */
    public HistorySubValue (String userName, MutableAttribute attribute, AttributeValue oldAttVal, AttributeValue newAttVal,
            Date date, boolean statusItem, boolean resolvedConflict)
    {
        super(userName, date);
        this.oldValue = oldAttVal;
        this.newValue = newAttVal;
        this.attribute = attribute;
        this.attributeId = attribute.getId();
        this.attributeName = attribute.toString();
        managerHistoryItem = statusItem;
        this.resolvedConflict = resolvedConflict;
    }

    public AttributeValue getOldValue() {
        return oldValue;
    }
    
    public AttributeValue getNewValue() {
        return newValue;
    }
    
    //Ordered by the base comparison; ties count as equal only when attribute and values match
    public int compareTo(ThreadedSubValue subValue)
    {
    	if(subValue instanceof HistorySubValue){
    		HistorySubValue subVal = ((HistorySubValue)subValue);
    		// Entries that tie on the base ordering but differ in content are ordered by attribute id,
    		// then by the new and old value text, then by identity. So a sorted set keeps both, and
    		// drops only an exact repeat.
    		int ret = super.compareTo(subVal);
    		if(ret != 0)
    		{
    			return ret;
    		}
    		// equal by base ordering ... check contents
    		if(this.attributeId.equals(subVal.attributeId)){
	    		// A null new value on either side never counts as the same change.
	    		if (this.newValue != null && subVal.newValue != null && this.newValue.equals(subVal.newValue)) {
	    			if (this.oldValue != null && this.oldValue.equals(subVal.oldValue)) {
	    				return 0;
	    			} else if (this.oldValue == null && subVal.oldValue == null) {
	    				return 0;
	    			}
	    		}
    		}
    		ret = new CompareToBuilder().append(this.attributeId, subVal.attributeId)
    				.append(stringOf(this.newValue), stringOf(subVal.newValue))
    				.append(stringOf(this.oldValue), stringOf(subVal.oldValue)).toComparison();
    		if (ret != 0) {
    			return ret;
    		}
    		return Integer.compare(System.identityHashCode(this), System.identityHashCode(subVal));
    	}
    	else if(subValue instanceof ThreadedSubValue)
    	{
    		return super.compareTo(subValue);
    	}
    	return -1;
    }

    private static String stringOf(AttributeValue value) {
        return value == null ? null : value.getString();
    }

    /**
     * Values are searched by substring, but the attribute name must equal match exactly.
     */
    public boolean containsString(String match) {
        return (oldValue != null && oldValue.containsString(match))
                || (newValue != null && newValue.containsString(match)) || attributeName.equals(match);
    }

	public MutableAttribute getAttribute() {
		return this.attribute;
	}
	
	public String getAttributeId() {
		return this.attributeId;
	}
	
	public String getAttributeName() {
		return this.attributeName;
	}

	public void setManagerHistoryItem(boolean managerHistoryItem) {
		this.managerHistoryItem = managerHistoryItem;
	}

	public boolean isManagerEntry() {
		return managerHistoryItem;
	}
	
    /**
     * Unlike containsString, the pattern is tried against the attribute id, not its name.
     */
    public boolean matchesPattern(Pattern regex) {
		return (oldValue != null && oldValue.matchesPattern(regex))
				|| (newValue != null && newValue.matchesPattern(regex)) ||
				regex.matcher(attributeId.toString()).find();
	}

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}
	
	public boolean isResolvedConflict() {
		return resolvedConflict;
	}
	
    private void writeObject(ObjectOutputStream oos)  throws IOException {
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois)  throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

    }
    
	@Override
	public long sizeOf() {
		// Adds 2 for the two booleans and 2 bytes per char of id and name, and 4 for each null
		// value. For example, id "abc" and name "Analysis" add 6 + 16.
		return super.sizeOf() + 2 +
							(attributeId == null ? 0 : attributeId.length() * 2) +
							(attributeName == null ? 0 : attributeName.length() * 2) +
							(oldValue == null ? 4 : oldValue.sizeOf()) + 
							(newValue == null ? 4 : newValue.sizeOf());
	}
}
