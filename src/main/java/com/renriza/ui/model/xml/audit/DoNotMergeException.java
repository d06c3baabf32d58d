package com.renriza.ui.model.xml.audit;

/**
 * This class is Exception to signal there was a conflict and the user did not want to auto resolve the conflict.
 */
public class DoNotMergeException
        extends Exception
{
}
