/*
 * Defines shared grouping choices, each pairing a display label with the issue attribute whose
 * values split issues into groups. Most constants get their label from message lookups, a few use
 * literal text, and SHARED_TRACE_NODE has no label, so its text falls back to the attribute's
 * toString. Equality and hashing use the attribute plus the effective label (the explicit name,
 * else the attribute text), so an instance built elsewhere with the same attribute and label is
 * interchangeable with a constant. Sorting goes by the label alone.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.xml.Impl.IssueValues.SystemDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;

/**
 * A type of grouping of the issues.
 * <p/>
 */
public class GroupingType implements Comparable<GroupingType>
{

	/**
	 * NONE carries a null attribute, so getAttribute returns null for it; equals and hashCode
	 * handle that, and getString still works because the name is set.
	 */
	public static final GroupingType NONE = new GroupingType(ModelMessages.getRES_NONE(), null);
	
    public static final GroupingType FILE = new GroupingType(  ModelMessages.getRES_FILE(),ImmutableAttributes.FILE_NAME );
    public static final GroupingType PACKAGE = new GroupingType( ModelMessages.getRES_PACKAGE(),ImmutableAttributes.PACKAGE  );
    public static final GroupingType KINGDOM = new GroupingType(  ModelMessages.getSEARCH_KINGDOM(),
            ImmutableAttributes.KINGDOM  );
    public static final GroupingType SINK = new GroupingType(  ModelMessages.getRES_SINK(),ImmutableAttributes.SINK );
    public static final GroupingType SOURCE = new GroupingType( ModelMessages.getRES_SRC(), ImmutableAttributes.SOURCE );
    public static final GroupingType TAINT = new GroupingType(  ModelMessages.getRES_TAINT(),
    		ImmutableAttributes.TAINT_FLAGS );
    public static final GroupingType ANALYZER = new GroupingType( ModelMessages.getRES_ANALYZER(),
    		ImmutableAttributes.ANALYZER );
    public static final GroupingType ANALYSIS_TYPE = new GroupingType( ModelMessages.getRES_ANALYSIS_TYPE(),
    		ImmutableAttributes.ANALYSIS_TYPE );
    public static final GroupingType  CATEGORY= new GroupingType(  ModelMessages.getRES_CAT(),ImmutableAttributes.CATEGORY );
    public static final GroupingType  NEWISSUES= new GroupingType(  ModelMessages.getRES_NEWISSUES(),
    		ModelConstants.DIFF_STATUS );
    public static final GroupingType  SOURCE_FILE= new GroupingType(  ModelMessages.getRES_SOURCEFILE(),
    		ImmutableAttributes.SOURCE_FILE );
    public static final GroupingType SOURCE_CONTEXT = new GroupingType(  ModelMessages.getSEARCH_SOURCECONTEXT(),
    		ImmutableAttributes.SOURCE_CONTEXT );
    public static final GroupingType SINK_CONTEXT = new GroupingType(  ModelMessages.getSEARCH_SINKCONTEXT(),
    		ImmutableAttributes.SINK_CONTEXT );

    public static final GroupingType STATUS = new GroupingType(  ModelMessages.getSEARCH_STATUS(),ModelConstants.STATUS );
    public static final GroupingType ISSUE_STATE = new GroupingType(  ModelMessages.getISSUE_STATE(),
    		ModelConstants.ISSUE_STATE );
    public static final GroupingType  FRIORITY= new GroupingType(  ModelMessages.getFORTIFY_PRIORITY(),
    		ImmutableAttributes.FRIORITY );
    public static final GroupingType ENGINE_PRIORITY = new GroupingType(  ModelMessages.getENGINE_PRIORITY(),
    		ImmutableAttributes.ENGINE_PRIORITY );
    public static final GroupingType URL = new GroupingType(  ModelMessages.getSEARCH_URL(),ImmutableAttributes.URL );
    public static final GroupingType  CORRELATED= new GroupingType(  ModelMessages.getSEARCH_CORRELATED(),
    		ModelConstants.CORRELATED );
    public static final GroupingType  CORRELATION_GROUP= new GroupingType(   "Correlation Group",
    		ModelConstants.CORRELATION_GUID );
    public static final GroupingType COVERED_DEFENDER = new GroupingType(  ModelMessages.getSEARCH_COVERED_DEFENDER(),
    		ImmutableAttributes.COVERED_DEFENDER );
    public static final GroupingType  MANUAL= new GroupingType(  ModelMessages.getSEARCH_MANUAL(),
    		ImmutableAttributes.MANUAL );
    public static final GroupingType  FOLDER= new GroupingType( "Folder"
    		,SystemDefinedAttribute.FOLDER );
    public static final GroupingType  FILE_TYPE= new GroupingType( "Source File Type"
    		,ImmutableAttributes.FILE_TYPE );
    /**
     * Built without a name, so getString, equals and hashCode all use the attribute's toString as
     * its label.
     */
    public static final GroupingType  SHARED_TRACE_NODE = new GroupingType(ImmutableAttributes.SHARED_TRACE_NODE );
	public static final GroupingType FOUND_DATE = new GroupingType(  "Introduced date",
		ImmutableAttributes.FOUND_DATE );

    /**
     * Null only when the one-argument constructor is used; every reader then substitutes
     * attribute.toString().
     */
    private final String myName;
    private IssueAttribute attribute;

    public GroupingType(IssueAttribute group) {
        myName = null;
        attribute = group;
    }

	public IssueAttribute getAttribute() {
		return attribute;
	}
    
    public GroupingType(String name, IssueAttribute attribute) {
        myName = name;
        this.attribute = attribute;
    }

    /**
     * With a null name this dereferences the attribute, so a type needs a name or an attribute
     * before getString or compareTo can be called.
     */
    public String getString() {
        return myName==null ? attribute.toString() : myName;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain GroupingType.
        if (o == null || getClass() != o.getClass()) return false;

        GroupingType that = (GroupingType)o;

        // Null-aware attribute check: two null attributes count as equal, and a null attribute
        // never equals a non-null one.
        if ( attribute != null ? !attribute.equals(that.attribute) : that.attribute != null)return false;

        // The effective label: an unnamed type over attribute A equals new
        // GroupingType(A.toString(), A), because both resolve to the same text.
        String mName = myName == null ? ( attribute != null ? attribute.toString() : null): myName;
        String thatName = that.myName == null ? ( that.attribute != null ? that.attribute.toString() : null): that.myName;
        
        if (mName != null ? !mName.equals(thatName) : thatName != null) return false;

        return true;
    }

    public int hashCode() {
        // Uses the same effective label as equals, so instances that compare equal also hash
        // alike.
        String mName = myName == null ? ( attribute != null ? attribute.toString() : null): myName;
        
        int result = (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (attribute != null ? attribute.hashCode() : 0);
        return result;
    }

    /**
     * Compares labels only, so two types with the same label but different attributes give 0 here
     * while equals returns false.
     */
    public int compareTo(GroupingType that) {
        return getString().compareTo(that.getString());
    }
}
