package com.renriza.ui.model.util.fpr;

/**
 * Represents an object that has accept method. When accept method is called,
 * the visitor taken as argument visits the current element.
 * 
 * @param <T>
 */
public interface Browser<T> {
    /**
     * When this function is called, the visitor passed as argument visits the
     * current element.
     * 
     * @param visitor
     *            is visiting the current element
     */
    public void accept(Visitor<T> visitor);
}
