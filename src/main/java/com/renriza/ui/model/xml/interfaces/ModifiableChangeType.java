package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;

/**
 * An interface encapsulating an attribute that captures the change type of an attribute 
 * since the prior audit.
 *
 */
public interface ModifiableChangeType {
	
	
	/**
	 * Set the {@link ValueChangeType} associated with this element.
	 */
	public abstract void setValueChangeType(ValueChangeType value);

}
