/*
 * Serial port edit pane that shows the DSAM-specific elements after the inherited build and
 * supplies its own title.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;

public class EditDsamPortPane extends EditSerialPortPane {
	private static final long serialVersionUID = 1L;

	public EditDsamPortPane(CCContext ctx) {
		super(ctx);
	}
	
	public void initComponents() {
		super.initComponents();
		dsamPortElements.setVisible(true);
	}
	
    public String getTitle() {
        return resource.getString("main_edit_dsam_port");
    }

}
