/*
 * Reports JAXB problems through MessageManager. handleEvent is meant to be installed as the
 * unmarshaller's event handler and logs each validation event as a warning, with its line and
 * column. handleJAXBException logs, as an error, the exception that stopped unmarshalling.
 */
package com.renriza.xml;

import com.renriza.messaging.MessageManager;

import javax.xml.bind.JAXBException;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;

/**
 * Event handler for JAXB unmarshalling that logs each problem with its place in the document.
 * Warnings and errors let unmarshalling go on; only fatal errors stop it.
 */
public class JAXBValidationReporter implements ValidationEventHandler
{
    public boolean handleEvent(ValidationEvent event)
    {
        String text = severityName(event.getSeverity()) + " while reading XML: " + event.getMessage()
                + locationText(event.getLocator());
        Throwable cause = event.getLinkedException();
        if (cause != null)
        {
            MessageManager.logWarn(text, cause);
        }
        else
        {
            MessageManager.logWarn(text);
        }
        return event.getSeverity() != ValidationEvent.FATAL_ERROR;
    }

    /**
     * Logs an exception that ended unmarshalling, with the exception linked to it when there is
     * one, since that usually tells what went wrong.
     */
    public void handleJAXBException(JAXBException e)
    {
        Throwable linked = e.getLinkedException();
        // The linked exception is named only when it is a different object from the cause.
        // Otherwise the exception alone is logged, with itself as the throwable.
        if (linked != null && linked != e.getCause())
        {
            MessageManager.logError("Error reading XML: " + e + "; caused by " + linked, linked);
        }
        else
        {
            MessageManager.logError("Error reading XML: " + e, e);
        }
    }

    private static String severityName(int severity)
    {
        switch (severity)
        {
            case ValidationEvent.WARNING:
                return "Warning";
            case ValidationEvent.ERROR:
                return "Error";
            // FATAL_ERROR and any unknown severity value both end up here.
            default:
                return "Fatal error";
        }
    }

    private static String locationText(ValidationEventLocator locator)
    {
        // A negative line number means the locator has no position, so no location text is added.
        if (locator == null || locator.getLineNumber() < 0)
        {
            return "";
        }
        return " (line " + locator.getLineNumber() + ", column " + locator.getColumnNumber() + ")";
    }
}
