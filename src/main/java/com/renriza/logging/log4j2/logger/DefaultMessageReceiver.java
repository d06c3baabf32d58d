/*
 * Takes messages and exceptions from the messaging layer and writes each one as a single log
 * entry, always under the LOG marker, to the logger obtained once for the given class.
 */
package com.renriza.logging.log4j2.logger;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.messaging.MessageReceiver;

/**
 * Writes the messages that MessageManager sends to the log of the given class.
 */
public class DefaultMessageReceiver implements MessageReceiver
{
    private final ILogger logger;

    public DefaultMessageReceiver(Class<?> clazz)
    {
        logger = MessageManager.getLogger(clazz);
    }

    public void receive(Message message)
    {
        logger.log(level(message), ILogger.Marker.LOG, message.getLocalizedMessage());
    }

    public void receive(FortifyException exception)
    {
        // Exceptions are always logged at ERROR and passed as the cause, so the stack trace is
        // kept; messages instead take their level from their severity.
        logger.log(ILogger.Level.ERROR, ILogger.Marker.LOG, exception.getLocalizedMessage(), exception);
    }

    public void receive(Message message, Throwable cause)
    {
        logger.log(level(message), ILogger.Marker.LOG, message.getLocalizedMessage(), cause);
    }

    private static ILogger.Level level(Message message)
    {
        return MessageManager.severityLevel(message.getSeverity());
    }
}
