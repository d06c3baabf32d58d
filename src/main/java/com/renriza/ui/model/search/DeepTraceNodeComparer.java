/*
 * Tests a vulnerability trace by checking the source reference id of each path element, or of any
 * descendant, with the wrapped comparer. In the default mode a single element anywhere can settle
 * the result. With mustMatchAllPaths, each path is judged on its own and one deciding path settles
 * the whole trace. A negation found by hasIsNotComparers inverts the sense, so the search looks
 * for elements that fail rather than succeed.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

import java.util.List;

public class DeepTraceNodeComparer extends WrappedSearchComparer {

    /**
     * True selects matchAll, which judges each path separately; false selects matchSome, where any
     * single element can decide.
     */
    private boolean mustMatchAllPaths;

    public DeepTraceNodeComparer(SearchComparer comparer,
            boolean mustMatchAllPaths) {
        super(comparer);
        this.mustMatchAllPaths = mustMatchAllPaths;
    }

    @Override
    public boolean stringMatchesSearch(AttributeValue path) {
        boolean usingIsNotComparer = hasIsNotComparers(wrapped);

        if (mustMatchAllPaths) {
            return matchAll(path, usingIsNotComparer);
        }

        return matchSome(path, usingIsNotComparer);
    }

    private boolean matchSome(AttributeValue path, boolean usingIsNotComparer) {
        if (path instanceof VulnTrace) {
            VulnTrace vulnTrace = (VulnTrace) path;
            for (int i = 0; i < vulnTrace.getNumberOfPaths(); i++) {

                List<PathElement> list = vulnTrace.getPath(i);
                for (PathElement elem : list) {
                    // An element whose result differs from the negation flag ends the search: a
                    // match returns true normally, and a miss returns false under negation.
                    if (matchesPathElementOrChildren(elem) != usingIsNotComparer)
                        return !usingIsNotComparer;
                }
            }
        }
        return usingIsNotComparer;

    }

    private boolean matchAll(AttributeValue path, boolean usingIsNotComparer) {

        // Example without negation: with paths A and B, where A has a matching element and B has
        // none, A sets the result to true, then B returns false at once.
        boolean matchesAllPaths = usingIsNotComparer;
        if (path instanceof VulnTrace) {
            VulnTrace vulnTrace = (VulnTrace) path;
            // all of the paths have to be matched
            for (int i = 0; i < vulnTrace.getNumberOfPaths(); i++) {
                boolean matchesPath = usingIsNotComparer;

                List<PathElement> list = vulnTrace.getPath(i);
                for (PathElement elem : list) {
                    if (matchesPathElementOrChildren(elem) != usingIsNotComparer) {
                        matchesPath = !usingIsNotComparer;
                        break;
                    }
                }
                // A path that ends on the flag's value returns that value immediately. Without
                // negation, a path with no matching element gives false; with negation, a path
                // whose every element matches gives true. With no paths, the initial value is
                // kept.
                if (matchesPath != usingIsNotComparer)
                    matchesAllPaths = !usingIsNotComparer;
                else
                    return usingIsNotComparer;
            }
        }
        return matchesAllPaths;
    }

    /**
     * Recurses only through BooleanComparer children. An IsNot comparer nested under another
     * wrapper type is not found.
     */
    static boolean hasIsNotComparers(SearchComparer comparer) {

        if (comparer instanceof IsNotSearchComparer)
            return true;
        else if (comparer instanceof BooleanComparer) {
            for (SearchComparer next : ((BooleanComparer) comparer)
                    .getComparers()) {
                if (hasIsNotComparers(next))
                    return true;
            }
        }
        return false;
    }

    private boolean matchesPathElementOrChildren(PathElement pathElem) {
        if (wrapped
                .stringMatchesSearch(AttributeValueFactory
                        .getStringAttributeValue(pathElem.getSourceRefID()))) {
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
