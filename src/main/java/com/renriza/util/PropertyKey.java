/*
 * Pairs a system property name with an optional default value; SystemUtil reads the property by
 * key and falls back to getDefaultValue when it is unset.
 */
package com.renriza.util;

/**
 * Names a system property and the value it takes when it is not set.
 */
public class PropertyKey
{
    /** The property name, as passed to System.getProperty. */
    public final String key;

    private final String defaultValue;

    public PropertyKey(String key)
    {
        this(key, null);
    }

    public PropertyKey(String key, String defaultValue)
    {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * The value used when the property is not set; null when there is none.
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    @Override
    public String toString()
    {
        // Returns the bare name, so a key joined into a message prints as the property name.
        return key;
    }
}
