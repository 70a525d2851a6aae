/*
 * Extends CCApplication with the JInternalFrame the application is shown in and the listener
 * attached to that frame. Both are plain settable fields: the handler fills them when it builds a
 * frame, and it sets the listener back to null when the application is removed.
 */
package com.cydavik.cc.ui.menu.controller.application.internal;

import com.cydavik.cc.ui.menu.controller.application.CCApplication;

import javax.swing.JInternalFrame;

public class CCInternalApplication extends CCApplication {
	
	private JInternalFrame internalFrame;
	private CCInternalApplicationListener internalFrameListener;
	
	public CCInternalApplication() {
		super();
	}	
	
	public CCInternalApplicationListener getInternalFrameListener() {
		return internalFrameListener;
	}

	public void setInternalFrameListener(
			CCInternalApplicationListener applicationListener) {
		internalFrameListener = applicationListener;
	}

	public JInternalFrame getInternalFrame() {
		return internalFrame;
	}

	public void setInternalFrame(JInternalFrame internalFrame) {
		this.internalFrame = internalFrame;
	}

	
}
