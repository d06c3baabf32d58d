/*
 * Names of the two predefined category source types, read through `name()`.
 */
package com.renriza.ui.model.xml.interfaces;

public enum CategorySourceTypeName {
    NATIVE,
    MAPPED
}
