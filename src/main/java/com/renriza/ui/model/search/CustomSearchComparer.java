/*
 * Base for comparers that have no search string: it reports a null term and returns null to any
 * visitor.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;

public abstract class CustomSearchComparer implements SearchComparer {

    @Override
    public String getSearchTerm() {

        return null;
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return null;
    }

}
