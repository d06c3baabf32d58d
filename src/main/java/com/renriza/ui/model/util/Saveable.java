/*
 * Contract for objects that can persist themselves through save().
 */
package com.renriza.ui.model.util;

public interface Saveable {
    public void save();
}
