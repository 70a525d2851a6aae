/*
 * Keeps loaded notification handlers in a map keyed by class name; adding a handler under a name
 * already present replaces the earlier one.
 */
package com.cydavik.cc.bl.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCNotificationCache {

	protected Map notificationHandlersCahce;
	protected List registeredEvents;
	
	public CCNotificationCache(){
		notificationHandlersCahce = new HashMap();
		registeredEvents = new ArrayList();
	}

	/**
	 * Returns null both when no handler is cached and when null was stored;
	 * isNotificaionHandlerLoaded tells these cases apart through containsKey.
	 */
	public Object getNotificaitonHandler(String className) {
		return notificationHandlersCahce.get(className);
	}
	
	public void addNotificaitonHandler(String className, Object handler){
		notificationHandlersCahce.put(className, handler);
	}
	
	public void removeNotificationHandler(String className){
		notificationHandlersCahce.remove(className);
	}
	
	public boolean isEventNotificationRegistered(String eventClassName){
		return registeredEvents.contains(eventClassName);
	}
	
	public boolean isNotificaionHandlerLoaded(String className){
		return notificationHandlersCahce.containsKey(className);
	}
}
