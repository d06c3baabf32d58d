package com.renriza.frontend.meta;

import java.io.Serializable;

/**
 * A named program element recorded in the meta table.
 */
public abstract class Symbol implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String simpleName;
    private final SourceLocation sourceLocation;

    /**
     * @param simpleName the unqualified name
     * @param sourceLocation where the symbol is declared, or null when no source was translated
     */
    protected Symbol(String simpleName, SourceLocation sourceLocation) {
        this.simpleName = simpleName;
        this.sourceLocation = sourceLocation;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public SourceLocation getSourceLocation() {
        return sourceLocation;
    }
}
