/*
 * Parses a description string into an ordered list of renderable pieces and concatenates their
 * output for a given issue and replacement store. Text wrapped in <Content> is scanned for the
 * tags Replace, Paragraph, IfDef, IfNotDef and ConditionalText. Each tag becomes its own element,
 * and the text between tags becomes literal string elements. Text without <Content> becomes one
 * literal element. sizeOf sums the pieces.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FancyDescriptionElement implements Serializable, HasSize
{
	static ILogger logger = MessageManager.getLogger(FancyDescriptionElement.class);
    /**
     * Paragraph includes its '>', so only a bare <Paragraph> matches, while the other names may be
     * followed by attributes.
     */
    private static String paragraphTag = "Paragraph>";

    private static String IfDefTag = "IfDef";

    private static String ReplaceTag = "Replace";

    private static String IfNotDefTag = "IfNotDef";

    private static String paragraphEndTag = "</Paragraph>";

    private static String IfDefEndTag = "</IfDef>";

    private static String IfNotEndTag = "</IfNotDef>";

    /**
     * Replace is self-closing and ends at the first "/>".
     */
    private static String ReplaceEndTag = "/>";

    protected final static String CondTextTag = "ConditionalText";

    protected final static String CondTextEndTag = "</ConditionalText>";

    /**
     * Checked in this order after each '<'; the first name that prefixes the remaining text wins.
     */
    private static List<String> structuredTags = Arrays.asList(new String[]
	{ ReplaceTag, paragraphTag, IfDefTag, IfNotDefTag, CondTextTag });

    protected final static String ContentStartTag = "<Content>";

	protected final static String ContentEndTag = "</Content>";

	protected ArrayList<Stringable> Stringables = new ArrayList<Stringable>();

    private final static long serialVersionUID = 1;

    /**
     * All <Content> and </Content> markers are stripped with replaceAll; these strings hold no
     * regex metacharacters.
     */
    public FancyDescriptionElement(String temp)
    {
		// removes the <Content> tags.
		if (temp.contains(ContentStartTag))
		{
			temp = temp.replaceAll(ContentStartTag, "");
			temp = temp.replaceAll(ContentEndTag, "");
			Stringables.addAll(processStructured(temp));
		}
		else
		{
			Stringables.add(new StringDescriptionElement(temp));
		}
    }

    protected FancyDescriptionElement()
    {
    }

    /**
     * Example: "A <Replace key=\"x\"/> B" yields the literal "A ", a Replace element built from "
     * key=\"x\"", and the literal " B". A '<' that starts no known tag stays in the text, so "a<b"
     * gives one literal "a<b".
     */
    protected ArrayList<Stringable> processStructured(String reader)
    {
		ArrayList<Stringable> ret = new ArrayList<Stringable>();

		StringBuffer content = new StringBuffer();
		int nextIndex;
		while ((nextIndex = reader.indexOf('<')) != -1)
		{
			// Each '<' is copied into content provisionally and removed again only if a known tag
			// follows.
			content.append(reader.substring(0, nextIndex + 1));
			reader = reader.substring(nextIndex + 1);
			boolean specTag = false;
            String match = null;
			for (String specTagString : structuredTags)
			{
				if (reader.startsWith(specTagString))
				{
					specTag = true;
                    match = specTagString;
					// cuts off the tag name
					reader = reader.replaceFirst(match, "");
					break;
				}
			}

			if (specTag)
			{
				if (content.length() != 0)
				{
					// chop off last '<'
					content.deleteCharAt(content.length() - 1);
					if (content.length() != 0)
					{
						ret.add(new StringDescriptionElement(content.toString()));
						content = new StringBuffer();
					}
				}

                if (ReplaceTag.equals(match))
				{
					// a replace is just an empty tag
					int endElement = reader.indexOf(ReplaceEndTag);
					// The Replace element receives the attribute text between the tag name and
					// "/>".
					ret.add(new ReplaceDescriptionElement(reader.substring(0, endElement)));
					// chop off end tag and continue
					reader = reader.substring(endElement + ReplaceEndTag.length());
				}
				else
				{
                    String endTag = getEndTag(match);
					// <paragraph > conditionaltext paragraphtext> conditionaltext>
                    String[] divs = StringUtil.splitOnNext(reader, endTag);
                    ret.add(getStructuredElement(match, divs[0]));
					// Assumes divs[1] begins with the end tag, which is skipped to resume scanning
					// after it.
					reader = divs[1].substring(endTag.length());
				}
			}
		}

		// add remaining reader data.
		content.append(reader);
		// A final literal is always added, even when empty.
		ret.add(new StringDescriptionElement(content.toString()));

		return ret;
	}

    /**
     * Covers every structured name except Replace, which processStructured handles before calling
     * here.
     */
    private Stringable getStructuredElement(String match, String content)
    {
        if (paragraphTag.equals(match))
		{
            return new ParagraphDescriptionElement(content);
        }

        if (IfDefTag.equals(match))
		{
            return new IfDefDescriptionElement(content);
        }

        if (IfNotDefTag.equals(match))
		{
            return new IfNotDefDescriptionElement(content);
		}

        if (CondTextTag.equals(match))
		{
            return new ConditionalDescriptionElement(content);
		}

		throw new WTFException("Unmatched tag from a static enumeration");
    }

    private String getEndTag(String match)
    {
        if (paragraphTag.equals(match))
		{
            return paragraphEndTag;
        }

        if (IfDefTag.equals(match))
		{
            return IfDefEndTag;
        }

        if (IfNotDefTag.equals(match))
		{
            return IfNotEndTag;
        }

        if (CondTextTag.equals(match))
		{
            return CondTextEndTag;
		}

		throw new WTFException("Unmatched tag from a static enumeration");
    }

	public String getString(Issue issue, ReplacementStore store)
	{
		return getString(issue, store, false);
	}

	public String getString(Issue issue, ReplacementStore store, boolean throwOnfail)
	{
		StringBuffer bs = new StringBuffer();
		for (Stringable s : Stringables)
        {
			// Pieces are rendered in parse order and throwOnfail is passed to each.
			bs.append(s.getString(issue, store, throwOnfail));
        }
        return bs.toString();
    }

    /**
     * Example: ("key", " key=\"x\" b=\"y\"") returns "x". Returns null when the attribute is
     * absent.
     */
    protected static String parseAttribute(String attributeName, String content)
    {
        String s = attributeName + "=\"";
        int i = content.indexOf(s);
        if (i != -1)
        {
            int valStart = i + s.length();
            return content.substring(valStart, content.indexOf('"', valStart));
        }
        return null;
    }

    protected static String removeAttributeSection(String content)
    {
        // Returns the text after the first '>'. Without one, indexOf gives -1, so the whole string
        // is returned.
        return content.substring(content.indexOf(">") + 1);
    }
	@Override
	public long sizeOf() {
		// Adds each non-null piece's size to a base of 4.
		long size = 4;
		if(Stringables != null){
			for(Stringable next : Stringables){
				if(next != null)
					size += next.sizeOf();
			}
		}
		return size;
	}
}
