package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A reference to a pooled trace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedTraceRef extends UnifiedRef
{
}
