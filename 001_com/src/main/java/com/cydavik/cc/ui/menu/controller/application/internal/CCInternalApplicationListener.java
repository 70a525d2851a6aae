/*
 * Keeps the applications controller in step with one internal frame. A proposed maximise change
 * and frame activation both update whether full screen is offered, and activation also makes this
 * listener's application the controller's current one. The remaining frame events are ignored.
 */
package com.cydavik.cc.ui.menu.controller.application.internal;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class CCInternalApplicationListener implements VetoableChangeListener, InternalFrameListener {

	private CCContext ctx;
	private CCInternalApplication application;
	
	public CCInternalApplicationListener(CCContext ctx, CCInternalApplication embedApplet) {
		this.ctx = ctx;
		this.application = embedApplet;
	}

	/**
	 * Never vetoes; it only reads the proposed IS_MAXIMUM value. The flag is therefore updated
	 * before the change takes effect and keeps that value even if another listener vetoes the
	 * change.
	 */
	public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
		if(pce.getPropertyName().equals(JInternalFrame.IS_MAXIMUM_PROPERTY)) {
			boolean maximum = (Boolean) pce.getNewValue();
			((ApplicationsController)ctx.getApplicationsController()).setFullScreenable(!maximum);
		}
		
	}

	/**
	 * Hands the controller the CCApplication, not the frame, tying the activated frame back to its
	 * application.
	 */
	public void internalFrameActivated(InternalFrameEvent ife) {
		((ApplicationsController)ctx.getApplicationsController()).setCurrentCCApplication(this.application);
		((ApplicationsController)ctx.getApplicationsController()).setFullScreenable(!ife.getInternalFrame().isMaximum());
	}

	public void internalFrameClosed(InternalFrameEvent ife) {}

	public void internalFrameClosing(InternalFrameEvent ife) {}

	public void internalFrameDeactivated(InternalFrameEvent ife) {}

	public void internalFrameDeiconified(InternalFrameEvent ife) {}

	public void internalFrameIconified(InternalFrameEvent ife) {}

	public void internalFrameOpened(InternalFrameEvent ife) {}
	

}
