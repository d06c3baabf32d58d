/*
 * Renders its DefDescriptionElement content only when a replacement store is supplied and defines
 * var; otherwise it renders as an empty string.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

import java.io.Serializable;

class IfDefDescriptionElement extends DefDescriptionElement implements Stringable, Serializable
{
    private final static long serialVersionUID = 1;
    public IfDefDescriptionElement(String content)
    {
        super(content);
    }
    public String getString(Issue issue, ReplacementStore store, boolean throwOnFail)
    {
        // A null store counts as not defined, so nothing is shown.
        if (store == null || !store.hasDef(var))
        {
            return "";
		}
        return super.getString(issue, store, throwOnFail);
    }
}
