package com.renriza.ui.model.report.util;

import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;

import java.util.Comparator;

/**
 * Sorts user defined fields in descending order of their numeric value index,
 * falling back to descending name order
 */
public class UserDefinedComparator implements Comparator<IssueGroup>
{
    @Override
    public int compare( IssueGroup o1, IssueGroup o2 )
    {
        // Both values must be numeric-string attributes. A mixed pair falls back to comparing
        // names.
        if (   ( o2.getValKey( ) instanceof NumStringAttributeValue ) 
            && ( o1.getValKey( ) instanceof NumStringAttributeValue ) )
        {
            // Highest index first, so index 3 sorts before index 1.
            return getIndex( (NumStringAttributeValue) o2.getValKey( ) ) - getIndex( (NumStringAttributeValue) o1.getValKey( ) );
        }
        
        // This reverses String.compareTo and is case-sensitive, so "b" sorts before "a".
        return o2.getName( ).compareTo( o1.getName( ) );
        
    }

    /**
     * Returns the numeric index of the attribute value
     * @param name
     * @return the value's index
     */
    private int getIndex( NumStringAttributeValue name )
    {
        return name.toInt( );
    }
    
    
}
