/*
 * Marker for attribute value references, adding nothing beyond `Serializable`.
 */
package com.renriza.ui.model.xml.interfaces;

import java.io.Serializable;

public interface AttributeValueRef extends Serializable {

}
