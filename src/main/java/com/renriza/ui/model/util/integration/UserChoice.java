/*
 * Defines seven named answers a user can give to a prompt, each a single shared instance, so
 * callers compare them with == rather than equals. A name table filled when the class loads lets
 * parse turn a stored string back into the same instance. shouldPersist picks out the three "never
 * prompt" answers, and simplifyResponse maps each of them to its plain answer.
 */
package com.renriza.ui.model.util.integration;

import java.util.Hashtable;

public class UserChoice {
	public static final UserChoice OK = new UserChoice("OK");
	public static final UserChoice CANCEL = new UserChoice("CANCEL");
	public static final UserChoice NO = new UserChoice("NO");
	public static final UserChoice OK_NEVER_PROMPT = new UserChoice("OK_NEVER_PROMPT");
	public static final UserChoice CANCEL_NEVER_PROMPT = new UserChoice("CANCEL_NEVER_PROMPT");
	public static final UserChoice NO_NEVER_PROMPT = new UserChoice("NO_NEVER_PROMPT");
	public static final UserChoice PROMPT = new UserChoice("PROMPT");
	
	/**
	 * A capacity of 10 with load factor 1.0 holds the seven entries without rehashing.
	 */
	static private Hashtable<String, UserChoice> responses = new Hashtable<String, UserChoice>(10, 1.0f);
	static {
		// The constants are declared above this block, so they already exist here; moving them
		// below it would make toString fail on null.
		responses.put(OK.toString(), OK);
		responses.put(CANCEL.toString(), CANCEL);
		responses.put(NO.toString(), NO);
		responses.put(CANCEL_NEVER_PROMPT.toString(), CANCEL_NEVER_PROMPT);
		responses.put(PROMPT.toString(), PROMPT);
		responses.put(OK_NEVER_PROMPT.toString(), OK_NEVER_PROMPT);
		responses.put(NO_NEVER_PROMPT.toString(), NO_NEVER_PROMPT);
	}
	
	final private String myName;

	private UserChoice(String name) {
		myName = name;
	}
	
	public String toString() {
		return myName;
	}

	public static boolean shouldPrompt(UserChoice response) {
		return response == PROMPT;
	}
	
	public static boolean shouldPersist(UserChoice response) {
		return response == OK_NEVER_PROMPT || response == CANCEL_NEVER_PROMPT || response == NO_NEVER_PROMPT;
	}

	/**
	 * An unknown name returns null; a null name throws NullPointerException, since Hashtable
	 * rejects null keys.
	 */
	public static UserChoice parse(String response) {
		return responses.get(response);
	}
	
	/**
	 * For example, OK_NEVER_PROMPT becomes OK, while OK, PROMPT and any other value are returned
	 * unchanged.
	 */
	public static UserChoice simplifyResponse(UserChoice response) {
		if (response == OK_NEVER_PROMPT)
			return OK;
		if (response == CANCEL_NEVER_PROMPT)
			return CANCEL;
		if (response == NO_NEVER_PROMPT)
			return NO;
		return response;
	}
}
