/*
 * Collects application messages in a hash set, so an equal message is held only once.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.appmsg.AppMessage;

import java.util.HashSet;
import java.util.Set;

public class Messages {

	private Set<AppMessage> appMessages = new HashSet<AppMessage>();

	/**
	 * Returns false when an equal message is already present.
	 */
	public boolean addMessage(AppMessage msg) {
		return this.appMessages.add(msg);
	}
	
	public Set<AppMessage> getApplicationMessages() {
		return this.appMessages;
	}
}
