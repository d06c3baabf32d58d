/*
 * Binds an XML Link element: an href attribute plus a list of ID child elements, which callers
 * fill through the live list that getID returns.
 */
package com.renriza.jaxb.helplinks;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id"
})
@XmlRootElement(name = "Link")
public class Link {

    @XmlElement(name = "ID", required = true)
    protected List<String> id;
    @XmlAttribute(name = "href")
    protected String href;

    // Creates the list on the first call and keeps it, so the result is never null and edits
    // persist.
    public List<String> getID() {
        if (id == null) {
            id = new ArrayList<String>();
        }
        return this.id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        this.href = value;
    }

}
