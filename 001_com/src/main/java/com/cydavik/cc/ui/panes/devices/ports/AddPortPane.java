/*
 * Swing pane that lists the selected appliance's inactive ports, ten to a page, and lets the user
 * add them one at a time or in bulk. showPaneDelegated loads the ports into notAddedPorts, resets
 * paging and clears the checkbox map; showPage then rebuilds the grid for one page. Checkboxes are
 * kept in mapPortCheckboxes by primary key, so selections survive paging. A row's add button opens
 * an edit pane chosen by port type. Apply runs in a progress action that gathers every checked box
 * from the map, hands the ports to the port access layer, then hides this pane and posts a status
 * message.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.ports.EditKVMPortPane;
import com.cydavik.cc.ui.panes.ports.EditPowerPortPane;
import com.cydavik.cc.ui.panes.ports.EditSerialPortPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Device->'Device Name'->'Add Port' pane.
 */
public class AddPortPane extends CCPane {

	/**
	 * Client-property key that carries a Port on row buttons, on checkboxes and on the edit panes
	 * opened from here.
	 */
	public static final String CP_PORT = "cp_port";

	/**
	 * Client-property key for the appliance passed to the edit panes; execute also reads it from
	 * this pane.
	 */
	public static final String CP_DEVICE = "cp_device";

	public static final String CMD_ADD_PORT = "CMD_ADD_PORT";

	public static final String CMD_SELECT_ALL_PORTS = "CMD_SELECT_ALL_PORTS";

	public static final String CMD_DESELECT_ALL_PORTS = "CMD_DESELECT_ALL_PORTS";

	public static final String CMD_NEXT = "CMD_NEXT";

	public static final String CMD_PREVIOUS = "CMD_PREVIOUS";

	/**
	 * Rows per page; both the maxPages arithmetic and the row loop in showPage use it.
	 */
	private static final int PAGE_SIZE = 10;

	private JButton btnApply;

	private JButton btnCancel;

	private Appliance appliance;

	private JLabel lblDeviceName;

	private JTextField tfDeviceName;

	private JPanel pnlPorts;

	// Components for editing physical ports
	private CCPane dedicatedPowerPortPane;
	private CCPane serialPortPane;
	private CCPane kvmPortPane;
	private CCPane powerPortPane;
	private CCPane riloPortPane;
	
	private JPanel pnlOuterPorts;
	private JPanel pnlPortSelectionButtons;
	private JPanel pnlPortPagingButtons;

	/**
	 * Maps PortPK to its JCheckBox, so lookups depend on PortPK equality. It holds only the
	 * checkboxes created so far, and Apply reads its selection from this map alone.
	 */
	private Map mapPortCheckboxes = new HashMap();

	// Scroll and inner panel that contains the inner one with the table
	private JScrollPane scrPnlPorts;
	private JPanel pnlTbl;

	// Data structure that holds all the ports that can be added to the device
	private List notAddedPorts = new ArrayList();
	// Label that shows current page / total page number
	private JLabel lblCurMaxPage;
	// Current page number
	private int currentPage;
	// Max pages number
	private int maxPages;
	private JButton btnPrevious;
	private JButton btnNext;

	/**
	 * Components are built in initComponents, not in the constructor.
	 */
	public AddPortPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void initComponents() {
		lblDeviceName = new JLabel(resource.getString("fld_device_name"));
		add(lblDeviceName, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		tfDeviceName = new BTextField();
		tfDeviceName.putClientProperty("help_page",
				"addPort.html#deviceName");
		tfDeviceName.setEditable(false);
		add(tfDeviceName, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2), 0, 0));

		pnlOuterPorts = new JPanel();
		pnlOuterPorts.setLayout(new BorderLayout());

		pnlPorts = new JPanel();
		pnlPorts.setLayout(new GridBagLayout());

		scrPnlPorts = new JScrollPane(pnlPorts);
		scrPnlPorts.setPreferredSize(new Dimension(200, 100));

		JPanel pnlAllButtons = new JPanel();
		pnlAllButtons.setLayout(new GridBagLayout());

