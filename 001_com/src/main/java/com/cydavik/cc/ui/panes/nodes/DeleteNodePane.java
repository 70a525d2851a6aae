/*
 * Confirms and deletes the node selected in the main pane, and also deletes secondary nodes when
 * the node owns primary KVM ports. execute reads the selected node into this pane's fields, shows
 * its name, and calls getNodeInterfaces to gather its interface names, a port name and every
 * RDMKVMPort whose launch type is "PRIMARY_PORT". DeleteHeavyAction, run by the OK button, asks
 * for confirmation and deletes the node. For each gathered primary port it then finds the matching
 * secondary ports, deletes the nodes that own them and extends the status summary. execute has to
 * run before the action, because the action reads only what execute stored.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Deletes heavy weight node from the database. Deleting the primary node
 * should delete all secondary nodes.
 */
public class DeleteNodePane extends CCActionPane {
	private static final long serialVersionUID = -1058670542086877835L;
	private JButton btnDeleteNode;
	private JButton btnCancel;
	// Node name fields
	private JLabel lblNode;
	private JTextField tfNode;

	/**
	 * Set by execute and read by DeleteHeavyAction; its primary key is what gets deleted.
	 */
	private Node node;
	/**
	 * Comma-separated interface names built by getNodeInterfaces, shown in the status pane after
	 * deletion.
	 */
	private String nodeInterfaces;
	/**
	 * Name of the last port found through an out-of-band interface, "n/a" if interfaces exist but
	 * none has a port, and null if the node has no interfaces.
	 */
	private String nodePort;

	// will be true if it is primary node else false
	private boolean isPrimaryNode = false;

	// list of primaryports
	private ArrayList<RDMKVMPort> alPrimaryPorts = new ArrayList<RDMKVMPort>();

	/**
	 * Creates a new instance of DeleteNode.
	 */
	public DeleteNodePane(CCContext ctx) {
		super(ctx);

		this.putClientProperty("help_page", "deleteNode.html");
	}

