package com.cydavik.cc.ui.panes.devices.view;

import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.common.view.CustomViewPane;

/**
 * Represents the form for configuring devices custom
 * view.
 * 
 */
public class DevicesCustomViewPane extends CustomViewPane {

	/**
	 * Constructs the form with given application context.
	 * 
	 * @param ctx context
	 */
	public DevicesCustomViewPane(CCContext ctx) {
		super(ctx);
	}

	/**
	 * See parent.
     * @return help page for this pane.
	 */
	protected String getHelpPage() {
		return "devicesCustomView.html";
	}
	
	/**
	 * See parent.
	 * @return <code>true</code> flag, signaling we have
	 *            to execute Devices Custom View
	 */
	protected boolean isApplianceView() {
		return true;
	}

	/**
	 * See parent.
	 * @return title of this form
	 */
	public String getTitle() {
		return resource.getString("main_device_custom_view");
	}
	
	/**
	 * See parent.
	 * @param useIt if <code>true</code> we want to show
	 *          custom view, otherwise tree view
	 */
	protected void setUseCustomView(boolean useIt) {
		// The devices pane chooses between the custom view and the tree view from this flag.
		pnlMain.getDevicesPane().setUseCustomView(useIt);
	}
	
	/**
	 * See parent.
	 * @param view given custom view
	 */
	protected void setCustomView(CategoryCustomView view){
		pnlMain.getDevicesPane().setCustomView(view);
		// Revalidates the form after the devices pane receives the new view, so validation sees
		// the current selection.
		validatorController.performValidation();
	}	
}
