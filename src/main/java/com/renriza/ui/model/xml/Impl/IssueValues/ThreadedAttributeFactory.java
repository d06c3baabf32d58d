/*
 * Maps the two threaded issue attributes, comments and history, to their value classes.
 * getAttributeValue returns a new, empty value for either one. isThreadedAttribute reports whether
 * an attribute equals one of those two constants.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.MutableAttribute;

public class ThreadedAttributeFactory {
    
    public static ThreadedValue getAttributeValue(MutableAttribute att) {
        // Equality is checked with the attribute's own equals against the two constants.
        if (att.equals(ModelConstants.ISSUE_COMMENTS)) {
            return new CommentAttributeValue();
        } else if (att.equals(ModelConstants.HISTORY)) {
            return new HistoryAttributeValue();
        }

        // Any other attribute raises an exception instead of returning null.
        throw new FortifyException(new Message(4,
                "Unknown threaded value "+att.toString()));
    }
    
    public static boolean isThreadedAttribute(IssueAttribute att) {
        if (ModelConstants.ISSUE_COMMENTS.equals(att) || ModelConstants.HISTORY.equals(att)) {
            return true;
        } else {
            return false;
        }
    }
}
