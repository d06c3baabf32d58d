/*
 * Binds a bibliographic reference element whose children are all optional. JAXB sets the fields
 * directly, and any missing child leaves its getter returning null. Only the published date is
 * typed; everything else stays as raw strings.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A reference given with a description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Reference
{
    @XmlElement(name = "Title")
    protected String title;

    @XmlElement(name = "Author")
    protected String author;

    @XmlElement(name = "Publisher")
    protected String publisher;

    /**
     * Mapped to the XML Schema date type, so the calendar holds a year, month and day and leaves
     * its time-of-day fields undefined.
     */
    @XmlElement(name = "PublishedDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar publishedDate;

    /**
     * Kept as text, so a range such as "12-15" stays as written and is never parsed.
     */
    @XmlElement(name = "Pages")
    protected String pages;

    @XmlElement(name = "Source")
    protected String source;

    public String getTitle()
    {
        return title;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getPublisher()
    {
        return publisher;
    }

    public XMLGregorianCalendar getPublishedDate()
    {
        return publishedDate;
    }

    public String getPages()
    {
        return pages;
    }

    public String getSource()
    {
        return source;
    }
}
