/*
 * Stand-in for the outside licence check. It always refuses: a Capability only names what would
 * be asked for, and Licensing grants none.
 */
package com.renriza.licensing;

/**
 * A licensed capability, named by an id and a description. Stand-in for the outside licence
 * check, which always refuses it.
 */
public final class Capability {

    private final String id;

    private final String description;

    public Capability(String id, String description) {
        this.id = id;
        this.description = description;
    }
}
