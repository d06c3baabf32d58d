/*
 * Converts Date values for XML binding through one DatatypeFactory, which is created on first use
 * and then kept in a volatile static field.
 */
package com.renriza.util;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Date conversions for XML binding.
 */
public final class DateUtil15
{
    private static volatile DatatypeFactory datatypeFactory;

    private DateUtil15()
    {
    }

    /**
     * The date as an XML calendar in the default time zone; null for null.
     */
    public static XMLGregorianCalendar convertDateToXMLGregorianCalender(Date date)
    {
        if (date == null)
        {
            return null;
        }
        // A new GregorianCalendar takes the default time zone and locale, so the result carries
        // the local offset.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return getDatatypeFactory().newXMLGregorianCalendar(calendar);
    }

    private static DatatypeFactory getDatatypeFactory()
    {
        // Read once into a local; two threads may still each create a factory, and whichever is
        // stored last is kept.
        DatatypeFactory factory = datatypeFactory;
        if (factory == null)
        {
            try
            {
                factory = DatatypeFactory.newInstance();
            }
            catch (DatatypeConfigurationException e)
            {
                throw new FortifyException(new Message(4, "No XML datatype factory available"), e);
            }
            datatypeFactory = factory;
        }
        return factory;
    }
}
