/*
 * Binds the MachineInfo element: Hostname, Username and Platform children kept as strings, each
 * null when absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The machine an analysis ran on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Machineinfodetail
{
    /**
     * Filled only from what the document says; nothing here reads the local machine.
     */
    @XmlElement(name = "Hostname")
    protected String hostname;

    @XmlElement(name = "Username")
    protected String username;

    @XmlElement(name = "Platform")
    protected String platform;

    public String getHostname()
    {
        return hostname;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPlatform()
    {
        return platform;
    }
}
