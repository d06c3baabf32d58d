/*
 * Binds a source reference with an id attribute and three optional children: a function call, a
 * function entry and a statement. Nothing here requires exactly one of them, so each getter may
 * return null and a caller uses whichever is set. The fields are filled by JAXB and only read.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Where a node points in the source: a function call, a function entry or a statement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SourceRef
{
    @XmlAttribute(name = "sourceRefID")
    protected String sourceRefID;

    @XmlElement(name = "FunctionCall")
    protected FunctionCall functionCall;

    @XmlElement(name = "FunctionEntry")
    protected FunctionEntry functionEntry;

    @XmlElement(name = "Statement")
    protected Statement statement;

    public String getSourceRefID()
    {
        return sourceRefID;
    }

    public FunctionCall getFunctionCall()
    {
        return functionCall;
    }

    public FunctionEntry getFunctionEntry()
    {
        return functionEntry;
    }

    public Statement getStatement()
    {
        return statement;
    }
}
