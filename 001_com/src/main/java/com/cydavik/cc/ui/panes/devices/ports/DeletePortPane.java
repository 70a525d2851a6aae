package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Represents the form for deleting selected port.
 * 
 */
public class DeletePortPane extends CCPane {

	static final long serialVersionUID = 0;

	private JButton btnDeletePort;
	private JButton btnCancel;

	private JLabel lblPortName;

	private JTextField tfPortName;
	public Port port;

	/**
	 * Constructs the form
	 * 
	 * @param ctx
	 *            application context
	 */
	public DeletePortPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "deletePort.html");
	}

	/**
	 * Initialized all necessary components
	 */
	public void initComponents() {
		lblPortName = new JLabel(resource.getString("fld_port_name"));
		add(lblPortName, new GridBagConstraints(0, // col 
												1, // row 
												1, // colSpan
												1, // rowSpan 
												0.0, // weight x
												0.0, // weight y
												GridBagConstraints.CENTER, // anchor
												GridBagConstraints.HORIZONTAL, // fill
												new Insets(5, 2, 2, 2), 0, 0));
		
		tfPortName = new BTextField();
		tfPortName.putClientProperty("help_page", "deletePort.html#portName");
		tfPortName.setEditable(false);
		tfPortName.setFont(ctx.getDefaultBoldFont());
		add(tfPortName, new GridBagConstraints(1, // col 
											   1, // row
											   1, // colSpan
											   1, // rowSpan
											   1.0, // weight x
											   0.0, // weight y
											   GridBagConstraints.CENTER, // anchor
											   GridBagConstraints.HORIZONTAL, // fill
											   new Insets(5, 2, 2, 2), 0, 0));
		
		btnDeletePort = new JButton(new DeletePortHeavyAction());
		btnDeletePort.putClientProperty("help_page", "deletePort.html#okButton");
		setEnterButton(btnDeletePort);
		
		btnCancel = new JButton(new HideAction(this, 
				resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "deletePort.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnDeletePort, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, // col 
											   2, // row 
											   2, // colSpan
											   1, // rowSpan
											   1.0, // weight x
											   1.0, // weight y
											   GridBagConstraints.SOUTHEAST, // anchor
											   GridBagConstraints.NONE, // fill
											   new Insets(0, 0, 4, 5),
											   0, 
											   0));
	}

	/**
	 * See parent.
	 * @return resource string
	 */
	public String getTitle() {
		return resource.getString("main_delete_port");
	}

	/**
	 * See parent.
	 * @return 2
	 */
	public int getColumnsCount() {
		return 2;
	}

	/**
	 * See parent.
	 * @return <code>true</code> if remove port is allowed,
	 * <code>false</code> otherwise
	 */
	public boolean showPaneDelegated() {
        // The selected port is captured here so the background delete acts on the port shown in
        // the field, even if the selection changes meanwhile.
        port = pnlMain.getSelectedPort();
        // Returning false keeps the pane hidden when nothing is selected, so execute never runs
        // with a null port.
        if (port == null) {
            return false;
        }

        tfPortName.setText(port.getPortName());
        
        return true;
	}
		
	public void actionPerformed(ActionEvent ae) {}

	/**
	 * Deletes the selected port and, for a primary port, its
	 * secondary ports. Executes in background,
	 * progress is stopped when finished.
	 */
	private class DeletePortHeavyAction extends CCProgressAction {

		static final long serialVersionUID = 0;

		/**
		 * Constructs action
		 */
		public DeletePortHeavyAction() {
			super(DeletePortPane.this.ctx, resource.getString("btn_ok"));
		}
        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_delete_port_device");
        }

        @Override
		protected Object execute() {
			// The primary port is deleted first; on failure nothing is logged, no secondaries are
			// touched and false is returned.
			boolean succ = access.getPortAccess().deletePort((PortPK)port.getPrimaryKey());
			if (!succ) {
				return succ;
			}
			ctx.getLog().logExec("logx_delete_port", new Object[] { port.getPortName() });
			Port primaryPort = port;
			// check if primary
			String portsDeleted = primaryPort.getPortName();
			// Only an RDMKVMPort launched as PRIMARY_PORT has secondaries to remove; any other
			// port ends after its own delete.
			if (primaryPort != null && primaryPort instanceof RDMKVMPort) {
				RDMKVMPort rp = (RDMKVMPort)primaryPort;
				if("PRIMARY_PORT".equals(rp.getPortLaunchType())) {
					// iterate thru ports and delete all ports that have this port id
					HashMap<String,String> hSecPorts = rp.getSecondaryPortsInfo();
					Collection<Port> cSecPorts = ctx.getDevicesPortsCache().getAllPorts();
					// The cast assumes the cache returns an ArrayList; another Collection type
					// throws ClassCastException here.
					ArrayList<Port> allPorts = (ArrayList<Port>)cSecPorts;
					// loop through all the ports one by one
					 for (int i=0; i<allPorts.size(); i++)
					 {
					    Port pSecondary = allPorts.get(i);
					    
						if (pSecondary != null && pSecondary instanceof RDMKVMPort) {
							RDMKVMPort rdmSec = (RDMKVMPort)pSecondary;
							if("SECONDARY_PORT".equals(rdmSec.getPortLaunchType())) {
								// found a secondary port
							    if (hSecPorts.get(rdmSec.getCydavikPortId()) != null) {
									// this secondary belongs to the primary port
									// delete this port now
									succ = access.getPortAccess().deletePort((PortPK)rdmSec.getPrimaryKey());
									// Builds the status text, for example "P1, P1-a, P1-b" after
									// deleting a primary and two secondaries.
									portsDeleted += ", " +rdmSec.getPortName();
									hSecPorts.remove(rdmSec.getCydavikPortId());
									// Stops scanning once every listed secondary has been deleted;
									// with none listed in the map, the loop runs over all ports
									// without deleting any.
									if (hSecPorts.size() <= 0) {
										// done looping thru all belonging secondaries
										break;
									}
								}
							}
						}
					}
				}
			}
			// The status pane is shown even when a secondary delete failed, listing every port
			// attempted.
			ctx.getStatusPane().setStatus(resource.getString("ssm_ports") + " " + portsDeleted, resource.getString("ssm_delete_ports"));
			ctx.getStatusPane().showPane();
			return succ;
		}
	}
}
