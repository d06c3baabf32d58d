/*
 * Lets a model object accept a ModelObjectVisitor, returning an untyped result.
 */
package com.renriza.ui.model.util.render;

public interface Displayable {
	public Object accept(ModelObjectVisitor visitor);
}
