package com.cydavik.cc.bl.chat.interfaces;

import java.util.Set;

/**
 * 
 * Interface visible by JMX for active chat session pages
 *
 */
public interface ActiveChatSessionsJMXExportable {
	/**
	 * Returns null rather than an empty set when there are no sessions or when name lookup fails.
	 */
	public Set getOpenPortChatSessions();
}
