/*
 * Keeps a search term lower-cased once at construction, so subclasses compare against one
 * case-folded form. Equality and hash code depend only on the exact runtime class and that term,
 * so two comparers of different subclasses with the same term are unequal.
 */
package com.renriza.ui.model.search;

public abstract class AbstractSearchComparer implements SearchComparer {
    protected String searchTerm;

    public AbstractSearchComparer(String search) {
        // A null term is stored as null rather than lowered.
        if (search != null) {
            this.searchTerm = search.toLowerCase();
        } else {
            this.searchTerm = null;
        }
    }

    @Override
    public String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AbstractSearchComparer that = (AbstractSearchComparer) o;

        if (!searchTerm.equals(that.searchTerm))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return searchTerm.hashCode();
    }

}
