/*
 * Matches attribute values against a Java regular expression compiled once at construction from
 * the token, with optional surrounding slashes removed. An invalid pattern becomes a
 * FortifyException carrying the parser's message.
 */
package com.renriza.ui.model.search;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexSearchComparer implements SearchComparer {
    private Pattern regex;

    public RegexSearchComparer(String token) {
        try {
            regex = Pattern.compile(cleanse(token));
        } catch (PatternSyntaxException e) {
            throw new FortifyException(new Message(
                    4, "Error parsing regex: "
                            + e.getLocalizedMessage()));
        }

    }

    /**
     * Each slash is removed independently, so '/abc/', '/abc' and 'abc/' all compile as "abc".
     * Inner slashes stay.
     */
    private static String cleanse(String token) {
        if (token.startsWith("/"))
            token = token.substring(1);
        if (token.endsWith("/"))
            token = token.substring(0, token.length() - 1);
        return token;
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        return possibleMatch != null && possibleMatch.matchesPattern(regex);
    }

    @Override
    public String getSearchTerm() {
        // Returns the cleaned pattern without its slashes, and not lower-cased.
        return regex.pattern();
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
