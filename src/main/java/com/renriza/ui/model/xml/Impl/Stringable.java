/*
 * Description parts that render text for an issue from a replacement store and report their size.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

interface Stringable extends HasSize {

    public String getString(Issue issue, ReplacementStore store, boolean throwOnFail);

}
