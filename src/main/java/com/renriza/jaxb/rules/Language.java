/*
 * Wraps the LanguageSpecifier elements of a Language element; a Rule holds one of these.
 */
package com.renriza.jaxb.rules;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "languageSpecifier"
})
@XmlRootElement(name = "Language")
public class Language {

    @XmlElement(name = "LanguageSpecifier", required = true)
    protected List<LanguageSpecifier> languageSpecifier;


    // Creates and keeps an empty list on the first call, so the caller always gets a non-null
    // list, and changes to it are marshalled.
    public List<LanguageSpecifier> getLanguageSpecifier() {
        if (languageSpecifier == null) {
            languageSpecifier = new ArrayList<LanguageSpecifier>();
        }
        return this.languageSpecifier;
    }

}
