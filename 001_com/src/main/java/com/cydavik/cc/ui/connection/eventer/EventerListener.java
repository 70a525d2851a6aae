package com.cydavik.cc.ui.connection.eventer;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Implemented by all GUI classes wishing to receive events from an Eventer.  Once
 * the interface has registered this implementation, then events are directed through the implemented
 * method.  This method is called on Swing's UI thread.
 *  
 */
public interface EventerListener {
	
	/**
	 * This method receives new CC events -- it is performed on the UI thread so should execute
	 * instantly.
	 * 
	 * @param ev
	 */
	public void eventReceived(CCEvent ev);

}
