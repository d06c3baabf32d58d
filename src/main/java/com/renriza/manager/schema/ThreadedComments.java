/*
 * Binds the comment list of an issue. JAXB adds each Comment child to the list in document order,
 * and the getter creates the list on first use. This lets callers append to the thread directly,
 * which also changes what is marshalled.
 */
package com.renriza.manager.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The comment thread of an issue, oldest first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThreadedComments", propOrder = {
    "comment"
})
public class ThreadedComments {

    @XmlElement(name = "Comment")
    protected List<Comment> comment;

    // Never null; the live list is changed in place.
    public List<Comment> getComment() {
        // A thread with no Comment elements leaves the field null until this call.
        if (comment == null) {
            comment = new ArrayList<Comment>();
        }
        return this.comment;
    }

}
