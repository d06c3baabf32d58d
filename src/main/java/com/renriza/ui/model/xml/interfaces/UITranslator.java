package com.renriza.ui.model.xml.interfaces;

/**
 * Marker interface.
 */
public interface UITranslator{ 

}
