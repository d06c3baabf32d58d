/*
 * Binds a source position made up entirely of attributes, and serves as the base of LocationDef,
 * which adds a key. All numbers are Integer rather than int, so each getter returns null when its
 * attribute is missing, and callers must check before unboxing.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A position in a source file: path, line, columns, the context it belongs to and
 * the id of the snippet that shows it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SourceLocationType
{
    @XmlAttribute(name = "path")
    protected String path;

    /**
     * Unboxing a missing line, as in int n = getLine(), throws NullPointerException.
     */
    @XmlAttribute(name = "line")
    protected Integer line;

    @XmlAttribute(name = "colStart")
    protected Integer colStart;

    @XmlAttribute(name = "colEnd")
    protected Integer colEnd;

    @XmlAttribute(name = "contextId")
    protected Integer contextId;

    @XmlAttribute(name = "snippet")
    protected String snippet;

    public String getPath()
    {
        return path;
    }

    public Integer getLine()
    {
        return line;
    }

    public Integer getColStart()
    {
        return colStart;
    }

    public Integer getColEnd()
    {
        return colEnd;
    }

    public Integer getContextId()
    {
        return contextId;
    }

    public String getSnippet()
    {
        return snippet;
    }
}
