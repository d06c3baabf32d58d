package com.renriza.logging;

/**
 * The logger that MessageManager hands out for a class.
 */
public interface ILogger extends ILoggerMin
{
}
