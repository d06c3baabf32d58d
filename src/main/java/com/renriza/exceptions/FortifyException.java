package com.renriza.exceptions;

import com.renriza.messaging.Message;

/**
 * The unchecked exception of the model: it carries a Message whose text is its own.
 */
public class FortifyException extends RuntimeException
{
    private final Message message;

    public FortifyException(Message message)
    {
        super(message.getLocalizedMessage());
        this.message = message;
    }

    public FortifyException(Message message, Throwable cause)
    {
        super(message.getLocalizedMessage(), cause);
        this.message = message;
    }

    public Message getFortifyMessage()
    {
        return message;
    }
}
