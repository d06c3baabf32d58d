/*
 * Maps the HelpLinks root element to one list of Link children, which JAXB fills through the
 * field.
 */
package com.renriza.jaxb.helplinks;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element holding the Link elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "link"
})
@XmlRootElement(name = "HelpLinks")
public class HelpLinks {

    // Stays null after reading a HelpLinks element that has no Link child.
    @XmlElement(name = "Link")
    protected List<Link> link;

}
