/*
 * Base for comparers that delegate to another comparer, which subclasses read through the
 * protected field.
 */
package com.renriza.ui.model.search;

public abstract class WrappedSearchComparer implements SearchComparer
{
    protected SearchComparer wrapped;

    protected WrappedSearchComparer(SearchComparer wrapped) {
        this.wrapped = wrapped;
    }

    public SearchComparer getSearchComparer() {
        return wrapped;
    }
}
