/*
 * Records, for each bug tracker connection, the id of the bug filed for an issue, and exposes that
 * record as a manually changed attribute value. setBugFiled passes every connection through the
 * shared pool first, so equal connections end up on one map key. isFiled and getBugId look up a
 * single connection, while getString and containsString read across all entries.
 */
package com.renriza.ui.model.util.bugs;

import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BugAttributeValue implements AttributeValue {
	
	private static final long serialVersionUID = -4171178476158151635L;
	
	private final Map<BugtrackerConnection, String> bugsMap = new HashMap<BugtrackerConnection, String>();

	/**
	 * Appends "conn : id; " for each entry in hash map order, so the order of trackers in the text
	 * is not fixed; an empty map gives "".
	 */
	public String getString() {
		final StringBuilder res = new StringBuilder();
		for (BugtrackerConnection conn : bugsMap.keySet()) {
			res.append(conn.toString());
			res.append(" : ");
			res.append(bugsMap.get(conn) + "; ");
		}
		return res.toString();
	}

	public ValueChangeType getValueChangeType() {
		return ValueChangeType.MANUAL;
	}
	
	/**
	 * True if any stored id contains match as a substring; the loop does not stop early, and an
	 * empty map yields false.
	 */
	public boolean containsString(final String match) {
		boolean matches = false;
		for (String val : bugsMap.values()) {
			matches |= val.contains(match);
		}
		return matches;
	}
	
	/**
	 * An id stored as null counts the same as no entry.
	 */
	public boolean isFiled(final BugtrackerConnection connection) {
		return bugsMap.get(connection) != null;
	}
	
	public void setBugFiled(final BugtrackerConnection connection, final String id) {
		// The pool hands back the first registered connection equal to this one, and that instance
		// becomes the map key.
		final BugtrackerConnection trackedConn = BugtrackerConnectionPool.getInstance().trackConnection(connection);
		bugsMap.put(trackedConn, id);
	}
	
	public String getBugId(final BugtrackerConnection connection) {
		return bugsMap.get(connection);
	}

	public boolean matchesString(final String match) {
		return false;
	}

	public boolean matchesPattern(final Pattern regex) {
		return false;
	}

	public long sizeOf() {
		return 0;
	}
}
