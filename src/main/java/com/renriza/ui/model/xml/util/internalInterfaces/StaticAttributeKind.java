/*
 * Lists the two kinds a StaticAttribute reports through getKind.
 */
package com.renriza.ui.model.xml.util.internalInterfaces;

public enum StaticAttributeKind
{
    Immutable, Tag
}