		// Panel with Select All, Deselect All ports and its button
		pnlPortSelectionButtons = new JPanel();
		pnlPortSelectionButtons.setLayout(new GridLayout(1, 0, 4, 4));

		JButton btnSelectAll = new JButton(resource
				.getString("btn_select_all_ports"));
		btnSelectAll.putClientProperty("help_page",
				"addPort.html#selectAll");
		btnSelectAll.setActionCommand(CMD_SELECT_ALL_PORTS);
		btnSelectAll.addActionListener(this);
		pnlPortSelectionButtons.add(btnSelectAll);

		JButton btnClearAll = new JButton(resource
				.getString("btn_deselect_all_ports"));
		btnClearAll.putClientProperty("help_page",
				"addPort.html#clearAll");
		btnClearAll.setActionCommand(CMD_DESELECT_ALL_PORTS);
		btnClearAll.addActionListener(this);
		pnlPortSelectionButtons.add(btnClearAll);

		pnlAllButtons.add(pnlPortSelectionButtons, new GridBagConstraints(0, 0,
				1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

		// Label for pagination
		lblCurMaxPage = new JLabel();
		lblCurMaxPage.setHorizontalAlignment(JLabel.RIGHT);
		pnlAllButtons.add(lblCurMaxPage, new GridBagConstraints(1, 0, 1, 1, 1,
				0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 4), 0, 0));

		// Panel and with Previous/Next buttons for pagination
		pnlPortPagingButtons = new JPanel();
		pnlPortPagingButtons.setLayout(new GridLayout(1, 0, 4, 4));

		btnPrevious = new JButton(resource.getString("btn_previous"));
		btnPrevious.putClientProperty("help_page",
				"addPort.html#previousButton");
		btnPrevious.setActionCommand(CMD_PREVIOUS);
		btnPrevious.addActionListener(this);
		pnlPortPagingButtons.add(btnPrevious);

		btnNext = new JButton(resource.getString("btn_next"));
		btnNext.putClientProperty("help_page",
				"addPort.html#nextButton");
		btnNext.setActionCommand(CMD_NEXT);
		btnNext.addActionListener(this);
		pnlPortPagingButtons.add(btnNext);

		pnlAllButtons.add(pnlPortPagingButtons, new GridBagConstraints(2, 0, 1,
				1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

		pnlOuterPorts.add(pnlAllButtons, BorderLayout.SOUTH);
		pnlOuterPorts.add(scrPnlPorts, BorderLayout.CENTER);
		pnlOuterPorts.setBorder(new TitledBorder(resource.getString("tlt_ports")));
		add(pnlOuterPorts, new GridBagConstraints(0, 2, 2, 1, 1.0D, 1.0D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						4, 4, 4, 4), 0, 0));

		btnApply = new JButton(new ApplyToPortsHeavyAction());
		btnApply
				.putClientProperty("help_page", "addPort.html#applyButton");
		btnCancel = new JButton(new HideAction(this, resource
				.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page",
				"addPort.html#cancelButton");
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnApply, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, 4, 2, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 4, 5), 0, 0));
	}

	@Override
	public String getTitle() {
		return resource.getString("main_add_port");
	}

	public void grabFocusDelegated() {
	}

	/**
	 * Matches the two grid columns that initComponents uses for the label and field, with the
	 * ports panel and buttons spanning both.
	 */
	public int getColumnsCount() {
		return 2;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The wait cursor is set before dispatch and the default cursor is restored after every
		// branch. An exception thrown in a branch would skip the restore.
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_ADD_PORT)) {
			JButton btn = (JButton) ae.getSource();
			Port port = (Port)btn.getClientProperty(CP_PORT);
			
			// These two power-port types are tested before SerialPort so they reach the power pane
			// if they also match a later instanceof. They get a null device instead of the
			// appliance.
			if (port instanceof DominionKSXSerialPowerPort || port instanceof DominionKSX2SerialPowerPort) {
				
				// Each edit pane is created lazily on first use and reused afterwards. Its client
				// properties are overwritten before every showPane, so it never shows an earlier
				// port.
				if (dedicatedPowerPortPane == null) {
					dedicatedPowerPortPane = new EditPowerPortPane(ctx);
				}
				dedicatedPowerPortPane.putClientProperty(CP_PORT, port);
				dedicatedPowerPortPane.putClientProperty(CP_DEVICE, null);
				dedicatedPowerPortPane.showPane();
				
			}
			else if (port instanceof SerialPort) {
				
				if (serialPortPane == null) {
					serialPortPane = new EditSerialPortPane(ctx);
				}				
				serialPortPane.putClientProperty(CP_DEVICE, appliance);
				serialPortPane.putClientProperty(CP_PORT, port);
				serialPortPane.showPane();
				
			}
			else if (port instanceof KVMPort) {
				
				if (kvmPortPane == null) {
					kvmPortPane = new EditKVMPortPane(ctx);
				}				
				kvmPortPane.putClientProperty(CP_DEVICE, appliance);
				kvmPortPane.putClientProperty(CP_PORT, port);
				kvmPortPane.showPane();
				
			}
			else if (port instanceof OutletPort) {
				
				if (powerPortPane == null) {
					powerPortPane = new AddOutletPort(ctx);
				}
				powerPortPane.putClientProperty(CP_DEVICE, appliance);
				powerPortPane.putClientProperty(CP_PORT, port);
				powerPortPane.showPane();

			} 
			else if (port instanceof RiloPort) {
				
				if (riloPortPane == null) {
					riloPortPane = new AddRiloPort(ctx);
				}
				riloPortPane.putClientProperty(CP_DEVICE, appliance);
				riloPortPane.putClientProperty(CP_PORT, port);
				riloPortPane.showPane();

			} 
			
		} else if (cmd.equals(CMD_SELECT_ALL_PORTS)) {
			setAllSelected(true);
		} else if (cmd.equals(CMD_DESELECT_ALL_PORTS)) {
			setAllSelected(false);
		}else if (cmd.equals(CMD_NEXT)) {
			// The guard keeps currentPage in 0..maxPages, in step with the button enabling in
			// showPage.
			if (currentPage < maxPages) {
				showPage(++currentPage);
			}
		}  else if (cmd.equals(CMD_PREVIOUS)) {
			if (currentPage > 0) {
				showPage(--currentPage);
			}
		}
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Walks every inactive port, not just the visible page, creating checkboxes for pages not yet
	 * shown. Select All therefore also takes in ports the user has never seen when Apply runs.
	 */
	private void setAllSelected(boolean state) {
		Iterator ite = notAddedPorts.iterator();
		while (ite.hasNext()) {
			Port port = (Port) ite.next();
			PortPK portPK = (PortPK) port.getPrimaryKey();
			
			JCheckBox chkSelectedPort = (JCheckBox) mapPortCheckboxes
					.get(portPK);

			if (chkSelectedPort == null) {
				chkSelectedPort = createCheckBox(port);
			}
			chkSelectedPort.setSelected(state);
		}
	}

	@Override
	public void hidePaneDelegated() {
	}

	public boolean showPaneDelegated() {
		// With no device selected the method returns false and nothing is loaded.
		appliance = pnlMain.getSelectedDevice();

		if (appliance == null) {
			return false;
		}

		tfDeviceName.setText(appliance.getName());

		Collection inactivePorts = access.getPortAccess()
				.getAllInactivePorts(
						(AppliancePK) appliance.getPrimaryKey());

		// With no inactive ports the user gets an info message and the method returns false. This
		// early exit also keeps maxPages from becoming -1 below.
		if (inactivePorts.size() == 0) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
					.getMessage("msg_all_ports_are_configured",
							new Object[] { appliance.getName() }), resource
					.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// The list and the checkbox map are cleared on every show, so ports and selections from an
		// earlier device do not carry over.
		notAddedPorts.clear();

		Iterator ite = inactivePorts.iterator();
		while (ite.hasNext()) {
			notAddedPorts.add(ite.next());
		}
		currentPage = 0;
		// maxPages is the zero-based index of the last page, not a count. With 25 ports, 25/10 = 2
		// and the remainder is 5, so the pages are 0..2. With 20 ports, 20/10 = 2 and the
		// remainder is 0, so it drops to 1.
		maxPages = notAddedPorts.size() / AddPortPane.PAGE_SIZE;
		if (notAddedPorts.size() % AddPortPane.PAGE_SIZE == 0) {
			maxPages--;
		}
		mapPortCheckboxes.clear();
		showPage(currentPage);
		// Scrolls back to the top so a reopened pane does not keep the old scroll position.
		scrPnlPorts.getVerticalScrollBar().setValue(scrPnlPorts.getVerticalScrollBar().getMinimum());
		return true;
	}

	private void showPage(int index) {
		// The label is shown one-based: page index 0 with maxPages 2 reads "1/3".
		lblCurMaxPage.setText((index + 1) + "/" + (maxPages + 1));
		btnPrevious.setEnabled(index > 0);
		// This is equivalent to index < maxPages, so Next is disabled on the last page.
		btnNext.setEnabled(index <= maxPages - 1);

		// The whole grid is rebuilt on each page change. Checkboxes are reused from the map, while
		// the text fields and buttons are created fresh.
		pnlPorts.removeAll();

		JLabel lblCydavikPortID = new JLabel(resource
				.getString("lbl_cydavik_port_id"));
		pnlPorts.add(lblCydavikPortID, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		JLabel lblPortName = new JLabel(resource.getString("lbl_port_name"));
		pnlPorts.add(lblPortName, new GridBagConstraints(2, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		JLabel lblPortType = new JLabel(resource.getString("lbl_port_type"));
		pnlPorts.add(lblPortType, new GridBagConstraints(3, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		// i is the grid row, starting at 1 below the header labels in row 0.
		int i = 1;
		int maxPortsIndex = notAddedPorts.size();
		int curIndex = index * AddPortPane.PAGE_SIZE;

		// an inner loop to print a page's results
		for (int k = curIndex; k < curIndex
				+ AddPortPane.PAGE_SIZE && k < maxPortsIndex; k++) {
			Port port = (Port) notAddedPorts.get(k);
			PortPK portPK = (PortPK) port.getPrimaryKey();

			JCheckBox chkSelectedPort = (JCheckBox) mapPortCheckboxes
					.get(portPK);

			if (chkSelectedPort == null) {
				chkSelectedPort = createCheckBox(port);
			}
			pnlPorts.add(chkSelectedPort, new GridBagConstraints(0, i, 1, 1, 0,
					0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			JTextField tfPortID = new JTextField(port.getCydavikPortId());
			tfPortID.setEditable(false);

			pnlPorts.add(tfPortID, new GridBagConstraints(1, i, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			JTextField tfPortName = new JTextField(port.getPortName());
			tfPortName.setEditable(false);

			pnlPorts.add(tfPortName, new GridBagConstraints(2, i, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			JTextField tfPortType = new JTextField(15);
			tfPortType.setEditable(false);
			// A port that matches none of these types is left with an empty type field.
			if (port instanceof SerialPort) {
				tfPortType.setText(resource.getString("tf_serial_port"));
			} else if (port instanceof KVMPort) {
				tfPortType.setText(resource.getString("tf_kvm_port"));
			} else if (port instanceof OutletPort) {
				tfPortType.setText(resource.getString("tf_outlet_port"));
			} else if (port instanceof RiloPort) {
				tfPortType.setText(resource.getString("tf_rilo_port"));
			}

			pnlPorts.add(tfPortType, new GridBagConstraints(3, i, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			// Button height matches the text fields of the row
			JButton btnAdd = new JButton(resource.getString("btn_add_port"));
			btnAdd.setActionCommand(AddPortPane.CMD_ADD_PORT);
			btnAdd.addActionListener(this);
			// The port travels on the button, and actionPerformed reads it back from the event
			// source.
			btnAdd.putClientProperty(CP_PORT, port);
			btnAdd.setPreferredSize(new Dimension(
					btnAdd.getPreferredSize().width, tfPortType
							.getPreferredSize().height));
			pnlPorts.add(btnAdd, new GridBagConstraints(4, i, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 2, 2), 0, 0));

			i++;
		}

		// The filler panel takes all the extra vertical space (weighty 1), so short pages stay
		// packed at the top.
		pnlPorts.add(new JPanel(), new GridBagConstraints(0, i, 4, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// Needed after removeAll and add for the new rows to be laid out and painted.
		revalidate();
		repaint();
	}

	/**
	 * Creates a checkbox and places it in the global list of port-checkboxes.
	 * 
	 * @param port
	 *            Port that will be attached to the check box as client
	 *            property.
	 * @return checkbox created.
	 */
	private JCheckBox createCheckBox(Port port) {
		PortPK portPk = (PortPK) port.getPrimaryKey();
		JCheckBox chkSelectedPort = new JCheckBox();
		GUIUtils.setIcons(ctx, chkSelectedPort);
		
		chkSelectedPort.putClientProperty(CP_PORT, port);
		// Registering the box here is what lets Apply and setAllSelected find it later by key.
		mapPortCheckboxes.put(portPk, chkSelectedPort);
		return chkSelectedPort;
	}

	/**
	 * Bulk-add action behind the Apply button. Its execute method is run by CCProgressAction with
	 * a status message from getStatusMessage.
	 */
	private class ApplyToPortsHeavyAction extends CCProgressAction {
		/**
		 * One instance is reused for every Apply, so execute clears this list each time before
		 * filling it.
		 */
		private List lstSelectedPorts = new ArrayList();
		public ApplyToPortsHeavyAction() {
			super(AddPortPane.this.ctx, AddPortPane.this.resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return AddPortPane.this.resource.getString("stm_add_selected_ports_device");
		}

		protected Object execute() {
			Appliance apliance = (Appliance) AddPortPane.this.getClientProperty(CP_DEVICE);
			
			lstSelectedPorts.clear();
			// Only checkboxes already in the map are considered. A port on a page never displayed,
			// and never touched by Select All, cannot be included.
			Iterator nite = mapPortCheckboxes.entrySet().iterator();
			while (nite.hasNext()) {
				Map.Entry entry = (Map.Entry) nite.next();
				JCheckBox tempBox = (JCheckBox) entry.getValue();
				if (tempBox.isSelected()) {
					Port port = (Port)tempBox.getClientProperty(CP_PORT);
					lstSelectedPorts.add(port);
				}
			}
			
			AddSelectedPortsCommandResult result = null;
			try {
				result = ctx.getAccess().getPortAccess().addSelectedPorts(lstSelectedPorts, true, null);
			}
			catch (OperationCanceledException ex) {
				// A cancelled operation returns null without hiding the pane, so the user's
				// selection stays as it was.
				return null;
			}			

			if (result != null) {	
				String ssmPorts = "ssm_ports";
				String ssmAddPorts = "ssm_add_ports";
				// The singular resource keys are used only when exactly one port was selected.
				// Otherwise, including zero, the plural keys are used.
				if (lstSelectedPorts.size() == 1)
				{
					ssmPorts = "ssm_port";
					ssmAddPorts = "ssm_add_port";
				}
				// The pane is hidden before the status pane is filled and shown.
				AddPortPane.this.hidePane();
				ctx.getStatusPane().setStatus(
						AddPortPane.this.resource.getString(ssmPorts) + " " + getSelectedPortsNames(),
						AddPortPane.this.resource.getString(ssmAddPorts));
				ctx.getStatusPane().showPane();
				return null;
			} else {
				return result != null;
			}
		}
		
		/**
		 * Builds the text ", a, b" and drops only the leading comma, so the result keeps a leading
		 * space: " a, b". An empty selection returns "".
		 */
		private String getSelectedPortsNames() {
			String portNames = "";
			Iterator it = lstSelectedPorts.iterator();
			while (it.hasNext())
			{
				Port tempPort = (Port) it.next();
				String portName = tempPort.getPortName();
				portNames = portNames.concat(", " + portName);
			}
			// substring(1) drops the leading comma of the first ", name" piece.
			return portNames.length() == 0 ? portNames : portNames.substring(1);
		}
	}
}
