/*
 * Binds a time stamp whose date and time are separate XML Schema attributes, each parsed into its
 * own XMLGregorianCalendar. Unlike the other bindings here it has setters, and each one replaces a
 * single part without touching the other.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A date and a time of day, given as separate date and time attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TimeStamp
{
    @XmlAttribute(name = "date")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;

    /**
     * Holds hours, minutes and seconds with the date fields undefined, so a full instant comes
     * from merging this with the year, month and day from getDate.
     */
    @XmlAttribute(name = "time")
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar time;

    public XMLGregorianCalendar getDate()
    {
        return date;
    }

    public void setDate(XMLGregorianCalendar value)
    {
        this.date = value;
    }

    public XMLGregorianCalendar getTime()
    {
        return time;
    }

    public void setTime(XMLGregorianCalendar value)
    {
        this.time = value;
    }
}
