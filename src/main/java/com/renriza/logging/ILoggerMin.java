/*
 * Declares the two log calls, with and without a cause, that every ILogger offers; callers pick a
 * Level and a Marker for each entry.
 */
package com.renriza.logging;

/**
 * The smallest logging surface: one call that takes a level, a marker and the text.
 */
public interface ILoggerMin
{
    /** How serious a log entry is, from the most detailed to the most severe. */
    enum Level
    {
        TRACE, DEBUG, INFO, WARN, ERROR
    }

    /** Who an entry is meant for: developers, the plain log, or a warning to the user. */
    enum Marker
    {
        DEV, LOG, WARN_INTERNAL
    }

    void log(Level level, Marker marker, String message);

    void log(Level level, Marker marker, String message, Throwable cause);
}
