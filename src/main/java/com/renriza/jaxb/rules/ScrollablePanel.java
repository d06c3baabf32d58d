/*
 * Groups zero or more DropDownList entries under a ScrollablePanel element, kept separate from a
 * Page's own drop-downs.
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
        "dropDownList"
})
@XmlRootElement(name = "ScrollablePanel")
public class ScrollablePanel {

    @XmlElement(name = "DropDownList")
    protected List<DropDownList> dropDownList;


    // Creates and keeps an empty list on the first call, so the caller can add drop-downs to it
    // directly.
    public List<DropDownList> getDropDownList() {
        if (dropDownList == null) {
            dropDownList = new ArrayList<DropDownList>();
        }
        return this.dropDownList;
    }

}
