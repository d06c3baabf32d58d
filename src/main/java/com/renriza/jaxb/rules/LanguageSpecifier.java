/*
 * A pair of LanguageName and LanguageValue child elements, bound field by field and used as the
 * entries of a Language list.
 */
package com.renriza.jaxb.rules;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "languageName",
    "languageValue"
})
@XmlRootElement(name = "LanguageSpecifier")
public class LanguageSpecifier {

    // Both strings are marked required for the schema, but nothing here checks them; an
    // unmarshalled element that lacks one leaves that field null.
    @XmlElement(name = "LanguageName", required = true)
    protected String languageName;
    @XmlElement(name = "LanguageValue", required = true)
    protected String languageValue;

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String value) {
        this.languageName = value;
    }

    public String getLanguageValue() {
        return languageValue;
    }

    public void setLanguageValue(String value) {
        this.languageValue = value;
    }

}
