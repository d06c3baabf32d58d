/*
 * Gathers string helpers for emptiness checks, literal replacement, joining and splitting, cutting
 * text at tags, newline and whitespace cleanup, stack trace text and escaping. The two escaping
 * entry points share appendEscaped, whose flag chooses between the properties-style escape and a
 * full ASCII Java literal. Both fall back to appendUnicodeEscape for characters that have no short
 * escape.
 */
package com.renriza.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtil
{
    /** The platform line separator. */
    public static final String LINE_SEP = System.lineSeparator();

    private StringUtil()
    {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * Replaces every occurrence of find, taken literally, with replacement. A null or empty find
     * returns s unchanged.
     */
    public static String replaceAll(String s, String find, String replacement)
    {
        if (s == null || isEmpty(find))
        {
            return s;
        }
        // A null replacement counts as "", so every occurrence of find is removed.
        return s.replace(find, replacement == null ? "" : replacement);
    }

    /**
     * The elements' string forms joined with the separator.
     */
    public static String join(Collection<?> parts, String separator)
    {
        StringBuilder sb = new StringBuilder();
        // Null elements print as "null" and an empty collection gives "". The separator is added
        // only between elements: "a" and "b" with ", " give "a, b".
        for (Iterator<?> it = parts.iterator(); it.hasNext();)
        {
            sb.append(it.next());
            if (it.hasNext())
            {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * The elements' string forms joined with the separator.
     */
    public static String join(Object[] parts, String separator)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
            {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * The elements joined with single spaces.
     */
    public static String join(Object[] parts)
    {
        return join(parts, " ");
    }

    /**
     * Splits on runs of whitespace, ignoring leading and trailing whitespace.
     */
    public static String[] split(String s)
    {
        // s must not be null. Trimming first stops leading whitespace from giving an empty first
        // part, which String.split would keep: " a b" gives [a, b] rather than ["", a, b].
        String trimmed = s.trim();
        // Blank input gives an empty array, since "".split would give [""].
        if (trimmed.length() == 0)
        {
            return new String[0];
        }
        return trimmed.split("\\s+");
    }

    /**
     * Splits on every separator, keeping empty parts: "a||b" gives [a, "", b]. The list is
     * modifiable.
     */
    public static List<String> split(String s, char separator)
    {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = s.indexOf(separator, start)) != -1)
        {
            parts.add(s.substring(start, index));
            start = index + 1;
        }
        // The text after the last separator is always added, so there is one more part than there
        // are separators: "" gives [""] and "a|" gives [a, ""].
        parts.add(s.substring(start));
        return parts;
    }

    /**
     * Same as {@link #split(String, char)}, as an array.
     */
    public static String[] splitToArray(String s, char separator)
    {
        List<String> parts = split(s, separator);
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits s before the end tag that closes the element s is inside, skipping nested elements
     * of the same name: the second part starts with that end tag. With end tag "&lt;/IfDef&gt;",
     * an opening tag is "&lt;IfDef" followed by '&gt;', '/' or whitespace. An unclosed element
     * runs to the end of s, and the second part is then the end tag alone.
     */
    public static String[] splitOnNext(String s, String endTag)
    {
        // Only an end tag of the form "</name>" gives an open tag. Any other end tag leaves
        // openTag null, so no nesting is tracked and s is cut at the first end tag.
        String openTag = endTag.startsWith("</") ? "<" + endTag.substring(2) : null;
        if (openTag != null && openTag.endsWith(">"))
        {
            // The closing '>' is dropped so an open tag with attributes, such as "<IfDef x>", is
            // found too.
            openTag = openTag.substring(0, openTag.length() - 1);
        }
        int depth = 0;
        int pos = 0;
        while (true)
        {
            int end = s.indexOf(endTag, pos);
            if (end == -1)
            {
                return new String[] { s, endTag };
            }
            int open = openTag == null ? -1 : indexOfOpenTag(s, openTag, pos);
            // An opening tag before the next end tag goes one level deeper, and the next end tag
            // then closes it rather than the outer element. For "a<IfDef x>b</IfDef>c</IfDef>d",
            // the open tag comes first (depth 1), and the first end tag brings depth back to 0.
            // The second end tag then gives ["a<IfDef x>b</IfDef>c", "</IfDef>d"].
            if (open != -1 && open < end)
            {
                depth++;
                pos = open + openTag.length();
            }
            else if (depth > 0)
            {
                depth--;
                pos = end + endTag.length();
            }
            else
            {
                return new String[] { s.substring(0, end), s.substring(end) };
            }
        }
    }

    private static int indexOfOpenTag(String s, String openTag, int from)
    {
        int index = s.indexOf(openTag, from);
        while (index != -1)
        {
            int after = index + openTag.length();
            // An open tag at the very end of s has no following character, so it cannot start an
            // element; no later match can follow it, so the search ends.
            if (after >= s.length())
            {
                return -1;
            }
            char c = s.charAt(after);
            if (c == '>' || c == '/' || Character.isWhitespace(c))
            {
                return index;
            }
            // A longer name such as "<IfDefined" fails the character test, and the search goes on
            // after it.
            index = s.indexOf(openTag, after);
        }
        return -1;
    }

    /**
     * Takes out the first startTag...endTag section: gives [s without the section, the text
     * between the tags], or [s] when s has no complete section.
     */
    public static String[] splitOutNext(String s, String startTag, String endTag)
    {
        int start = s.indexOf(startTag);
        if (start == -1)
        {
            return new String[] { s };
        }
        int contentStart = start + startTag.length();
        // The end tag is searched from after the start tag, so the two tags cannot overlap:
        // "a[x]b" with "[" and "]" gives ["ab", "x"].
        int end = s.indexOf(endTag, contentStart);
        if (end == -1)
        {
            return new String[] { s };
        }
        String rest = s.substring(0, start) + s.substring(end + endTag.length());
        return new String[] { rest, s.substring(contentStart, end) };
    }

    /**
     * Turns "\r\n" and lone "\r" into "\n". Null stays null.
     */
    public static String normalizeNewlines(String s)
    {
        if (s == null)
        {
            return null;
        }
        // "\r\n" must be replaced first; replacing lone '\r' first would turn each "\r\n" into two
        // newlines.
        return s.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Removes leading whitespace. Null stays null.
     */
    public static String trimLeft(String s)
    {
        if (s == null)
        {
            return null;
        }
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
        {
            i++;
        }
        return s.substring(i);
    }

    /**
     * The first maxLength characters of s, or s itself when it is not longer. Null stays null.
     */
    public static String truncate(String s, int maxLength)
    {
        if (s == null || s.length() <= maxLength)
        {
            return s;
        }
        // Math.max keeps a negative maxLength from throwing: a non-empty s with maxLength -1 gives
        // "".
        return s.substring(0, Math.max(0, maxLength));
    }

    /**
     * The throwable's stack trace, with its causes, as text. Null gives "null".
     */
    public static String throwableToString(Throwable t)
    {
        if (t == null)
        {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Flushed so all text written through the PrintWriter is in sw before it is read.
        pw.flush();
        return sw.toString();
    }

    /**
     * Escapes backslashes and control characters the way a Java or properties text does:
     * "a\b" gives "a\\b", a newline gives "\n", other control characters give "\\uXXXX".
     */
    public static String escapeSpecialChars(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        appendEscaped(sb, s, false);
        return sb.toString();
    }

    /**
     * The string as a quoted Java literal in plain ASCII: quotes, backslashes and control
     * characters are escaped, and characters above 0x7E become "\\uXXXX". Null gives "null".
     */
    public static String toJavaAsciiLiteral(String s)
    {
        if (s == null)
        {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        appendEscaped(sb, s, true);
        sb.append('"');
        return sb.toString();
    }

    /**
     * Appends s with backslashes and control characters escaped; as a literal, quotes and
     * backspace get their own escapes and characters above 0x7E become "\\uXXXX" too.
     */
    private static void appendEscaped(StringBuilder sb, String s, boolean literal)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\f':
                sb.append("\\f");
                break;
            default:
                // Quote and backspace escapes apply only to literals. In escapeSpecialChars a
                // quote is kept as it is, and backspace, being below 0x20, takes the four-digit
                // escape.
                if (literal && c == '"')
                {
                    sb.append("\\\"");
                }
                else if (literal && c == '\b')
                {
                    sb.append("\\b");
                }
                else if (c < 0x20 || (literal && c > 0x7E))
                {
                    appendUnicodeEscape(sb, c);
                }
                else
                {
                    sb.append(c);
                }
            }
        }
    }

    private static void appendUnicodeEscape(StringBuilder sb, char c)
    {
        // Integer.toHexString gives lower-case hex without padding. A char is at most 0xFFFF, so
        // padding always yields exactly four digits: 0x1 gives 0001 and 0xE9 gives 00e9 after the
        // backslash-u.
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int i = hex.length(); i < 4; i++)
        {
            sb.append('0');
        }
        sb.append(hex);
    }
}
