/*
 * Reports the wrapped comparer's search term. It is the type that hasIsNotComparers looks for,
 * which switches the deep trace comparers into every-element logic.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

/**
 * Reverses the result of the wrapped comparer.
 */
public class IsNotSearchComparer extends WrappedSearchComparer {

    public IsNotSearchComparer(SearchComparer searchComparer) {
        super(searchComparer);
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        // An absent value counts as a match without consulting the wrapped comparer, so "not X"
        // also selects values that are missing.
        if (possibleMatch == null)
            return true;

        return !wrapped.stringMatchesSearch(possibleMatch);
    }

    public String getSearchTerm() {
        return wrapped.getSearchTerm();
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
