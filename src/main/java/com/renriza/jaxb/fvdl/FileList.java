/*
 * Binds a list of File elements. Each File carries its metadata as attributes, with loc as Integer
 * and the rest as strings. Its Name and LOC children and any text go into one content list in
 * document order, and the Name children are built through the ObjectFactory declaration scoped to
 * File.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FileList
{
    @XmlElement(name = "File")
    protected List<FileList.File> file;

    /**
     * Live list of the File children; changes to it change this object.
     */
    public List<FileList.File> getFile()
    {
        if (file == null)
        {
            file = new ArrayList<FileList.File>();
        }
        return file;
    }

    /**
     * A scanned file: its attributes, and as content its name (Name child or text) and LOC
     * children.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class File
    {
        /**
         * size and timestamp are kept as raw strings; callers parse them if they need numbers or
         * dates.
         */
        @XmlAttribute(name = "size")
        protected String size;

        @XmlAttribute(name = "timestamp")
        protected String timestamp;

        @XmlAttribute(name = "type")
        protected String type;

        @XmlAttribute(name = "encoding")
        protected String encoding;

        /**
         * Integer rather than int, so a missing loc attribute reads as null instead of 0, and
         * unboxing it without a check throws NullPointerException.
         */
        @XmlAttribute(name = "loc")
        protected Integer loc;

        /**
         * For <File><Name>a.java</Name><LOC type="x">10</LOC></File> the list holds a JAXBElement
         * named Name with value a.java, then a LOC with type x and value 10, plus a String for any
         * text between them.
         */
        @XmlElementRefs({
            @XmlElementRef(name = "Name", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "LOC", type = LOC.class, required = false)
        })
        @XmlMixed
        protected List<Object> content;

        /**
         * Live list of the mixed content: text as String, Name children as JAXBElement&lt;String&gt;
         * and LOC children as LOC.
         */
        public List<Object> getContent()
        {
            if (content == null)
            {
                content = new ArrayList<Object>();
            }
            return content;
        }

        public String getSize()
        {
            return size;
        }

        public String getTimestamp()
        {
            return timestamp;
        }

        public String getType()
        {
            return type;
        }

        public String getEncoding()
        {
            return encoding;
        }

        public Integer getLoc()
        {
            return loc;
        }
    }
}
