/*
 * Turns a schema time stamp, which holds separate XML date and time values, into one
 * java.util.Date. The class holds only static helpers and cannot be instantiated.
 */
package com.renriza.xml;

import com.renriza.jaxb.fvdl.TimeStamp;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Conversions between JAXB values and plain Java values.
 */
public class JAXBUtil
{
    private JAXBUtil()
    {
    }

    /**
     * Joins the day of the date part and the time of day of the time part into one Date in the
     * local time zone. A missing time part gives midnight; a missing time stamp or date part
     * gives null. For example date 2024-03-05 and time 13:05:09 give 5 March 2024, 13:05:09.
     */
    public static Date convertDate(TimeStamp timeStamp)
    {
        if (timeStamp == null || timeStamp.getDate() == null)
        {
            return null;
        }
        XMLGregorianCalendar date = timeStamp.getDate();
        XMLGregorianCalendar time = timeStamp.getTime();

        Calendar result = new GregorianCalendar();
        // A new GregorianCalendar starts at the current instant, so clearing it keeps the current
        // milliseconds and other stray fields out of the result.
        result.clear();
        // XML months run from 1 to 12, while Calendar months start at 0, so March (3) becomes 2.
        // Any time zone on the XML values is not applied; only the local one is used.
        result.set(date.getYear(), date.getMonth() - 1, date.getDay(), 0, 0, 0);
        if (time != null)
        {
            // Each time field that the XML leaves out is FIELD_UNDEFINED and becomes 0, so 13:05
            // with no seconds gives 13:05:00.000.
            result.set(Calendar.HOUR_OF_DAY, definedOrZero(time.getHour()));
            result.set(Calendar.MINUTE, definedOrZero(time.getMinute()));
            result.set(Calendar.SECOND, definedOrZero(time.getSecond()));
            result.set(Calendar.MILLISECOND, definedOrZero(time.getMillisecond()));
        }
        return result.getTime();
    }

    private static int definedOrZero(int field)
    {
        return field == DatatypeConstants.FIELD_UNDEFINED ? 0 : field;
    }
}
