/*
 * Shows an edit pane for an IPMI server outlet port where the user can rename the port and choose
 * the non-outlet port it is connected to. preExecute reads the port that EditPortAction stored
 * under CP_PORT. execute gathers the candidate ports into a PaneData, and postExecute loads that
 * data into the name field and the combo box. The OK button runs UpdatePortHeavyAction, which
 * checks that the name is not empty. It then saves a modified copy and writes the saved values
 * back into the shared port field only if the save succeeds.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.IPMIServerOutletPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.PortAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.PortNameComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.renderers.PortListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class EditIPMIPortPane extends CCActionPane {
	// buttons
	private JButton btnEdit;
	private JButton btnCancel;

	// label
	private JLabel lblPortName;
	/**
	 * Holds the port name; UpdatePortHeavyAction rejects the save while this is empty.
	 */
	private JTextField tfPortName;

	// combo boxes
	private JLabel lblOtherPort;
	/**
	 * Index 0 holds the "none" text and every later entry is a Port, so the update action uses
	 * instanceof to tell a real choice from "none".
	 */
	private JComboBox cmbOtherPort;
	private ComboPortKeySelectionListener keySelManager;

	// for all pane information
	private IPMIServerOutletPort port;

	public EditIPMIPortPane(final CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "editRiloPort.html");
	}

	@Override
	public void initComponents() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(new CompoundBorder(new TitledBorder(resource
				.getString("tlt_port_properties")), mainPanel.getBorder()));
		// Grid row counter: the labels go in row 0, the name field and combo in row 1, and the
		// filler in row 2, each row advanced by the second-column add.
		int line = 0;

		this.lblPortName = new JLabel(resource.getString("fld_port_name"));
		mainPanel.add(this.lblPortName, new GridBagConstraints(0, line, 1, 1,
				0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));
		this.lblOtherPort = new JLabel(resource.getString("fld_associate_port"));
		// The post-increment sits on the column-1 add so both cells of a row share one row index
		// before moving on.
		mainPanel.add(this.lblOtherPort, new GridBagConstraints(1, line++, 1,
				1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 0), 0, 0));

		this.tfPortName = new BTextField();
		this.tfPortName.putClientProperty("help_page", "editRiloPort.html#portName");
		// The large right inset keeps the text field narrower than its column, and the combo below
		// it uses 150 for the same purpose.
		mainPanel.add(this.tfPortName, new GridBagConstraints(0, line, 1, 1,
				0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 4, 200), 0, 0));
		this.cmbOtherPort = new JComboBox();
		keySelManager = new ComboPortKeySelectionListener();
		this.cmbOtherPort.setKeySelectionManager(keySelManager);
		this.cmbOtherPort.putClientProperty("help_page",
				"editOutletPort.html#otherPort");
		this.cmbOtherPort.setRenderer(new PortListCellRenderer());
		mainPanel.add(this.cmbOtherPort, new GridBagConstraints(1, line++, 1,
				1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 4, 150), 0, 0));

		this.btnEdit = new JButton(new UpdatePortHeavyAction());
		this.btnEdit.putClientProperty("help_page", "editRiloPort.html#okButton");
		this.setEnterButton(this.btnEdit);

		this.btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
		this.btnCancel.putClientProperty("help_page", "editRiloPort.html#cancelButton");
		this.setEscapeButton(this.btnCancel);

		// This empty panel has weights of 1,1 and spans both columns, so it soaks up spare height
		// and keeps the two field rows at the top.
		mainPanel.add(new JPanel(), new GridBagConstraints(0, line++, 2, 1,
				1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 4, 5), 0, 0));
		final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
			btnEdit, btnCancel}, false);

		this.add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 4, 5), 0, 0));
		this.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 4, 5), 0, 0));
		btnEdit.putClientProperty("GUI_MANAGED_STATE_COMPONENTS","");
	}

	@Override
	public String getTitle() {
		return resource.getString("main_edit_ipmi_port");
	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_edit_port");
	}

	public int getColumnsCount() {
		return 2;
	}
	
	@Override
	protected void preExecute() {
		super.preExecute();
		// EditPortAction puts only IPMIServerOutletPort instances into this pane's CP_PORT, so the
		// cast holds for that caller; execute, postExecute and the update action all read this
		// field.
		port = (IPMIServerOutletPort) getClientProperty(EditPortAction.CP_PORT);	
	}

	@Override
	protected Object execute() {
		// get list of ports for the other port selection
		final PaneData pdata = new PaneData();
		// A set is used so that a key found in both the view and control collections is listed
		// once.
		final Collection ports = new HashSet();
		final PortAccess.DividedPorts gettedPorts = access.getPortAccess().getAllPortPks();
		ports.addAll(gettedPorts.collView);
		ports.addAll(gettedPorts.collControl);
		Port selPort = null;
		final List lstPorts = new ArrayList();
		for (final Iterator ite = ports.iterator(); ite.hasNext();) {
			final PortPK portPk = (PortPK) ite.next();
			// Outlet port keys are left out, so an outlet can only be linked to a port that is not
			// an outlet.
			if (!(portPk instanceof OutletPortPK)) {
				final Port curPort = ctx.getDevicesPortsCache()
						.getPort(portPk);
				lstPorts.add(curPort);
				// Remembers the cached Port whose key matches the current association, so
				// postExecute can preselect it; this stays null if there is no match.
				if (portPk.equals(this.port.getConnectedToPort())) {
					selPort = curPort;
				}
			}
		}
		// sort ports alphabetically
		Collections.sort(lstPorts, new PortNameComparator(1));
		pdata.lstPorts = lstPorts;
		pdata.selPort = selPort;
		return pdata;
	}

	@Override
	protected void postExecute(final Object obj) {
		if (obj instanceof PaneData) {
			final PaneData pdata = (PaneData) obj;
			tfPortName.setText(this.port.getPortName());
			// Clearing the combo and then adding "none" first leaves "none" selected by default,
			// because a JComboBox selects the first item added to an empty model.
			cmbOtherPort.removeAllItems();
			cmbOtherPort.addItem(resource.getString("cmb_none"));
			final int n = pdata.lstPorts.size();
			for (int i = 0; i < n; i++) {
				final Port curPort = (Port) pdata.lstPorts.get(i);
				cmbOtherPort.addItem(curPort);
				// An identity check is enough here because selPort is the same object that was put
				// in lstPorts.
				if (curPort == pdata.selPort) {
					cmbOtherPort.setSelectedItem(curPort);
				}
			}
			// The pane is marked for showing only when execute returned PaneData.
			shouldShowPanel = true;
		}
		super.postExecute(obj);
		ctx.getMainPane().setHistoryForLastSelectedPane(this, this.getTitle(), new Integer(5));
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	private static class PaneData {
		private List lstPorts;

		private Port selPort;
	}

	private class UpdatePortHeavyAction extends CCProgressAction implements
			Validator {
		public UpdatePortHeavyAction() {
			super(EditIPMIPortPane.this.ctx, resource.getString("btn_ok"));
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_update_port");
		}

		@Override
		protected Object execute() {
		
			final String portName = tfPortName.getText();
			// If "none" is selected, connectedToPort stays null, which clears the association when
			// the port is saved.
			final Object obj = cmbOtherPort.getSelectedItem();
			PortPK connectedToPort = null;
			if (obj instanceof Port) {
				connectedToPort = (PortPK) ((Port) obj).getPrimaryKey();
			}

			// The edits go on a copy so the shared port stays unchanged until the save succeeds;
			// setCopyNullValues(true) lets the null association carry over when the copy is
			// written back.
			final IPMIServerOutletPort editPort = new IPMIServerOutletPort();
			editPort.copyValuesFrom(port, true);
			editPort.setPortName(portName);
			editPort.setConnectedToPort(connectedToPort);
			editPort.setCopyNullValues(true);
			// An enabled port is updated in place; a disabled one is added instead, with an empty
			// string and false passed to addPort.
			boolean succ = editPort.getIsEnabled().booleanValue() ? 
					access.getPortAccess().updatePort(editPort)
					: access.getPortAccess().addPort(editPort, "", false);
			if (succ) {
				ctx.getLog().logExec("logx_update_port",	new Object[] {editPort.getPortName()});
				// Copying back only on success keeps the pane's port in step with what the server
				// accepted.
				port.copyValuesFrom(editPort, editPort.getCopyNullValues());
				ctx.getStatusPane().setStatus(resource.getString("ssm_port") + port.getPortName(),
						resource.getString("ssm_edit_port"));
				ctx.getStatusPane().showPane();
				return null;
			}
			// Success returns null and failure returns Boolean.FALSE, and those are the only two
			// results.
			return Boolean.FALSE;
		}


		@Override
		public String validate() {
			final String portName = tfPortName.getText();
			// A name that checkEmptyString treats as empty gives the error text; any other name
			// passes.
			if (ValidationUtils.checkEmptyString(portName)) {
				return resource.getString("hdr_edit_port_name_miss");
			} 
			
			return null;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}
	}

	@Override
	public void hidePaneDelegated() {}

	@Override
	public void grabFocusDelegated() {
		tfPortName.grabFocus();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {}

}
