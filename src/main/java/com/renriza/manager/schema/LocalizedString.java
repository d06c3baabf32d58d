/*
 * Binds an element whose character content is the fallback text and whose localizationKey
 * attribute names the key to look up. Both values are read-only here. This class does no lookup
 * itself; it only holds the two strings for the code that resolves them.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Text with an optional localization key: {@code <X localizationKey="key">fallback text</X>}.
 * The text is used when the key is absent or finds nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalizedString", namespace = "", propOrder = {
    "value"
})
public class LocalizedString {

    // The element's text content, kept as parsed.
    @XmlValue
    protected String value;
    // Null when the attribute is absent, which leaves the fallback text as the only value.
    @XmlAttribute(name = "localizationKey")
    protected String localizationKey;

    public String getValue() {
        return value;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }

}
