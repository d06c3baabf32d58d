/*
 * Maps the eventType attribute values to four constants; renaming a constant changes which value
 * it reads and writes.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of a runtime event; the constant names are the attribute values.
 */
@XmlType(name = "eventType")
@XmlEnum
public enum EventType
{
    Source,
    Sink,
    Validation,
    Trace
}
