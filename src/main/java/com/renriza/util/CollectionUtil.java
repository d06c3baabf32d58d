/*
 * Null-tolerant collection checks: null counts as empty, and a null collection contains nothing.
 */
package com.renriza.util;

import java.util.Collection;
import java.util.Map;

/**
 * Collection helpers.
 */
public final class CollectionUtil
{
    private CollectionUtil()
    {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for null or an empty map.
     */
    public static boolean isEmpty(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    /**
     * True when the collection holds a string equal to s, ignoring case.
     */
    public static boolean containsIgnoreCase(Collection<String> collection, String s)
    {
        if (collection == null)
        {
            return false;
        }
        for (String element : collection)
        {
            // A null element matches only a null s; equalsIgnoreCase returns false for a null s,
            // so a null s matches nothing else.
            if (element == null ? s == null : element.equalsIgnoreCase(s))
            {
                return true;
            }
        }
        return false;
    }
}
