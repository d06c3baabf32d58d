package com.renriza.ui.model.util.exception;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;

/**
 * Signals that loaded analysis results come from an earlier date, wrapping a fixed message and
 * keeping the scan date it was given.
 */
public class InvalidTimeStampException extends FortifyException {
    private java.util.Date date;

    public InvalidTimeStampException(java.util.Date scanDate) {
        // The message text is the same whatever scanDate holds.
        super(new Message(4, "Analysis results being loaded are from a previous date"));
        date = scanDate;
    }

}
