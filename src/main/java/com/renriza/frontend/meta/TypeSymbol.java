package com.renriza.frontend.meta;

/**
 * A type, such as a primitive type or a class; also the type of a function parameter.
 */
public class TypeSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    public TypeSymbol(String simpleName, SourceLocation sourceLocation) {
        super(simpleName, sourceLocation);
    }

    /**
     * @return the name written in function signatures
     */
    public String getDisplayString() {
        return getSimpleName();
    }
}
