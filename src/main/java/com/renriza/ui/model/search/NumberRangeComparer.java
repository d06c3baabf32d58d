/*
 * Parses a bracketed numeric range such as '[1,4]' or '(0 - 10]' into BigDecimal bounds with open
 * or closed ends, then tests whether a numeric attribute value lies inside it. The constructor
 * does all validation and throws a FortifyException with a user message for malformed text;
 * matching only compares. The search term held by the superclass is the lower-cased untrimmed
 * token.
 */
package com.renriza.ui.model.search;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.BigDecimalAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.math.BigDecimal;

public class NumberRangeComparer extends AbstractSearchComparer {
    static ILogger logger = MessageManager.getLogger(NumberRangeComparer.class);

    /**
     * Set from the opening bracket: '[' closes the lower end, and any other first character leaves
     * it open.
     */
    private boolean lowerInclusive;
    private boolean upperInclusive;
    private BigDecimal lowerBound;
    private BigDecimal upperBound;

    public NumberRangeComparer(String token) {
        super(token);
        // [1,4] => #s greater than or eq to 1, and less than or eq to 4
        // (1,4) => #s greater than 1 and less than 4
        // [-5,6] => #s greater then or eq to -5 and less than or eq to 6
        // NO NEGATIVE RANGES!!!!! => [4,1]
        try {
            token = token.trim();
            lowerInclusive = token.startsWith("[");

            // A comma is preferred as the separator, and a hyphen is used only when there is no
            // comma. So '[-5,6]' splits at the comma, while '[-5-6]' splits at the first hyphen,
            // leaving an empty lower part that fails to parse.
            int sep = token.indexOf(',');
            if (sep == -1)
                sep = token.indexOf('-');

            if (sep == -1) {
                throw new FortifyException(new Message(
                        4,
                        "A range of numbers should be specified in the "
                                + "format '# , #' or '# - #'"));
            } else {
                // Takes the text between the first character and the separator, so '[1,4]' gives
                // "1". The first character is dropped whatever it is.
                String lower = token.substring(1, sep).trim();

                try {
                    lowerBound = new BigDecimal(lower);
                } catch (NumberFormatException e) {
                    MessageManager.logError("Error parsing lower bound: "
                            + e.getMessage());
                    throw new FortifyException(new Message(
                            4,
                            "Format Error parsing lower bound of number range: "
                                    + lower));
                }

                String upper = token.substring(sep + 1).trim();
                // The upper part must end in ']' or ')': for '[1,4]', "4]" becomes "4". Anything
                // else gets the bracket-format message.
                if (upper.endsWith("]") || upper.endsWith(")")) {
                    upper = upper.substring(0, upper.length() - 1).trim();
                    try {
                        upperBound = new BigDecimal(upper);
                    } catch (NumberFormatException e) {
                        MessageManager.logError("Error parsing upper bound: "
                                + e.getMessage());
                        throw new FortifyException(new Message(
                                4,
                                "Format Error parsing upper bound of number range: "
                                        + upper));
                    }

                    // Equal bounds are allowed, so '[3,3]' matches only 3, while '[4,1]' is
                    // rejected.
                    if (upperBound.compareTo(lowerBound) < 0) {
                        throw new FortifyException(
                                new Message(
                                        4,
                                        "Error constructing Number Range Comparison. Upper Bound ("
                                                + upperBound
                                                + ") < Lower Bound ("
                                                + lowerBound + ")"));
                    }

                    // Read from the trimmed token's last character, which is the closing bracket
                    // just stripped from the upper part.
                    upperInclusive = token.endsWith("]");
                } else {
                    throw new FortifyException(new Message(
                            4,
                            "Characters '(', ')', '[', and ']' are used to "
                                    + "indicate a range of numbers in the format ( # - # ]"));
                }
            }
        } catch (Exception e) {
            // Messages built above pass through unchanged. Any other failure, such as the index
            // error from the token "," or a null token, is logged and replaced with the generic
            // bracket-format message.
            if (e instanceof FortifyException)
                throw (FortifyException) e;
            else {
                MessageManager.logError("Error parsing number range: "
                        + e.getMessage());
                throw new FortifyException(new Message(
                        4,
                        "Characters '(', ')', '[', and ']' are used to "
                                + "indicate a range of numbers in the format ( # - # ]"));
            }
        }
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue possibleMatch) {
        // Only the three numeric value types below are converted. Any other value, or null, never
        // matches.
        BigDecimal val = null;
        if (possibleMatch instanceof FloatAttributeValue) {
            // The float's shown decimal value is used, so 0.1f compares as
            // 0.1 and lies inside "[0,0.1]".
            val = new BigDecimal(Float.toString(((FloatAttributeValue) possibleMatch).toFloat()));
        }
        else if (possibleMatch instanceof NumStringAttributeValue) {
            // Number strings are compared through their int value.
            val = new BigDecimal(((NumStringAttributeValue) possibleMatch)
                    .toInt());
        }
        else if (possibleMatch instanceof BigDecimalAttributeValue) {
            val = ((BigDecimalAttributeValue) possibleMatch).toBigDecimal();
        }

        if (val != null) {
            boolean meetsLowerConstraint;
            // A compareTo result below 1 means lower <= val, and below 0 means lower < val.
            // Example: '(1,4]' with val 1 gives compareTo 0, which fails the open lower end.
            if (lowerInclusive)
                meetsLowerConstraint = lowerBound.compareTo(val) < 1;
            else
                meetsLowerConstraint = lowerBound.compareTo(val) < 0;

            boolean meetsUpperConstraint;
            // Mirrors the lower check: above -1 means upper >= val, so '[1,4]' accepts 4 but
            // '[1,4)' does not.
            if (upperInclusive)
                meetsUpperConstraint = upperBound.compareTo(val) > -1;
            else
                meetsUpperConstraint = upperBound.compareTo(val) > 0;
            return meetsUpperConstraint && meetsLowerConstraint;
        }
        return false;

    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    public boolean isLowerInclusive() {
        return lowerInclusive;
    }

    public boolean isUpperInclusive() {
        return upperInclusive;
    }

    public BigDecimal getBigDecimalLowerBound() {
        return lowerBound;
    }

    public BigDecimal getBigDecimalUpperBound() {
        return upperBound;
    }

    /**
     * These float views can lose precision that the BigDecimal getters keep.
     */
    @Deprecated
    public float getLowerBound() {
        return lowerBound.floatValue();
    }

    @Deprecated
    public float getUpperBound() {
        return upperBound.floatValue();
    }

}
