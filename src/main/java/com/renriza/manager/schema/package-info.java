/**
 * JAXB bindings for audit.xml, attachments.xml and the issue correlation strategies. Elements are
 * qualified; a class without its own namespace takes the audit namespace.
 */
@XmlSchema(namespace = "xmlns://www.renriza.com/schema/audit", elementFormDefault = XmlNsForm.QUALIFIED)
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
