/*
 * Matches attribute values containing the lower-cased search term, and refuses at construction any
 * term that opens like a number range.
 */
package com.renriza.ui.model.search;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

public class ContainsSearchComparer extends AbstractSearchComparer {
    public ContainsSearchComparer(String searchTerm) {
        super(searchTerm);

        // The raw term is checked, so a leading '[' or '(' gets the range-syntax message instead
        // of being searched as plain text.
        if (searchTerm.startsWith("[") || searchTerm.startsWith("(")) {
            throw new FortifyException(new Message(
                    4,
                    "Characters '(', ')', '[', and ']' are used to "
                            + "indicate a range of numbers in the format ( # - # ]"));
        }
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        // A null value never matches.
        return (possibleMatch != null && possibleMatch.containsString(searchTerm));
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
