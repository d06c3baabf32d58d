/*
 * Searches inside a vulnerability trace by turning the rule id of each path element into a string
 * value and testing it with the wrapped comparer. Sub-nodes are searched recursively. A negation
 * in the wrapped tree flips the logic from any-element-matches to every-element-matches.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

import java.util.List;

public class DeepRuleComparer extends WrappedSearchComparer {

    public DeepRuleComparer(SearchComparer comparer) {
        super(comparer);
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue path) {
        // Under negation, the first failing element returns false. Otherwise, the first matching
        // element returns true.
        boolean usingIsNotComparer = DeepTraceNodeComparer.hasIsNotComparers(wrapped);

        if (path instanceof VulnTrace) {
            VulnTrace vulnTrace = (VulnTrace) path;
            for (int i = 0; i < vulnTrace.getNumberOfPaths(); i++) {
                List<PathElement> list = vulnTrace.getPath(i);
                for (PathElement elem : list) {
                    if (matchesPathElementOrChildren(elem)) {
                        if (!usingIsNotComparer)
                            return true;
                    } else {
                        if (usingIsNotComparer)
                            return false;
                    }
                }
            }
        }

        // Reached when nothing decided early, including non-trace values and traces without paths:
        // false normally, true under negation.
        return usingIsNotComparer;
    }

    private boolean matchesPathElementOrChildren(PathElement pathElem) {
        // An element counts as matching if its own rule id matches or any descendant does,
        // searched depth-first.
        if (wrapped.stringMatchesSearch(AttributeValueFactory.getStringAttributeValue(pathElem.getRuleId()))) {
            return true;
        }

        if (pathElem.hasSubNodes()) {
            for (Object child : pathElem.getChildren()) {
                if (matchesPathElementOrChildren((PathElement) child))
                    return true;
            }
        }
        return false;
    }

    public String getSearchTerm() {
        return wrapped.getSearchTerm();
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
