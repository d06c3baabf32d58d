/*
 * Identifies a folder by its guid and carries its display name, colour, description and two flags.
 * Equality and hashing rest only on the guid, so keys with the same guid but different names or
 * colours are equal. For the same reason, the name, colour and description can change through
 * setters without moving a key in a hashed collection. The editable and built-in flags are parsed
 * from strings in the constructor and have no setters.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.io.Serializable;

public class FolderKey implements Displayable, Serializable
{
	private static final long serialVersionUID = 1L;

	private String stringValue;

	private boolean editable;

	private boolean builtIn;

	private String description;

	public String getDescription() {
		return description;
	}

	public String getColor() {
		return this.color;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {

	}

	public boolean isIsDefault() {
		return isDefault;
	}

	public void setDefault(boolean aDefault) {
		isDefault = aDefault;
	}

	private boolean isDefault = false;

	private final String guid; // GUID
	private String color;

	/**
	 * The five-argument form marks the folder as not built in by passing "false".
	 */
	public FolderKey(String value,String color, String guid, String description, String isEditable) {
		this(value, color, guid, description, isEditable, "false");
	}

	public FolderKey(String value, String color, String guid, String description, String isEditable, String isBuiltIn) {
		this.stringValue = value;
		this.guid = guid;
		this.color = color;
		this.description = description;
		// Boolean.valueOf gives true only for "true" in any letter case; null or any other text
		// gives false.
		editable = Boolean.valueOf(isEditable);
		builtIn = Boolean.valueOf(isBuiltIn);
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		} else if (obj instanceof FolderKey) {
			// guid must be non-null, since equals and hashCode call methods on it directly.
			return guid.equals(((FolderKey) obj).guid);
		}
		return false;
	}

	public int hashCode() {
		return guid.hashCode();
	}

	public String getName() {
		return stringValue;
	}

	public void setName(String value) {
		this.stringValue = value;
	}

	public void setColor(String value) {
		this.color = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getString() {
		return stringValue;
	}

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

}
