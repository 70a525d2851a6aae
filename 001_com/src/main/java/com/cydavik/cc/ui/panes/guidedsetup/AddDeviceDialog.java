/*
 * Shows a dialog for adding one device, built around an AddDeviceInputPane that sits in a scroll
 * pane. The setters pass the discovered device, the association elements and the heartbeat
 * settings straight to that pane. Call setDiscoveryDevice before setHearbeatSettings, because the
 * pane reads the appliance type and input form that setDiscoveryDevice creates. The header message
 * changes to a direct-access warning while the shown form is a DominionInputPane with local access
 * checked.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.access.DominionInputPane;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JScrollPane;

public class AddDeviceDialog extends CCDialog {

	private AddDeviceInputPane addDeviceInputPane;
	
	public AddDeviceDialog(CCContext ctx, Component parent) {
		super(ctx, parent, ctx.getResourceBundle().getString("main_add_device"));
		initValidator();
	
		header.setTitleWidth(900);
		this.addDeviceInputPane = new AddDeviceInputPane(ctx, parent);
		this.addDeviceInputPane.setOpaque(true);
		
		getMainPanel().setLayout(new BorderLayout());
		
		JScrollPane jspInput = new JScrollPane(this.addDeviceInputPane);
		// A tiny preferred size stops the scroll pane from asking for its content's full size, so
		// the dialog's layout sets the size and the content scrolls.
		jspInput.setPreferredSize(new Dimension(10, 10));
		getMainPanel().add(jspInput, BorderLayout.CENTER);
		
		// The pane's constructor builds no widgets, so every later setter depends on this call
		// having run.
		this.addDeviceInputPane.initComponents();
	}
	
	public void setDiscoveryDevice(DiscoveryAppliance discoveryDevice) {
		this.addDeviceInputPane.setDiscoveryDevice(discoveryDevice);
	}

	public void setElements(Map mapCategoryWithElements) {
		this.addDeviceInputPane.setElements(mapCategoryWithElements);		
	}
	
	public void setHearbeatSettings(HeartbeatSettings heartbeatSettings, DeviceSettings deviceSettings) {
		this.addDeviceInputPane.setHearbeatSettings(heartbeatSettings, deviceSettings);
	}
	
        @Override
        public String getInvitationMessage() {
            // A ClassCastException during the check falls back to the plain header.
            try {
                if (addDeviceInputPane != null &&
                        addDeviceInputPane.getDeviceProducer() != null &&
                        addDeviceInputPane.getDeviceProducer() instanceof DominionInputPane &&
                        ((DominionInputPane)addDeviceInputPane.getDeviceProducer()).getChkLocalAccess().isSelected()) {
                    return resource.getString("hdr_add_appliance_direct_access_warning");
                }
            } catch (ClassCastException cce) {
                return resource.getString("hdr_add_appliance");
            }

            return resource.getString("hdr_add_appliance");
        }

        /**
         * Left empty because the constructor and the input pane build all of the content.
         */
        @Override
	protected void initComponents() {
	}	

}
