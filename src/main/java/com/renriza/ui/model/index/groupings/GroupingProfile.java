/*
 * Models a named grouping profile as an ordered list of GroupingType items plus an editable flag.
 * A profile comes from one grouping type, from a name, or from a name and several types; init
 * rebuilds items from a colon-separated string, and getGroupingTypeString writes that same format
 * back out. getId and getName fall back on singletonGT, the single type used when no name is
 * given. compareTo puts the "none" profile first, then the default grouping, then orders the rest
 * by natural alphanumeric order of their names.
 */
package com.renriza.ui.model.index.groupings;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.filter.IssueGroupManager;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.util.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupingProfile implements Cloneable, Comparable {

	 static ILogger logger = com.renriza.messaging.MessageManager.getLogger(GroupingProfile.class);
	 
	 private ArrayList<GroupingType> items = new ArrayList<GroupingType>();
	 /**
	  * Set by the single-type constructor and by init; getId and getName depend on it whenever
	  * name is null.
	  */
	 private GroupingType singletonGT;
	 private String name = null;

	 public GroupingProfile(GroupingType gt)  
	 { 
	    singletonGT = gt;
	    items.add(gt);		
	 }
	 
	public String getId() {
		return singletonGT ==null ? null : singletonGT.getAttribute().getId();
	}

	public void setName(String name) {
		// the name cannot be changed; this call is ignored
	}

	public String getName() {
		return name == null ? singletonGT.getString() : name;
	}

	public ArrayList<GroupingType> getGroupingTypes() {
		return items;
		
	}


   /**
    * Leaves items empty and singletonGT null until init adds grouping types.
    */
   public GroupingProfile(String name)  
   { 
   		this.name = name;
    }
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Profiles are editable unless setEditable or init says otherwise; the flag also leads the
	 * grouping string.
	 */
	private  boolean editable = true;

	public String toString() {

		return 	name == null ? singletonGT.getString() : name; 	
	}

	public GroupingProfile(GroupingType[] groupingTypes, String name) 
	{
		this.name = name;
		for (int i=0; i < groupingTypes.length; i++) {
    		items.add(groupingTypes[i]);			
		}
 
	}


		
	public GroupingProfile(GroupingType gt,String name) {
	
		this.name = name;
	
		items.add(gt);
	
	}


	 /**
	  * The editable flag comes first, then each type's string, joined by colons: a non-editable
	  * profile with types A and B gives "false:A:B", and an empty profile gives just "true" or
	  * "false".
	  */
	 public String getGroupingTypeString() {
		if (items.size() == 0 ) return Boolean.toString(editable); 
	    StringBuffer sb = new StringBuffer();
	    sb.append(Boolean.toString(editable)).append(":");
	    sb.append(items.get(0).getString());

	    for (int i=1; i < items.size(); i++){
	      sb.append(":").append(items.get(i).getString());
	    }
	   
	   
	    return sb.toString();
	  }
		 
		  /**
		   * The first token sets editable and every later token is looked up through the group
		   * manager; found types are appended to items, which is not cleared first. For
		   * "false:X:Y" where Y is unknown, editable becomes false, items gains X, Y is logged and
		   * skipped, and singletonGT ends up as X, the last type found.
		   */
		  public void init(String groupingString, IssueGroupManager profileManager)   {
		 	    String [] gts = groupingString.split(":");
		 		for (int i=0; i < gts.length; i++) {
					String token = gts[i];														
					if (i == 0) {
						editable = Boolean.valueOf(token).booleanValue();
						continue;
					} else {
				       GroupingType groupingType = profileManager.getGrouping(token);
						if (groupingType == null) {
							MessageManager.logInfo("Grouping type not found "+ token );
							continue;
						}
						items.add( groupingType);
						singletonGT = groupingType;
					}
		 																			
		 		}	 		
		  }
	
		 /**
		 * @param attribute
		 */
		public boolean containsAttribute(IssueAttribute attribute) {
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				GroupingType groupingType = (GroupingType) iter.next();
				// Matches on the grouping type's attribute, so two types over the same attribute
				// both count.
				if (groupingType.getAttribute().equals(attribute)) return true;  
			}
			return false;
		}
	
	public Object clone() throws CloneNotSupportedException {
	 	GroupingProfile ret = (GroupingProfile) super.clone();
	 	// The new list keeps changes to the clone's items away from this profile; the GroupingType
	 	// objects inside are still shared.
	 	ret.items  = new ArrayList<GroupingType>(this.items);
	 	ret.name = this.name;
	 	ret.editable = this.editable;
	 	ret.singletonGT = this.singletonGT;	 	
	 	return ret;
	 }
	

	
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			GroupingProfile that = (GroupingProfile) o;

			if (editable != that.editable) return false;
			// Equality covers all four fields, so profiles with the same name but a different
			// editable flag or type order are not equal.
			if (items != null ? !items.equals(that.items) : that.items != null) return false;
			if (name != null ? !name.equals(that.name) : that.name != null) return false;
			if (singletonGT != null ? !singletonGT.equals(that.singletonGT) : that.singletonGT != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = items != null ? items.hashCode() : 0;
			result = 31 * result + (singletonGT != null ? singletonGT.hashCode() : 0);
			result = 31 * result + (name != null ? name.hashCode() : 0);
			result = 31 * result + (editable ? 1 : 0);
			return result;
		}

	public int compareTo(Object input) {
		GroupingProfile o = (GroupingProfile) input;
		// A profile named with the "none" resource text sorts first, then
		// IssueGroupManager.defaultGrouping; only the rest are compared by name.
		if (this.getName().equals(ModelMessages.getRES_NONE())) return -1;
		if (o.getName().equals(ModelMessages.getRES_NONE())) return 1;
		if (this.equals(IssueGroupManager.defaultGrouping)) return -1;
		if (o.equals(IssueGroupManager.defaultGrouping)) return 1;
		return NaturalOrderComparator.alphaNumCompare(this.getName(), o.getName());
	}
	
	
}
