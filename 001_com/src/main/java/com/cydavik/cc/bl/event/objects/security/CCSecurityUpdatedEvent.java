/*
 * Security-update event that says whether commands must be fetched again and which users it
 * applies to; a null user collection means it applies to every user. Listeners call
 * containsUsername to decide whether they are affected. The time/date flag is set separately after
 * construction.
 */
package com.cydavik.cc.bl.event.objects.security;

import com.cydavik.cc.bl.event.objects.CCEvent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Event signalling that security settings of the given users (or of all users) were updated.
 */

public class CCSecurityUpdatedEvent extends CCEvent{
    private static final long serialVersionUID = 3257564001444509749L;
	
	private boolean regetCommands = false;
	private Collection users;
	private boolean isTimeDateUpdated; 
	
	/**
	 * Leaves users null, so the event covers all users.
	 */
	public CCSecurityUpdatedEvent(boolean regetCommands){
		this.regetCommands = regetCommands;
	}
	
	public CCSecurityUpdatedEvent(Collection users, boolean regetCommands){
		this(regetCommands);
		this.users = users;
	}
	
	public CCSecurityUpdatedEvent(String user, boolean regetCommands){
		this(regetCommands);
		this.users = new ArrayList();
		// Wraps the single name in a new list, so containsUsername matches only that name.
		users.add(user);
	}
	
	public boolean shouldRegetCommands(){
		return regetCommands;
	}
	
	public boolean containsUsername(String username){
		// A null collection matches any name; for example, containsUsername("x") is true for an
		// event built with only the boolean.
		if(users == null)
			return true;
		if(!users.contains(username))
			return false;
		return true;
	}

	public void setTimeDateUpdated(boolean isTimeDateUpdated) {
		this.isTimeDateUpdated = isTimeDateUpdated;
	}

	public boolean isTimeDateUpdated() {
		return isTimeDateUpdated;
	}
	
	

}
