package com.renriza.ui.model.search;

/**
 * Exception thrown when an unknown modifier string is encountered.
 *
 */
public class UnknownModifierException extends RuntimeException
{
}
