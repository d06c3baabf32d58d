package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.util.MutableAttribute;

/**
 * A registered attribute owned by the UI namespace
 */
public class UserDefinedAttribute extends MutableAttribute{
	// A short explanation about the attributes purpose
	protected String description = "";
	// Whether or not new values for this attribute can be created.
	protected boolean extensible;
	/**
	 * Hidden and extensible both start false, and the description starts as an empty string rather
	 * than null.
	 */
	private boolean hidden = false;
	protected UserDefinedAttribute(String attributeName, String id){
		super(attributeName, id);
	}
	/**
	 * Each call builds a new, separate attribute.
	 */
	public static UserDefinedAttribute createMutableAttribute(String attributeName, String id){
		return new UserDefinedAttribute(attributeName, id);
	}

	public boolean isExtensible() {
		return extensible;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String text) {
		description = text;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setExtensible(boolean extensible) {
		this.extensible = extensible;
	}
}
