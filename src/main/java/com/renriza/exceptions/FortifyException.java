package com.renriza.exceptions;

import com.renriza.messaging.Message;

/**
 * The unchecked exception of the model: its text is that of the Message it is made from.
 */
public class FortifyException extends RuntimeException
{
    public FortifyException(Message message)
    {
        super(message.getLocalizedMessage());
    }

    public FortifyException(Message message, Throwable cause)
    {
        super(message.getLocalizedMessage(), cause);
    }
}
