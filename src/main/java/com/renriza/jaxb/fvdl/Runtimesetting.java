/*
 * Binds a settings element as a list of name-value pairs, one per Setting child;
 * RuntimeConfiguration uses it for both Settings and Environment.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Settings of a runtime configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Runtimesetting
{
    @XmlElement(name = "Setting")
    protected List<NameValuePair> setting;

    /**
     * Live list of the Setting children; changes to it change this object.
     */
    public List<NameValuePair> getSetting()
    {
        // Nothing indexes by name, so a repeated name appears twice and a lookup has to scan the
        // list.
        if (setting == null)
        {
            setting = new ArrayList<NameValuePair>();
        }
        return setting;
    }
}
