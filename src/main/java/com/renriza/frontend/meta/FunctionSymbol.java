package com.renriza.frontend.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A function or method, with what the analysis learned about it: whether it is called, whether
 * rules model it, and which rules matched it.
 */
public class FunctionSymbol extends Symbol {
    private static final long serialVersionUID = 1L;

    private final ClassSymbol enclosingType;
    private final TypeSymbol[] parameterTypes;
    private final Language sourceLanguage;
    private final boolean used;
    private final boolean covered;
    private final List<String> matchedRules;

    /**
     * Registers the new function as a member of its enclosing type, if it has one.
     * @param enclosingType the declaring class, or null for a free function
     * @param sourceLanguage the language of its source, or null when unknown
     * @param used whether the analyzed code calls it
     * @param covered whether rules model it
     * @param matchedRules the IDs of the rules that matched it
     */
    public FunctionSymbol(String simpleName, SourceLocation sourceLocation, ClassSymbol enclosingType,
            TypeSymbol[] parameterTypes, Language sourceLanguage, boolean used, boolean covered,
            Collection<String> matchedRules) {
        super(simpleName, sourceLocation);
        this.enclosingType = enclosingType;
        this.parameterTypes = parameterTypes == null ? new TypeSymbol[0] : parameterTypes.clone();
        this.sourceLanguage = sourceLanguage;
        this.used = used;
        this.covered = covered;
        this.matchedRules = matchedRules == null ? new ArrayList<String>() : new ArrayList<String>(matchedRules);
        if (enclosingType != null) {
            enclosingType.addMemberFunction(this);
        }
    }

    public ClassSymbol getEnclosingType() {
        return enclosingType;
    }

    public TypeSymbol[] getParameterTypes() {
        return parameterTypes.clone();
    }

    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isCovered() {
        return covered;
    }

    public Collection<String> getMatchedRules() {
        return Collections.unmodifiableList(matchedRules);
    }
}
