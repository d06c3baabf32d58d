/*
 * Sorts values by their toString text in natural order: compare hands both strings to
 * alphaNumCompare, which walks them in step, taking whole digit runs through digitRunEnd and
 * skipZeros and other characters one at a time. Leading zeros only break ties, held in
 * zeroTieBreak until both strings end.
 */
package com.renriza.util;

import java.util.Comparator;

/**
 * Orders objects by their string forms, comparing runs of digits by number value, so "A2" comes
 * before "A10". Nulls come first.
 */
public class NaturalOrderComparator implements Comparator<Object>
{
    @Override
    public int compare(Object o1, Object o2)
    {
        return alphaNumCompare(o1 == null ? null : o1.toString(), o2 == null ? null : o2.toString());
    }

    /**
     * Compares two strings part by part: digit runs by number value, other characters one by
     * one. Strings that differ only in leading zeros order by the shorter digit run first, and
     * only equal strings give 0.
     */
    public static int alphaNumCompare(String s1, String s2)
    {
        if (s1 == s2)
        {
            return 0;
        }
        if (s1 == null)
        {
            return -1;
        }
        if (s2 == null)
        {
            return 1;
        }
        int i1 = 0;
        int i2 = 0;
        int zeroTieBreak = 0;
        int len1 = s1.length();
        int len2 = s2.length();
        while (i1 < len1 && i2 < len2)
        {
            char c1 = s1.charAt(i1);
            char c2 = s2.charAt(i2);
            if (isDigit(c1) && isDigit(c2))
            {
                int end1 = digitRunEnd(s1, i1);
                int end2 = digitRunEnd(s2, i2);
                // Runs are compared by significant digit count and then digit by digit, never
                // parsed, so runs longer than any long still compare without overflow.
                int start1 = skipZeros(s1, i1, end1);
                int start2 = skipZeros(s2, i2, end2);
                int sig1 = end1 - start1;
                int sig2 = end2 - start2;
                if (sig1 != sig2)
                {
                    return sig1 < sig2 ? -1 : 1;
                }
                for (int k = 0; k < sig1; k++)
                {
                    char d1 = s1.charAt(start1 + k);
                    char d2 = s2.charAt(start2 + k);
                    if (d1 != d2)
                    {
                        return d1 < d2 ? -1 : 1;
                    }
                }
                // Only the first run with different padding is remembered, and any later
                // difference still wins: "A007" against "A7" ends with 1, but "A007a" against
                // "A7b" gives -1 from 'a' against 'b'.
                if (zeroTieBreak == 0 && (end1 - i1) != (end2 - i2))
                {
                    zeroTieBreak = (end1 - i1) < (end2 - i2) ? -1 : 1;
                }
                i1 = end1;
                i2 = end2;
            }
            else
            {
                // Other characters, including non-ASCII digits, compare by UTF-16 code unit, so
                // "B" comes before "a".
                if (c1 != c2)
                {
                    return c1 < c2 ? -1 : 1;
                }
                i1++;
                i2++;
            }
        }
        int remaining1 = len1 - i1;
        int remaining2 = len2 - i2;
        // A string that runs out first comes first: "A" against "A1" gives -1.
        if (remaining1 != remaining2)
        {
            return remaining1 < remaining2 ? -1 : 1;
        }
        return zeroTieBreak;
    }

    private static boolean isDigit(char c)
    {
        return c >= '0' && c <= '9';
    }

    private static int digitRunEnd(String s, int start)
    {
        int i = start;
        while (i < s.length() && isDigit(s.charAt(i)))
        {
            i++;
        }
        return i;
    }

    private static int skipZeros(String s, int start, int end)
    {
        int i = start;
        // Stops one short of end so an all-zero run keeps one digit: "000" and "0" both have one
        // significant digit.
        while (i < end - 1 && s.charAt(i) == '0')
        {
            i++;
        }
        return i;
    }
}
