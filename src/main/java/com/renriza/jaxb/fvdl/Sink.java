package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The sink node of a dataflow issue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Sink extends DataflowNode
{
}
