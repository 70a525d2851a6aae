/*
 * Base panel for the device-pane tabs. Its constructor stores the context and resource bundle,
 * then calls setIsAddMode, initComponents and layoutComponents in that order. This happens before
 * the subclass constructor body and field initializers run. invokeAction() runs the subclass's
 * execute() inside a progress action that shows a loading message.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import javax.swing.JPanel;

/**
 * Abstract class for tabs that are used in the Device Pane
 */
public abstract class DevicePaneTab extends JPanel {

	/**
	 * Tab identifiers that subclasses return from getTabTitle().
	 */
	public static final int ASSOCIATIONS_TAB = 1;
	public static final int LOCATION_AND_CONTACTS_TAB = 2;
	public static final int NOTES_TAB = 3;
	public static final int OUTLETS_TAB = 4;
    protected CCContext ctx;
	protected CCResourceBundle resource;
	protected boolean isBulkCopyPane;
	
	public DevicePaneTab(CCContext ctx, boolean isAddMode, boolean isBulkCopyPane) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.isBulkCopyPane = isBulkCopyPane;
		// These calls reach subclass overrides, so the overrides must not rely on anything the
		// subclass constructor sets.
		setIsAddMode(isAddMode);
		this.initComponents();
		this.layoutComponents();
	}
	
	public DevicePaneTab(CCContext ctx, boolean isAddMode) {
		this(ctx, isAddMode, false);
	}
	
	public void invokeAction() {
		new CCProgressAction(this.ctx, "") {			
			
			protected String getStatusMessage() {
				return resource.getString("stm_loading_data");
			}
	
			protected Object execute() {
				try {
					DevicePaneTab.this.execute();
					return null;
				} catch (Exception e) {
					// Any exception from execute() is swallowed and reported as Boolean.FALSE
					// instead of propagating.
					return Boolean.FALSE;
				}
			}
		}.invokeAction();
	}
	 
	public abstract void setIsAddMode(boolean isAddMode);
	public abstract int getTabTitle();
	public abstract void initComponents();
	public abstract void layoutComponents();
	public abstract void execute();
	public abstract void reset();
	public abstract boolean reloadData();
}
