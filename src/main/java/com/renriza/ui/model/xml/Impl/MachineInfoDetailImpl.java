/*
 * Holds the user name, host name and platform of a machine. All three start as empty strings
 * instead of null, and the setters overwrite them with any value given, including null.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;

public class MachineInfoDetailImpl implements MachineInfoDetail{
	
	private String userName;
	private String hostname;
	private String platform;
	
	public MachineInfoDetailImpl(){
		this.userName = "";
		this.hostname = "";
		this.platform = "";
	}
	
	public void setHostname(String hostname){
		this.hostname = hostname;
	}
	public void setPlatform(String platform){
		this.platform = platform;
	}
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getUserName() {
		return userName;
	}

	public String getPlatform() {
		return platform;
	}

	public String getHostname() {
		return hostname;
	}
}
