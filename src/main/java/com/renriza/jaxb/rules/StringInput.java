package com.renriza.jaxb.rules;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Name"/>
 *         &lt;element ref="Help"/>
 *         &lt;element ref="ValueSet" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="TextBoxValueSet"/>
 *       &lt;/sequence>
 *       &lt;attribute name="allowRegexes" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="validation" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="required" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="append" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "help", "valueSet", "textBoxValueSet" })
@XmlRootElement(name = "StringInput")
public class StringInput {

	// Field access means JAXB reads and writes these fields directly and never calls the getters
	// or setters, so the defaults the getters apply do not reach the XML.
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "Help", required = true)
	protected String help;
	@XmlElement(name = "ValueSet")
	protected List<ValueSet> valueSet;
	@XmlElement(name = "TextBoxValueSet", required = true)
	protected List<TextBoxValueSet> textBoxValueSet;
	// A primitive boolean reads as false whenever the attribute is absent and was never set. The
	// unmarshaller does not report a missing required attribute unless schema validation is turned
	// on.
	@XmlAttribute(name = "allowRegexes", required = true)
	protected boolean allowRegexes;
	@XmlAttribute(name = "validation", required = true)
	protected String validation;
	@XmlAttribute(name = "required", required = true)
	protected boolean required;
	@XmlAttribute(name = "append")
	protected String append;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the help property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHelp() {
		return help;
	}

	/**
	 * Sets the value of the help property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHelp(String value) {
		this.help = value;
	}

	/**
	 * Gets the value of the valueSet property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the valueSet property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getValueSet().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ValueSet }
	 * 
	 * 
	 */
	public List<ValueSet> getValueSet() {
		// The list is created on first access, so callers never see null. A missing ValueSet
		// element and an empty list both read as empty.
		if (valueSet == null) {
			valueSet = new ArrayList<ValueSet>();
		}
		return this.valueSet;
	}

	/**
	 * Gets the value of the textBoxValueSet property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the textBoxValueSet property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTextBoxValueSet().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TextBoxValueSet }
	 * 
	 * 
	 */
	public List<TextBoxValueSet> getTextBoxValueSet() {
		// The list is created lazily here as well. It is the live field, so items added through
		// this getter are written on marshalling.
		if (textBoxValueSet == null) {
			textBoxValueSet = new ArrayList<TextBoxValueSet>();
		}
		return this.textBoxValueSet;
	}

	/**
	 * Gets the value of the allowRegexes property.
	 * 
	 */
	public boolean isAllowRegexes() {
		return allowRegexes;
	}

	/**
	 * Sets the value of the allowRegexes property.
	 * 
	 */
	public void setAllowRegexes(boolean value) {
		this.allowRegexes = value;
	}

	/**
	 * Gets the value of the validation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValidation() {
		return validation;
	}

	/**
	 * Sets the value of the validation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValidation(String value) {
		this.validation = value;
	}

	/**
	 * Gets the value of the required property.
	 * 
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Sets the value of the required property.
	 * 
	 */
	public void setRequired(boolean value) {
		this.required = value;
	}

	/**
	 * Gets the value of the append property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAppend() {
		// A null value reads as "", so callers can append it without a null check. The field
		// itself stays null, so an unset append attribute is still left out when marshalling.
		if (append == null) {
			return "";
		} else {
			return append;
		}
	}

	/**
	 * Sets the value of the append property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAppend(String value) {
		this.append = value;
	}

}
