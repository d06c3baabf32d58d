/*
 * Renders its DefDescriptionElement content only when there is no replacement store or the store
 * does not define var; otherwise it renders as an empty string.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

import java.io.Serializable;

class IfNotDefDescriptionElement extends DefDescriptionElement implements Stringable, Serializable
{
    private final static long serialVersionUID = 1;
    public IfNotDefDescriptionElement(String content)
    {
        super(content);
    }
    public String getString(Issue issue, ReplacementStore store, boolean throwOnFail)
    {
        // A null store counts as not defined, so the content is shown.
        if (store == null || !store.hasDef(var))
        {
            return super.getString(issue, store, throwOnFail);
		}
        return "";
    }
}
