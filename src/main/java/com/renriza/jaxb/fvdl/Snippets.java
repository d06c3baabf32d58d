/*
 * Binds the Snippets element as a list of source excerpts, each naming a file and a line range
 * along with the text itself. It carries XmlRootElement, so it can be unmarshalled on its own. The
 * outer list is created lazily, and the snippet fields are filled by JAXB and only read.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Source snippets shown with the issues.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Snippets")
public class Snippets
{
    @XmlElement(name = "Snippet")
    protected List<Snippets.Snippet> snippet;

    /**
     * Live list of the Snippet children; changes to it change this object.
     */
    public List<Snippets.Snippet> getSnippet()
    {
        if (snippet == null)
        {
            snippet = new ArrayList<Snippets.Snippet>();
        }
        return snippet;
    }

    /**
     * The lines startLine to endLine of a file.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Snippet
    {
        @XmlAttribute(name = "file")
        protected String file;

        /**
         * Primitive ints, so a missing startLine or endLine reads as 0, not null. A snippet with
         * startLine 10 and endLine 14 spans 14 - 10 + 1 = 5 lines.
         */
        @XmlAttribute(name = "startLine")
        protected int startLine;

        @XmlAttribute(name = "endLine")
        protected int endLine;

        /**
         * The text is a single string, so individual lines are found by splitting it.
         */
        @XmlElement(name = "Text")
        protected String text;

        public String getFile()
        {
            return file;
        }

        public int getStartLine()
        {
            return startLine;
        }

        public int getEndLine()
        {
            return endLine;
        }

        public String getText()
        {
            return text;
        }
    }
}
