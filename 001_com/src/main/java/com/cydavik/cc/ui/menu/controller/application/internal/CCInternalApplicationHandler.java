/*
 * Hosts internal-frame applications on one shared JDesktopPane and swaps that desktop into the
 * main pane's parent pane when an application is shown. addApplication asks the application's
 * applet for its JInternalFrame through reflection, configures it, attaches a
 * CCInternalApplicationListener and adds the frame to the desktop; removeApplication undoes those
 * steps. setCurrentApplication chooses which frame showCurrentApplication brings forward, and
 * FocusGrabber finishes focusing it later on the event queue.
 */
package com.cydavik.cc.ui.menu.controller.application.internal;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.menu.controller.application.CCApplication;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationHandler;
import com.cydavik.cc.ui.panes.CCPane;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class CCInternalApplicationHandler implements CCApplicationHandler {

	private CCContext ctx;
	private CCInternalApplication currentApplication;
	/**
	 * Raw list of every CCInternalApplication passed to addApplication, in call order; the tiling
	 * methods place frames by their index here.
	 */
	private List applications;
	private JDesktopPane contentPane;
	
	public CCInternalApplicationHandler(CCContext ctx) {
		this.ctx = ctx;
		initComponents();
		applications = new ArrayList();
		
	}

	private void initComponents() {
		contentPane = new JDesktopPane();	
	}
	

	/**
	 * The cast requires a CCInternalApplication, otherwise a ClassCastException is thrown. When
	 * createNewFrame is false, no frame or listener is set up here and the application is only
	 * appended to the list.
	 */
	public void addApplication(CCApplication application, boolean createNewFrame) throws Exception {
		CCInternalApplication internalApplication = (CCInternalApplication) application;
		if(createNewFrame) {			
			// The applet class must expose a public no-argument getFrameComponent that returns a
			// JInternalFrame. A missing method, or a different return type, raises an exception
			// that reaches the caller.
			Method uiComponentMethod = internalApplication.getApplet().getClass().getMethod("getFrameComponent");		
			JInternalFrame uiComponent = (JInternalFrame) uiComponentMethod.invoke(internalApplication.getApplet());
			uiComponent.setTitle(internalApplication.getApplicationTitle());
			uiComponent.setVisible(true);
			uiComponent.setLocation(0, 0);
			uiComponent.setResizable(true);
			uiComponent.setClosable(true);
			uiComponent.setMaximizable(true);
			internalApplication.setInternalFrame(uiComponent);
			// The same listener instance handles both frame events and vetoable property changes.
			// It is stored on the application so removeApplication can detach exactly this object.
			CCInternalApplicationListener listener = new CCInternalApplicationListener(ctx, internalApplication);
			internalApplication.setInternalFrameListener(listener);
			uiComponent.addInternalFrameListener(listener);
			uiComponent.addVetoableChangeListener(listener);
			
			contentPane.add(uiComponent);
		}
		
		applications.add(internalApplication);
		
	}

	/**
	 * Expects the frame and listener set by addApplication. The listeners are detached before the
	 * frame leaves the desktop. The current application is cleared even when a different
	 * application is removed, so showCurrentApplication does nothing until setCurrentApplication
	 * is called again.
	 */
	public void removeApplication(CCApplication application) {
		CCInternalApplication internalApplication = (CCInternalApplication) application;
		internalApplication.getInternalFrame().removeInternalFrameListener(internalApplication.getInternalFrameListener());
		internalApplication.getInternalFrame().removeVetoableChangeListener(internalApplication.getInternalFrameListener());
		applications.remove(internalApplication);
		contentPane.remove(internalApplication.getInternalFrame());
		internalApplication.setInternalFrameListener(null);
		this.currentApplication = null;		

	}

	public void setCurrentApplication(CCApplication application) {
		this.currentApplication = (CCInternalApplication) application;

	}

	/**
	 * Each CCPane in the main pane's parent is told to hide before all children are removed and
	 * the desktop is added, revalidated and repainted. The frame is then activated through the
	 * desktop's manager, and selection and the full-screen flag are set afterwards via
	 * invokeLater.
	 */
	public void showCurrentApplication() {
		if(currentApplication==null) {
			return;
		}
		Component[] components = ctx.getMainPane().getParentPane().getComponents();
		for(int i=0; i<components.length; i++) {
			if(components[i] instanceof CCPane) {
				((CCPane)components[i]).hidePane();
			}
		}		
		ctx.getMainPane().getParentPane().removeAll();
		currentApplication.getInternalFrame().toFront();
		ctx.getMainPane().getParentPane().add(contentPane);		
		ctx.getMainPane().getParentPane().revalidate();
		ctx.getMainPane().getParentPane().repaint();
		contentPane.getDesktopManager().activateFrame(currentApplication.getInternalFrame());		
		SwingUtilities.invokeLater(new FocusGrabber (currentApplication));
	}

	public void fullScreen() {
		// Acts only on the desktop's selected frame. A maximised frame is restored and
		// setFullScreenable(true) is passed; a normal frame is maximised and false is passed. On a
		// veto the trace is printed and the flag is left unchanged.
		JInternalFrame selFrame = contentPane.getSelectedFrame();
		if(selFrame!=null) {
			try {
				boolean isMaximum = selFrame.isMaximum();
				selFrame.setMaximum(!isMaximum);
				((ApplicationsController)ctx.getApplicationsController()).setFullScreenable(isMaximum);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stacks the frames top to bottom, each at full desktop width with equal heights. For example,
	 * a 600-pixel-high desktop with 4 applications gives frames 150 high at y = 0, 150, 300, 450.
	 * With 601 pixels the integer division still gives 150, so one row stays empty at the bottom.
	 */
	public void tileHorizontal() {
		int dskWidth = contentPane.getSize().width;
		int dskHeight = contentPane.getSize().height;
		
		int appsCount = applications.size();
		int oneSize = dskHeight / appsCount;
		for(int i=0;i<appsCount;i++) {
			JInternalFrame frame = ((CCInternalApplication) applications.get(i)).getInternalFrame();
			frame.setBounds(0, oneSize * i, dskWidth, oneSize);			
		}
		contentPane.revalidate();
		contentPane.repaint();

	}
	

	/**
	 * Places the frames side by side at full desktop height. For example, 900 pixels wide with 3
	 * applications gives frames 300 wide at x = 0, 300, 600.
	 */
	public void tileVertical() {
		int dskWidth = contentPane.getSize().width;
		int dskHeight = contentPane.getSize().height;
		
		int appsCount = applications.size();
		int oneSize = dskWidth / appsCount;
		for(int i=0;i<appsCount;i++) {
			JInternalFrame frame = ((CCInternalApplication) applications.get(i)).getInternalFrame();
			frame.setBounds(oneSize * i, 0, oneSize, dskHeight);			
		}
		contentPane.revalidate();
		contentPane.repaint();

	}
	
	/**
	 * Runs through invokeLater. It raises, focuses and selects the frame, then sets the
	 * full-screen flag to the opposite of the frame's maximised state. A vetoed selection prints
	 * its trace, and the flag is still set.
	 */
	private class FocusGrabber implements Runnable {

		private CCInternalApplication application;

		public FocusGrabber(CCInternalApplication application) {
			this.application = application;
		}

		public void run() {
			application.getInternalFrame().grabFocus();
			application.getInternalFrame().toFront();
			application.getInternalFrame().requestFocus();
			try {
				application.getInternalFrame().setSelected(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
			((ApplicationsController)ctx.getApplicationsController()).setFullScreenable(!application.getInternalFrame().isMaximum());
		}

	}

}
