/*
 * Pairs an issue attribute with the comparer that its values are tested against. Both are fixed at
 * construction and exposed by getters. accept dispatches to the visitor's SearchQuery overload,
 * and equals and hashCode compare both parts null-safely.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

/**
 * One search clause: the attribute to look at (IssueIndex.ALL for every searchable field) and
 * the comparer that its values must satisfy. Two queries are equal when both parts are equal, so
 * search trees can find and remove queries by value.
 */
public class SearchQuery implements Displayable {
    private final IssueAttribute attribute;
    private final SearchComparer searchComparer;

    public SearchQuery(IssueAttribute attribute, SearchComparer searchComparer) {
        this.attribute = attribute;
        this.searchComparer = searchComparer;
    }

    public IssueAttribute getAttribute() {
        return attribute;
    }

    public SearchComparer getSearchComparer() {
        return searchComparer;
    }

    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SearchQuery.
        if (o == null || getClass() != o.getClass())
            return false;

        SearchQuery that = (SearchQuery) o;

        if (attribute != null ? !attribute.equals(that.attribute) : that.attribute != null)
            return false;
        return searchComparer != null ? searchComparer.equals(that.searchComparer) : that.searchComparer == null;
    }

    @Override
    public int hashCode() {
        int result = attribute != null ? attribute.hashCode() : 0;
        // A null attribute or comparer contributes 0, matching the null-safe comparison in equals.
        result = 31 * result + (searchComparer != null ? searchComparer.hashCode() : 0);
        return result;
    }
}
