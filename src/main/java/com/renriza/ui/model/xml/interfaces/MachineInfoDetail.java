/*
 * A machine's hostname, platform and user name as settable strings; RunInfo returns a list of
 * these.
 */
package com.renriza.ui.model.xml.interfaces;

public interface MachineInfoDetail {

    public void setHostname(String hostname);

    public void setPlatform(String os);

    public void setUserName(String username);

    public String getUserName();

    public String getPlatform();

    public String getHostname();


}
