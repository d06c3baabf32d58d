/*
 * Combines several SearchComparer instances into one. stringMatchesSearch asks each comparer in
 * turn and stops at the first one that accepts. getSearchTerm joins their terms for display, and
 * equals and hashCode follow the list. Comparers are added one at a time through addComparer after
 * construction.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The OR of several comparers, built by the parser when one modifier is given several values
 * (cat:a cat:b). A value matches when any of the comparers accepts it; with no comparers nothing
 * matches.
 */
public class BooleanComparer implements SearchComparer {
    private final List<SearchComparer> comparers = new ArrayList<SearchComparer>();

    public BooleanComparer() {
    }

    public void addComparer(SearchComparer comparer) {
        // Duplicates are kept, and the order of adding is the order of asking.
        comparers.add(comparer);
    }

    /**
     * The live list, in the order the comparers were added.
     */
    public List<SearchComparer> getComparers() {
        // Changes made through this list change matching, equals and hashCode.
        return comparers;
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        for (SearchComparer comparer : comparers) {
            if (comparer.stringMatchesSearch(possibleMatch))
                return true;
        }
        return false;
    }

    /**
     * The terms of the comparers joined with ", ", e.g. "a, b". Comparers without a term are
     * left out.
     */
    @Override
    public String getSearchTerm() {
        StringBuilder sb = new StringBuilder();
        for (SearchComparer comparer : comparers) {
            String term = comparer.getSearchTerm();
            if (term == null)
                continue;
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(term);
        }
        return sb.toString();
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // List equality depends on order, so the same comparers added in another order are not
        // equal.
        return comparers.equals(((BooleanComparer) o).comparers);
    }

    @Override
    public int hashCode() {
        return comparers.hashCode();
    }
}
