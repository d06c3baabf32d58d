package com.renriza.frontend.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class (or struct or interface) with its namespace and member functions.
 */
public class ClassSymbol extends TypeSymbol {
    private static final long serialVersionUID = 1L;

    private final NamespaceSymbol namespace;
    private final List<FunctionSymbol> memberFunctions = new ArrayList<FunctionSymbol>();

    /**
     * @param namespace the enclosing namespace, or null for the global namespace
     */
    public ClassSymbol(String simpleName, NamespaceSymbol namespace, SourceLocation sourceLocation) {
        super(simpleName, sourceLocation);
        this.namespace = namespace;
    }

    public NamespaceSymbol getNamespace() {
        return namespace;
    }

    public List<FunctionSymbol> getMemberFunctions() {
        return Collections.unmodifiableList(memberFunctions);
    }

    /**
     * Qualified with the namespace name when there is one, as in "java.lang.String".
     */
    @Override
    public String getDisplayString() {
        if (namespace == null || namespace.getNamespaceName().length() == 0) {
            return getSimpleName();
        }
        return namespace.getNamespaceName() + "." + getSimpleName();
    }

    void addMemberFunction(FunctionSymbol function) {
        memberFunctions.add(function);
    }
}
