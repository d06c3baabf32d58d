/*
 * Audit sources that can win an attribute conflict: client, manager or master.
 */
package com.renriza.ui.model.xml.audit;

public enum Winner {
	CLIENT,	MANAGER, MASTER;
}
