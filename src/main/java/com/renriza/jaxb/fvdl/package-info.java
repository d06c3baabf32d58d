/**
 * JAXB classes of the analysis result files (audit.fvdl and the runtime result files). Element
 * and attribute names are unqualified, as the SAX handlers read them; HybridJaxbParser hands
 * elements to these classes without a namespace.
 */
package com.renriza.jaxb.fvdl;
