/*
 * Serializable value holder for one tip's text, fixed at construction; the pinned serialVersionUID
 * stops deserialization from depending on a computed class hash.
 */
package com.renriza.io.rule;

import java.io.Serializable;

/**
 * One tip of a rule description.
 */
public class Tip implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String content;

    public Tip(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
