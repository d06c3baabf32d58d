/*
 * Fixed set of named node kinds, built as constants through a private constructor. A static block
 * registers most of them in a map keyed by lowercase name. parseType looks a string up there
 * without regard to case and falls back to GENERIC, with an info log, for anything unknown.
 * Equality compares names ignoring case, while isRuntimeNode compares by reference against four
 * constants.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Node types.
 */
public class NodeType implements Serializable {

	static ILogger logger = MessageManager.getLogger(NodeType.class);
	final static long serialVersionUID = -6985461508295269437L;

	public static final NodeType IN_CALL = new NodeType("InCall");
	public static final NodeType OUT_CALL = new NodeType("OutCall");
	public static final NodeType IN_OUT_CALL = new NodeType("InOutCall");
	public static final NodeType READ = new NodeType("Read");
	public static final NodeType READ_GLOBAL = new NodeType("ReadGlobal");
	public static final NodeType ASSIGN = new NodeType("Assign");
	public static final NodeType ASSIGN_GLOBAL = new NodeType("AssignGlobal");
	public static final NodeType ALIAS = new NodeType("Alias");
	/** Compare two Facts (EG strings) for equality */
	public static final NodeType COMPARE = new NodeType("Compare");
	public static final NodeType RETURN = new NodeType("Return");
	/** Reference a Fact */
	public static final NodeType REF = new NodeType("Ref");
	/** Dereference a Fact */
	public static final NodeType DEREF = new NodeType("Deref");
	public static final NodeType END_SCOPE = new NodeType("EndScope");
	public static final NodeType JUMP = new NodeType("Jump");
	public static final NodeType BRANCH_TAKEN = new NodeType("BranchTaken");
	public static final NodeType BRANCH_NOT_TAKEN = new NodeType("BranchNotTaken");
	public static final NodeType EXTERNAL_ENTRY = new NodeType(
			"ExternalEntry");
	public static final NodeType RUNTIME_SINK = new NodeType("RuntimeSink");
	public static final NodeType RUNTIME_SOURCE = new NodeType(
			"RuntimeSource");
	public static final NodeType RUNTIME_VALIDATION = new NodeType(
			"RuntimeValidation");
	public static final NodeType RUNTIME_TRACE = new NodeType("RuntimeTrace");
	public static final NodeType CALL = new NodeType("Call");
	public static final NodeType TAINT_CHANGE = new NodeType("TaintChange");
	public static final NodeType GENERIC = new NodeType("GENERIC");
	//
	// Hash to map type name to known instances
	// and a convenience for constructing the hash.
	//
	private static HashMap<String, NodeType> knownTypeKey = new HashMap<String, NodeType>();
	static {
		// GENERIC and NONE are left out of the registry. So parseType("GENERIC") still reaches the
		// fallback and logs, and parseType("NONE") returns GENERIC rather than NONE.
		List<NodeType> knownValues = Arrays.asList(IN_CALL, OUT_CALL,
				IN_OUT_CALL,
				READ, READ_GLOBAL,
				ASSIGN, ASSIGN_GLOBAL,
				ALIAS, COMPARE, RETURN, REF, DEREF, END_SCOPE,
				JUMP, BRANCH_TAKEN, BRANCH_NOT_TAKEN, EXTERNAL_ENTRY,
				RUNTIME_SINK, RUNTIME_SOURCE, RUNTIME_VALIDATION,
				RUNTIME_TRACE, CALL, TAINT_CHANGE);

		for (NodeType o : knownValues) {
			// Keys are stored in lowercase, so lookups of "readglobal", "ReadGlobal" and
			// "READGLOBAL" all find READ_GLOBAL.
			final String lowerCaseName = (o.toString() == null ? null : o.toString().toLowerCase());
			knownTypeKey.put(lowerCaseName, o);
		}
	}
	/**
	 * Created after the registry is filled, so it is reachable only through this constant.
	 */
	public static final NodeType NONE = new NodeType("NONE");
	private final String myName;

	/**
	 * Private, so a new kind is added as a constant here, and must also be listed in the static
	 * block if parseType should find it.
	 */
	private NodeType(String name) {
		myName = name;
	}

	@Override
	public String toString() {
		return myName;
	}

	/**
	 * Convert a String to a NodeType
	 *
	 * @param type the type in string form
	 * @return known Node type.
	 */
	public static NodeType parseType(String type) {
		// A null type stays null. No registered key is null, so the lookup misses, the log reads
		// "Unknown Node type null" and GENERIC is returned.
		final String lowerCaseType = type == null ? null : type.toLowerCase();
		NodeType nType = knownTypeKey.get(lowerCaseType);
		if (nType == null) {
			MessageManager.logInfo("Unknown Node type " + lowerCaseType);
			nType = NodeType.GENERIC;
		}
		return nType;
	}

	/**
	 * Is this one of the runtime node types?
	 *
	 * @param nodeType to test
	 * @return true if nodeType is one of the 4 runtime types
	 */
	public static boolean isRuntimeNode(NodeType nodeType) {
		// Uses reference equality, so only the constant instances themselves count, not another
		// NodeType whose name merely matches.
		return ((nodeType == RUNTIME_SINK) || (nodeType == RUNTIME_SOURCE ||
				(nodeType == RUNTIME_VALIDATION) || (nodeType == RUNTIME_TRACE)));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NodeType)) return false;

		NodeType nodeType = (NodeType) o;

		if (!myName.equalsIgnoreCase(nodeType.myName)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return myName.hashCode();
	}
}
