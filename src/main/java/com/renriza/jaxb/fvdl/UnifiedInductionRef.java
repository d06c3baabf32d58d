package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A reference to a pooled induction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedInductionRef extends UnifiedRef
{
}
