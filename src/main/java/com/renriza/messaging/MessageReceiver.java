package com.renriza.messaging;

import com.renriza.exceptions.FortifyException;

/**
 * Takes the messages that MessageManager sends: a plain message, an exception, or a message
 * with its cause.
 */
public interface MessageReceiver
{
    void receive(Message message);

    void receive(FortifyException exception);

    void receive(Message message, Throwable cause);
}
