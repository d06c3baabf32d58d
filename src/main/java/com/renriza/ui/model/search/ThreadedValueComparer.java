/*
 * Adapts a wrapped comparer to threaded values. Each sub-value's user name is turned into a string
 * attribute value and passed to the wrapped comparer, and the first match returns true. A value
 * that is not a ThreadedValue matches only when the wrapped comparer is an IsNotSearchComparer.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

import java.util.Collection;

public class ThreadedValueComparer extends WrappedSearchComparer
{
    public ThreadedValueComparer(SearchComparer comp) {
        super(comp);
    }

    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        if(possibleMatch instanceof ThreadedValue)
        {
            Collection<? extends ThreadedSubValue> subVals = ((ThreadedValue)possibleMatch).getSubValues();
            for(ThreadedSubValue sub : subVals)
            {
                if(wrapped.stringMatchesSearch(AttributeValueFactory.getStringAttributeValue(sub.getUserName()))){
                    return true;
                }
            }
            // Reached when no sub-value matched, which includes an empty sub-value collection.
            return false;
        }
        else
        {
            if(wrapped instanceof IsNotSearchComparer)
            {
                return true;
            }
            return false;
        }
    }

    public String getSearchTerm() {
        return wrapped.getSearchTerm();
    }

    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
