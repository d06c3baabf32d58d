package com.renriza.util;

/**
 * Lets long work ask whether it should stop, and lets it be told to.
 */
public interface Canceller
{
    /**
     * True once cancellation was requested.
     */
    boolean isCanceled();

    /**
     * Requests (true) or withdraws (false) cancellation.
     */
    void setCancelled(boolean cancelled);
}
