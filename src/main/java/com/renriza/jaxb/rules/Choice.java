package com.renriza.jaxb.rules;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the optional Choice element of a Page. No caller reads its content yet, so no child
 * elements or attributes are bound; unmarshalling skips them, reporting each child as an
 * unexpected element to an installed event handler.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Choice")
public class Choice {

}
