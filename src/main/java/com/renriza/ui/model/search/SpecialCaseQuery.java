package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

/**
 * Subclass of the SearchQuery class that records information about the
 * original comparison being performed.  This is used for special cases
 * where performing the comparison using the converted search terms would
 * fail.  For instance, a query of (Primary Taint IS NOT EMPTY) cannot be
 * equivalently satisfied with the condition (#PrimaryTaint > 0).
 *
 */
public class SpecialCaseQuery extends SearchQuery
{
    private String origModifier;
    private SearchComparer origSearchComparer;

    /**
     * The converted comparer goes to SearchQuery, while the original modifier and comparer are
     * kept so visitors can see the comparison as written, because the converted form is not always
     * equivalent.
     */
    public SpecialCaseQuery(IssueAttribute attribute, SearchComparer comparer, String origModifier, SearchComparer origSearchComparer) {
        super(attribute, comparer);
        this.origModifier = origModifier;
        this.origSearchComparer = origSearchComparer;
    }

    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    public String getOriginalModifier() {
        return origModifier;
    }

    public SearchComparer getOriginalSearchComparer() {
        return origSearchComparer;
    }
}
