package com.cydavik.cc.bl.session.objects;

/**
 * attribute listener interface
 * 
 *
 */
public interface CCUserSessionBindingListener {
	/**
	 * Called when attribute appended to session
	 * 
	 * @param event
	 */
	public void valueBound(CCUserSessionBindingEvent event);
	
	/**
	 * Called when attribute removed from session or session destroyed
	 * 
	 * @param event
	 */
	public void valueUnbound(CCUserSessionBindingEvent event);
}
