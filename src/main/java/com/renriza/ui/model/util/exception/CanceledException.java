/*
 * An unchecked exception that marks a deliberate stop; it carries an optional message and no
 * cause.
 */
package com.renriza.ui.model.util.exception;

/**
 * Thrown when the user or a handler stops a load or a parse on purpose. Unchecked, so it can
 * leave parse callbacks that declare nothing.
 */
public class CanceledException extends RuntimeException {

    public CanceledException() {
        super();
    }

    public CanceledException(String message) {
        super(message);
    }
}
