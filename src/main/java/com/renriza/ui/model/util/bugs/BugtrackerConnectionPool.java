/*
 * Keeps one shared set of connections so that equal connections resolve to a single stored
 * instance. getInstance creates the pool lazily on first use, and trackConnection returns the
 * stored equal instance, or registers and returns the argument.
 */
package com.renriza.ui.model.util.bugs;

import java.util.HashSet;
import java.util.Set;

public class BugtrackerConnectionPool {
	private final Set<BugtrackerConnection> connections = new HashSet<BugtrackerConnection>();
	private static BugtrackerConnectionPool instance = null;
	
	public static BugtrackerConnectionPool getInstance() {
		if (instance == null) {
			instance = new BugtrackerConnectionPool();
		}
		return instance;
	}
	
	public BugtrackerConnection trackConnection(final BugtrackerConnection connection) {
		// contains only says an equal element exists, so the loop is needed to fetch that stored
		// instance rather than return the argument.
		if (connections.contains(connection)) {
			for (BugtrackerConnection c : connections) {
				if (c.equals(connection)) {
					return c;
				}
			}
			return null;
		} else {
			connections.add(connection);
			return connection;
		}
	}
	
}
