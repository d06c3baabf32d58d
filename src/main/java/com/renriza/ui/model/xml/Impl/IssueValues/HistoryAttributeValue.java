/*
 * Holds the change history of an attribute as a sorted set of HistorySubValue entries inherited
 * from ThreadedValue, plus a revision counter. Adding an entry raises the revision only when
 * IntegrationUtil reports a collaboration server; otherwise only setIssueRevision changes it. Text
 * and pattern searches scan the entries and stop at the first match. Exact string matching always
 * returns false, and getString is empty.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The HistoryAttributeValue 
 * This class is a threaded value holding the change history of an attribute.  All values are stored in ThreadedSubValues 
 * @see ThreadedSubValue
 */
public class HistoryAttributeValue extends ThreadedValue {

    private static final long serialVersionUID = 5322067486338835798L;

    private int revision;

    public HistoryAttributeValue() {
    	super();
    	revision = 0;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	HistoryAttributeValue val = (HistoryAttributeValue)super.clone();
    	// The copy gets its own TreeSet, so adding to or clearing one history leaves the other
    	// unchanged; the entry objects themselves are shared.
    	val.subValues = new TreeSet<>(this.subValues); 
    	return val;
    }
    
    @Override
	public void addSubValue(ThreadedSubValue subValue) {
    	super.addSubValue(subValue); 
    	if(IntegrationUtil.isCollabServer()){
    		revision++;
    	}
    }
	
	@Override
    public String getString() {
    	return "";
	}

    public boolean containsString(String match) {
        HistorySubValue historySubValue = null;
        Iterator it = subValues.iterator();
        while(it.hasNext()) {
            // The cast expects every entry to be a HistorySubValue; any other ThreadedSubValue
            // throws ClassCastException.
            historySubValue = (HistorySubValue)it.next();
        	if(historySubValue.containsString(match)) {
        		return true;
        	}
        }
        return false;
    }

    public boolean matchesString(String match) {
		return false;    
    }

    public boolean matchesPattern(Pattern regex) {
        HistorySubValue historySubValue = null;
        Iterator it = subValues.iterator();
        while(it.hasNext()) {
            historySubValue = (HistorySubValue)it.next();
        	if(historySubValue.matchesPattern(regex)) {
        		return true;
        	}
        }
        return false;    
    }

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}
	
	public int getRevision()
	{
		return revision;
	}
	
	public void setIssueRevision (int revision) {
		this.revision = revision;
	}

	
	public void clear()
	{
		// Clearing removes the entries but leaves the revision number as it was.
		subValues.clear();
	}
	
	public SortedSet<HistorySubValue> getSubValues()
	{
		return (SortedSet<HistorySubValue>)super.getSubValues();
	}

    private void writeObject(ObjectOutputStream oos)  throws IOException {
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois)  throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

    }
    
    @Override
	public long sizeOf() {
		// Adds 4 for the revision int to the base estimate of the entries.
		return 4 + super.sizeOf();
	}
}
