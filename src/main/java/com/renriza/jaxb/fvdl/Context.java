/*
 * Binds one context: an integer id attribute and optional function, class, namespace and
 * declaration-location children.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The code around a location: function, class or namespace, and where the function is
 * declared. Pools give each context an id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Context
{
    /**
     * The id is an int, not an Integer, so a missing id attribute reads as 0 and a context without
     * an id cannot be told apart from one with id 0.
     */
    @XmlAttribute(name = "id")
    protected int id;

    @XmlElement(name = "Function")
    protected Function function;

    @XmlElement(name = "ClassIdent")
    protected ClassIdent classIdent;

    @XmlElement(name = "NamespaceIdent")
    protected NamespaceIdent namespaceIdent;

    /**
     * Reuses SourceLocationType, the same type as other source locations, for where the function
     * is declared; the field is null when absent.
     */
    @XmlElement(name = "FunctionDeclarationSourceLocation")
    protected SourceLocationType functionDeclarationSourceLocation;

    public int getId()
    {
        return id;
    }

    public Function getFunction()
    {
        return function;
    }

    public ClassIdent getClassIdent()
    {
        return classIdent;
    }

    public NamespaceIdent getNamespaceIdent()
    {
        return namespaceIdent;
    }

    public SourceLocationType getFunctionDeclarationSourceLocation()
    {
        return functionDeclarationSourceLocation;
    }
}
