/*
 * Matches by equality against one fixed attribute value instead of a search string. It inherits
 * the custom comparer's null search term and null visitor result.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

public class AttributeValueComparer extends CustomSearchComparer {
    private AttributeValue valueToMatch;

    public AttributeValueComparer(AttributeValue valueToMatch) {
        this.valueToMatch = valueToMatch;
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        return valueToMatch.equals(possibleMatch);
    }

}
