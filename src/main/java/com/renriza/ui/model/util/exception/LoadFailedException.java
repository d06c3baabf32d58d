/*
 * An unchecked exception for a failed load. Its constructors take a message, a cause, both or
 * neither, so the underlying error can travel up with it.
 */
package com.renriza.ui.model.util.exception;

/**
 * Thrown when a project, an FPR part or a template cannot be loaded. Unchecked, because some
 * of the methods that raise it declare nothing.
 */
public class LoadFailedException extends RuntimeException {

    public LoadFailedException() {
        super();
    }

    public LoadFailedException(String message) {
        super(message);
    }

    public LoadFailedException(Throwable cause) {
        super(cause);
    }

    public LoadFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