	/*
	 * setup all components
	 */
	public void initComponents() {
		// Node name controls
		this.lblNode = new JLabel(resource.getString("fld_node_name"));
		add(this.lblNode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2), 0, 0));

		// Read-only; only execute fills it, with the selected node's name.
		this.tfNode = new BTextField();
		this.tfNode.setEditable(false);
		this.tfNode.putClientProperty("help_page", "deleteNode.html#node");
		this.tfNode.setFont(ctx.getDefaultBoldFont());
		add(this.tfNode, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2), 0, 0));

		// Ok and Cancel buttons
		btnDeleteNode = new JButton(new DeleteHeavyAction());
		btnDeleteNode.putClientProperty("help_page", "deleteNode.html#okButton");
		// Enter triggers the delete action and Escape hides the pane through HideAction.
		setEnterButton(btnDeleteNode);

		btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "deleteNode.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnDeleteNode, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, 2, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0,
						0, 4, 5), 0, 0));
	}

	/**
	 * Returns GUI title.
	 * 
	 * @return String pane title
	 */
	public String getTitle() {
		return resource.getString("main_delete_node");
	}

	/**
	 * Gets GUI's column count.
	 * 
	 * @return int 2
	 */
	public int getColumnsCount() {
		return 2;
	}

	/**
	 * Returns pane status message.
	 * 
	 * @return status message
	 */
	protected String getStatusMessage() {
		return resource.getString("stm_update_node_pane");
	}

	@Override
	protected Object execute() {
		shouldShowPanel = true;
		this.node = this.pnlMain.getSelectedNode();
		// With no selected node, return null before the text field or the cached node data are
		// touched.
		if (this.node == null) {
			return null;
		}

		// show node name
		this.tfNode.setText(this.node.getName());
		this.getNodeInterfaces(this.node);
		return Boolean.TRUE;
	}

	// get All the interfaces and port of the node
	private void getNodeInterfaces(Node node) {
		// Reset before each lookup so that a previously shown node's primary flag, ports and port
		// name do not leak into the next delete.
		this.isPrimaryNode = false;
		this.alPrimaryPorts.clear();
		this.nodePort = null;
		Collection nodeInterfacesCollection = this.access.getNodeAccess()
				.getAllInterfacesForNode((NodePK) node.getPrimaryKey());
		this.access.getNodeAccess().getInterfaceToPortAndApplianceMapping();
		Port port;
		if (nodeInterfacesCollection != null) {
			StringBuffer interfaces = new StringBuffer();
			Iterator iter = nodeInterfacesCollection.iterator();
			while (iter.hasNext()) {
				Interface iface = (Interface) iter.next();
				// Only out-of-band interfaces carry a port key. Any other interface just sets the
				// port to "n/a" when no name has been recorded yet.
				if (iface instanceof OutOfBandInterface) {
					OutOfBandInterface outOfBandInterface = (OutOfBandInterface) iface;
					port = ctx.getDevicesPortsCache().getPort(
							outOfBandInterface.getPortPK());
					if (port != null) {
						// Each found port overwrites the name. For example, interface A with no
						// port followed by interface B on port P gives "P", because "n/a" is
						// written only while the field is still null.
						this.nodePort = port.getPortName();
						if (port instanceof RDMKVMPort) {
							final RDMKVMPort rp = (RDMKVMPort) port;
							if (rp.getPortLaunchType() != null) {

								// Ports launched as "PRIMARY_PORT" mark the node as primary and
								// are kept so the delete can cascade to their secondaries.
								if ("PRIMARY_PORT"
										.equals(rp.getPortLaunchType())) {
									this.isPrimaryNode = true;
									this.alPrimaryPorts.add(rp);
								}
							}
						}
					} else if (this.nodePort == null) {
						// interface which has no port
						this.nodePort = "n/a";
					}
				} else if (this.nodePort == null) {
					this.nodePort = "n/a";
				}
				interfaces.append(iface.getInterfaceName());
				// The separator goes only between names, so three interfaces a, b, c give "a, b,
				// c".
				if (iter.hasNext()) {
					interfaces.append(", ");
				}
			}

			this.nodeInterfaces = interfaces.toString();
		}
	}

	// Delete Heavy Action
	private class DeleteHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = 2062700993373619867L;

		public DeleteHeavyAction() {
			super(DeleteNodePane.this.ctx, DeleteNodePane.this.resource
					.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return DeleteNodePane.this.resource.getString("stm_delete_node");
		}

		protected Object execute() {

			// Ask user if he is really sure about this.
			int value = JOptionPane.showConfirmDialog(this.ctx
					.getOptionComponent(), DeleteNodePane.this.resource
					.getString("msg_node_deleted"),
					DeleteNodePane.this.resource.getString("main_delete_node"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			// Any answer other than Yes, including closing the dialog, hides the pane and returns
			// null without deleting anything.
			if (value != JOptionPane.YES_OPTION) {
				DeleteNodePane.this.hidePane();
				return null; // do nothing
			}

			// did primary node delete succesfully
			boolean succ = DeleteNodePane.this.access.getNodeAccess()
					.deleteNode((NodePK) DeleteNodePane.this.node.getPrimaryKey());

			// delete the secondary nodes only if primary node is deleted
			if (succ) {
				// check if it is a primary node
				if (DeleteNodePane.this.isPrimaryNode) {

					// The summaries start from the primary node's values, and each deleted
					// secondary node appends its node, interface and port to them.
					String sNodeNames = DeleteNodePane.this.node.getName();

					String sNodeInterfaces = DeleteNodePane.this.nodeInterfaces;

					String sPortNames = DeleteNodePane.this.nodePort;

					for (RDMKVMPort rdp : DeleteNodePane.this.alPrimaryPorts) {
						if (rdp == null) {
							continue;
						}

						// Keyed by the Cydavik port id of each secondary port that belongs to this
						// primary port. Handled entries are removed, so its size counts the
						// secondaries still to find.
						final HashMap<String, String> hSecPorts = rdp
								.getSecondaryPortsInfo();

						// Every cached port is scanned for each primary port, so the cost grows
						// with the product of the two counts.
						final ArrayList allPorts = (ArrayList) this.ctx
								.getDevicesPortsCache().getAllPorts();
						for (int i = 0; i < allPorts.size(); i++) {
							// get the port
							final Port pSecondary = (Port) allPorts.get(i);
							if (pSecondary == null
									|| !(pSecondary instanceof RDMKVMPort)) {
								continue;
							}

							final RDMKVMPort rdmSec = (RDMKVMPort) pSecondary;
							// A port qualifies only if it is launched as "SECONDARY_PORT" and its
							// id is a key in this primary port's map. Its node is then found
							// through the nodes cache, going from port key to interface key to
							// interface.
							if ("SECONDARY_PORT"
									.equals(rdmSec.getPortLaunchType())
									&& hSecPorts.get(rdmSec
											.getCydavikPortId()) != null) {
								final PortPK ppk = (PortPK) rdmSec
										.getPrimaryKey();
								// get the secondary node interface
								final InterfacePK ipk = this.ctx
										.getNodesCache()
										.getInterfacePkForPortPk(ppk);
								// get the secondary interface
								final Interface iface = this.ctx.getNodesCache()
										.getInterface(ipk);
								// Secondary node primary key
								final NodePK secNodePK = iface.getNodePK();

								// Appends to the summary. For example, "n1" becomes "n1, n2" after
								// the node on the first secondary port is deleted.
								sNodeNames += ", "
										+ this.ctx.getNodesCache().getNodeName(
												secNodePK);
								sNodeInterfaces += ", "
										+ iface.getInterfaceName();
								sPortNames += ", " + rdmSec.getPortName();

								// delete secondary node
								succ = DeleteNodePane.this.access.getNodeAccess()
										.deleteNode(secNodePK);
								// remove the secondary port from primary port
								hSecPorts.remove(rdmSec.getCydavikPortId());
								// Once every listed secondary has been handled, the rest of the
								// cached ports are not scanned.
								if (hSecPorts.size() > 0) {
									continue;
								} else {
									break;
								}

							}

						}

						// succ holds the result of the most recent deletion. If that one failed,
						// the remaining primary ports are skipped.
						if (succ) {
							continue;
						} else {
							break;
						}

					}

					// show status and log
					if (succ) {
						// The log entry and the status summary are written only if the last
						// deletion succeeded. The log always names just the primary node.
						this.ctx.getLog().logExec(
								"logx_delete_node",
								new Object[] { DeleteNodePane.this.node.getName() });

						this.ctx.getStatusPane().setNodeStatus(
								DeleteNodePane.this.resource
										.getString("ssm_delete_node"),
								DeleteNodePane.this.resource
										.getString("ssm_node_name")
										+ " " + sNodeNames,
								DeleteNodePane.this.resource
										.getString("ssm_node_interfaces")
										+ " " + sNodeInterfaces,
								DeleteNodePane.this.resource
										.getString("ssm_node_port")
										+ " " + sPortNames);
					}
				}
				// single node deletetion is done here
				else {
					// Single node: the status uses the interface and port text gathered by
					// getNodeInterfaces unchanged.
					this.ctx.getLog().logExec(
							"logx_delete_node",
							new Object[] { DeleteNodePane.this.node.getName() });
					this.ctx.getStatusPane().setNodeStatus(
							DeleteNodePane.this.resource
									.getString("ssm_delete_node"),
							DeleteNodePane.this.resource
									.getString("ssm_node_name")
									+ " " + DeleteNodePane.this.node.getName(),
							DeleteNodePane.this.resource
									.getString("ssm_node_interfaces")
									+ " " + DeleteNodePane.this.nodeInterfaces,
							DeleteNodePane.this.resource
									.getString("ssm_node_port")
									+ " " + DeleteNodePane.this.nodePort);
				}

				// Shown whenever the primary node was deleted, even if the status text was not
				// updated because a secondary deletion failed.
				this.ctx.getStatusPane().showPane();
			}
			// True or False reflects the last deletion attempted; the cancel path returned null
			// earlier.
			return Boolean.valueOf(succ);
		}
	}
}
