/*
 * Lazily creates one instance per class name, building it by reflection with the shared CCContext
 * as its only constructor argument, and caches it for later calls. getBasePane and getBaseAction
 * are cast views over the same cache, so one name always maps to one object.
 */
package com.cydavik.cc.ui;

import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.CCPane;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ResourcesCache {
	private Map mapResources; 
	private CCContext ctx;
	
	public ResourcesCache ( CCContext ctx ) {
		this.ctx = ctx;
		mapResources = new HashMap();
	}
	
	public Object getResource(String className) {
		Object obj = mapResources.get(className);
		if ( obj == null ) {
			obj = construct(className);
			if ( obj != null ) {
				mapResources.put(className, obj);
			}
		}
		
		return obj;
	}
	
	public CCPane getBasePane(String className) {
		return (CCPane) getResource(className);
	}

	public BaseAction getBaseAction(String className) {
		return (BaseAction) getResource(className);
	}
	
	
	/**
	 * The class needs exactly one public constructor, and that constructor must take the context.
	 * Any failure is logged at debug level and returns null; getResource does not cache null, so
	 * the next request tries again.
	 */
	private Object construct(String className) {
		try {
			Class claz = Class.forName(className);
			Constructor[] cons = claz.getConstructors();
			if ( cons.length != 1 ) {
				throw new Exception("Wrong number of constructors");
			}
			return cons[0].newInstance(new Object[]{ctx});
		} catch ( Exception exc ) {
			ctx.getLog().debug(exc);
		}
		
		return null;
	}

}
