/*
 * Edits a KVM port through the shared EditPortPaneAbs form and adds no extra fields of its own.
 * Validation applies a character rule to port names on KX appliances and checks the links of
 * dual-configuration ports. For a primary or secondary port, at least one partner port must exist.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public class EditKVMPortPane extends EditPortPaneAbs {

    private static final long serialVersionUID = 2023527705191616220L;
    /**
     * Matches any run of characters other than letters, digits, space, underscore, hyphen, plus,
     * slash and dot.
     */
    private static final Pattern INVALID_KX_NAME = Pattern.compile("[^a-zA-Z0-9 _\\-+/.]+");

    public EditKVMPortPane(final CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "editKVMPort.html");
    }

    public EditKVMPortPane(final CCContext ctx, boolean isOkBtnAsAddNewPort) {
        super(ctx, isOkBtnAsAddNewPort);
        this.putClientProperty("help_page", "editKVMPort.html");
    }

    @Override
    protected void initPortTypeSpecificComponents() {
        // KVM ports add no extra widgets or properties to the shared form.
        return;
    }

    @Override
    protected void updatePortTypeSpecificProperties() {
        return;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        btnEdit.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

    }

    /**
     * 
     * @return null, if no errors
     */
    @Override
    protected String validateDelegated() {

        // Validate the port name
        if (this.port.getAppliancePK().getClass().getName().equals(DominionKXPK.class.getName())
        		&& INVALID_KX_NAME.matcher(tfPortName.getText()).find()) {
            // This is reached only when the appliance key's class name equals DominionKXPK
            // exactly, so subclasses are skipped, and the name holds a disallowed character; for
            // example "rack#1" fails on "#".
            return resource.getString("msg_err_invalid_kx_port_name");
        }
        
        // Validate the dual-configuration info
        if (this.port instanceof RDMKVMPort) {
        	// Only RDMKVMPort carries launch-type data; any other port passes this check.
        	RDMKVMPort kvmPort = (RDMKVMPort)this.port;
        	final String portLaunchType = kvmPort.getPortLaunchType();
        	if (portLaunchType != null) {
        		// A null launch type, or a value that is neither of the two handled strings, needs
        		// no partner check.
        		if (portLaunchType.equals("PRIMARY_PORT")) {
                	// an enabled primary port needs an accessible secondary port
        			if (kvmPort.getIsEnabled()) {
                    	// Any non-null secondary id whose port exists makes it true. An empty
                    	// map gives false.
                    	boolean foundSecondary = false;
                    	HashMap map = kvmPort.getSecondaryPortsInfo();
                    	final Set<String> secPortIds = map.keySet();
                    	for (final Iterator iterator = secPortIds.iterator(); iterator.hasNext();) {
                    		final String portId = (String)iterator.next();
                    		if (portId != null) {
                        		// The short-circuit stops the existence lookups once one secondary
                        		// port has been found.
                        		foundSecondary = foundSecondary || GUIUtils.doesAssociatedPortExist(ctx, portId);
                    		}
						}
                    	if (!foundSecondary) {
                            return resource.getString("hdr_no_permission_for_dual_config_port");   			
                    	}
        			}
        		} else if (portLaunchType.equals("SECONDARY_PORT")) {
        			boolean foundPrimary = false;
        			// A secondary port is valid only if its primary id is not null and that port
        			// exists.
        			String primaryPortId = kvmPort.getAssociatedPrimaryPortId();
        			if (primaryPortId != null) {
        				foundPrimary = GUIUtils.doesAssociatedPortExist(ctx, primaryPortId);
        			}
        			if (!foundPrimary) {
                        return resource.getString("hdr_no_permission_for_dual_config_port");        				
        			}
        		}
        	}
        }
        
        return null;
    }

    @Override
    public String getTitle() {
        if (this.updatePort == null) {
            return "";
        }

        // The title is blank until updatePort is set; after that an enabled port gets the edit
        // title and a disabled one gets the add title.
        return resource.getString(this.updatePort.getIsEnabled().booleanValue() ? "main_edit_kvm_port"
                : "main_add_kvm_port");
    }
}
