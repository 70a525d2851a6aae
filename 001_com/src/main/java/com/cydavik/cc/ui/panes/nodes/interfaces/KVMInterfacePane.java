/*
 * Out-of-band interface pane for KVM interfaces with one extra validation rule. When the selected
 * port belongs to an appliance keyed by DominionKXPK, the name may use only letters, digits,
 * space, underscore, hyphen, plus, slash or dot. All other checks are left to the parent pane's
 * validateInputs.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;

import java.util.regex.Pattern;

public class KVMInterfacePane extends OutOfBandInterfacePane {

	private static final long serialVersionUID = 211208163389615333L;

    /**
     * Calling find on this negated class flags a single disallowed character anywhere in the name.
     */
    private static final Pattern INVALID_KX_NAME = Pattern.compile("[^a-zA-Z0-9 _\\-+/.]+");
	
	public KVMInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	public void initComponents() {
		super.initComponents();
	}

	public String validateInputs() {
        Port associatedPort = (Port) cmbCydavikPort.getSelectedItem();
        // Compares exact class names, so only a key whose class is DominionKXPK itself triggers
        // the name check.
        if (associatedPort != null && associatedPort.getAppliancePK().getClass().getName().equals(
                        DominionKXPK.class.getName())) {
 
            if (INVALID_KX_NAME.matcher(tfName.getText()).find()) {
                    return resource.getString("msg_err_invalid_kx_port_name");
            }

         }
		return super.validateInputs();
	}

	public Port getAssociatedOutOfBandPort() {
		// Requires a selected port; it stamps this pane's application key onto that port object
		// itself before returning it.
		Port associatedPort = (Port) cmbCydavikPort.getSelectedItem();
		associatedPort.setApplicationPK(this.getApplicationPK());
		return associatedPort;		
	}
	
}
