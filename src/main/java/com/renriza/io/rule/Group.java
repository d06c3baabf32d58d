/*
 * A name–content pair with both values fixed at construction; MetaInfo holds these in document
 * order.
 */
package com.renriza.io.rule;

import java.io.Serializable;

/**
 * One named value of a rule's meta information, such as Accuracy or Impact.
 */
public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String content;

    /**
     * Neither value is checked, so either may be null.
     */
    public Group(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
