package com.renriza.frontend.meta;

/**
 * A namespace or package; its name is the full dotted name.
 */
public class NamespaceSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    private final String namespaceName;

    public NamespaceSymbol(String namespaceName) {
        super(simpleNameOf(namespaceName), null);
        this.namespaceName = namespaceName;
    }

    public String getNamespaceName() {
        return namespaceName;
    }

    private static String simpleNameOf(String namespaceName) {
        return namespaceName.substring(namespaceName.lastIndexOf('.') + 1);
    }
}
