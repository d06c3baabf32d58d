package com.renriza.ui.model.util.fpr;

/**
 * Visitor over elements of type T.
 *
 */
public interface Visitor<T>
{
    /**
     * Method invoked on visitor to indicate an element has been reached
     * 
     * @param obj element to be visited
     */
    public void visit(T obj);
}
