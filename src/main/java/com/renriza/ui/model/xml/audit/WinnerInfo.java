/*
 * Pairs the winning audit source with the epoch-millisecond time of its newest edit, where 0 means
 * no matching edit was found. It can also return that time as an XML calendar.
 */
package com.renriza.ui.model.xml.audit;

import com.renriza.util.DateUtil15;

import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public class WinnerInfo {
	private com.renriza.ui.model.xml.audit.Winner winner;
	private Long latestAuditTimeStamp;

	public WinnerInfo(Winner winner, Long latestAuditTimeStamp) {
		this.winner = winner;
		this.latestAuditTimeStamp = latestAuditTimeStamp;
	}

	public com.renriza.ui.model.xml.audit.Winner getWinner() {
		return winner;
	}

	public Long getLatestAuditTimeStamp() {
		return latestAuditTimeStamp;
	}
	
	public XMLGregorianCalendar getLatestAuditXMLGregorianCalendar() {
		return DateUtil15.convertDateToXMLGregorianCalender(
					new Date(latestAuditTimeStamp));
	}
}
