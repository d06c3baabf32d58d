/*
 * Builds a case-insensitive whole-value comparer from a parser token. One pair of quotes is
 * stripped before the base class stores the term in searchTerm.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

/**
 * Whole-value search, ignoring case. The parser hands over the token with its quotes, as in
 * "\"high\"": one pair of surrounding quotes is stripped, so the term is high. A null value never
 * matches.
 */
public class ExactMatchComparer extends AbstractSearchComparer {

    public ExactMatchComparer(String searchTerm) {
        super(stripQuotes(searchTerm));
    }

    private static String stripQuotes(String token) {
        // Requiring a length above 1 keeps a lone "\"" unchanged, since it is both the first and
        // the last character.
        if (token != null && token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
            return token.substring(1, token.length() - 1);
        }
        return token;
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        // The comparison itself is left to the value's matchesString, with the stripped term.
        return possibleMatch != null && possibleMatch.matchesString(searchTerm);
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
