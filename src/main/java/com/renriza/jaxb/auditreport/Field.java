/*
 * JAXB binding that maps both attributes of a Field element: name is the key and value is an
 * optional integer. Because of that, value must be written as a whole number.
 */
package com.renriza.jaxb.auditreport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One audit field as attributes only, e.g. &lt;Field name="status" value="1"/&gt;, so that a
 * field stays on one line for the line-based scans of audit.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Field")
public class Field {

    /**
     * required marks name mandatory for schema generation only; without validation a missing name
     * leaves this null.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Null when the value attribute is absent.
    @XmlAttribute(name = "value")
    protected Integer value;

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }

}
