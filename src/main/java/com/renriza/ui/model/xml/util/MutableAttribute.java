/*
 * Base for attributes whose display name can change after construction through setName, with a
 * master flag that starts false and is set by makeMasterAttribute.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.xml.interfaces.IssueAttribute;

public abstract class MutableAttribute extends IssueAttribute {

	protected String myName;
	private boolean masterAttribute = false;

	protected MutableAttribute(String attributeName, String id) {
		super();
		// getName, toString and getString all return this field, so a rename shows in each of
		// them.
		myName = attributeName;
		this.id = id;
	}

	public String getName() {
		return myName;
	}

	@Override
	public String toString() {
		return myName;
	}

	@Override
	public String getString() {
		return myName;
	}

	public void setName(String text) {
		this.myName = text;
	}

	public void makeMasterAttribute(boolean b) {
		masterAttribute = b;
	}

	public boolean isMasterAttribute() {
		return masterAttribute;
	}

}
