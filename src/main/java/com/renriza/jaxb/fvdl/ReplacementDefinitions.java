/*
 * Binds the replacement definitions of an issue, which are keyed values in two forms. Def children
 * carry a text value and an optional source location. LocationDef children are themselves source
 * locations. The two kinds live in separate lists, so a key may have to be looked up in both, and
 * neither list enforces unique keys. Both getters create their list on first call and never return
 * null.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named replacement values of an issue, with the source location each comes from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReplacementDefinitions
{
    @XmlElement(name = "Def")
    protected List<ReplacementDefinitions.Def> def;

    @XmlElement(name = "LocationDef")
    protected List<ReplacementDefinitions.LocationDef> locationDef;

    /**
     * Live list of the Def children; changes to it change this object.
     */
    public List<ReplacementDefinitions.Def> getDef()
    {
        if (def == null)
        {
            def = new ArrayList<ReplacementDefinitions.Def>();
        }
        return def;
    }

    /**
     * Live list of the LocationDef children; changes to it change this object.
     */
    public List<ReplacementDefinitions.LocationDef> getLocationDef()
    {
        if (locationDef == null)
        {
            locationDef = new ArrayList<ReplacementDefinitions.LocationDef>();
        }
        return locationDef;
    }

    /**
     * A replacement whose value is given as text.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Def
    {
        /**
         * Key and value are plain attributes, and each is null when its attribute is missing.
         */
        @XmlAttribute(name = "key")
        protected String key;

        @XmlAttribute(name = "value")
        protected String value;

        @XmlElement(name = "SourceLocation")
        protected SourceLocationType sourceLocation;

        public String getKey()
        {
            return key;
        }

        public String getValue()
        {
            return value;
        }

        public SourceLocationType getSourceLocation()
        {
            return sourceLocation;
        }
    }

    /**
     * A replacement whose value is a source location.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class LocationDef extends SourceLocationType
    {
        /**
         * The path, line, column, contextId and snippet attributes come from SourceLocationType,
         * so they and this key all sit on the one LocationDef element.
         */
        @XmlAttribute(name = "key")
        protected String key;

        public String getKey()
        {
            return key;
        }
    }
}
