/*
 * Loads one node's power control interfaces in the background, lets the user choose and order the
 * ones to act on, and sends one power operation for them to the server. preExecute works out the
 * node and any interface to preselect, execute fetches the node's interfaces using that node PK,
 * and postExecute fills the available and selected lists and the operation combo. Transfers,
 * reordering and selection changes rebuild the operation choices through fillInOperations and
 * re-run validation. ChangePowerStatusHeavyAction runs the optional audit and warning dialogs,
 * then makes the server call. The pane stays registered for eventer events from execute until
 * hidePaneDelegated, and closes itself if the node disappears from the cache.
 */
package com.cydavik.cc.ui.panes.nodes.powercontrol;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.NodeCacheRefreshEvent;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferListAction;
import com.cydavik.cc.ui.panes.ports.NodeAccessAuditDialog;
import com.cydavik.cc.ui.panes.poweroperations.PowerStatusDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.renderers.InterfacesListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.PowerOperationListCellRenerer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Pane to perform power control on single node.
 */
public class SingleNodePowerControlPane extends CCActionPane implements EventerListener {
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = -7209265300829477049L;

	/**
	 * Client property key. Should be set to instance of PowerControlOperation class.
	 */
	public static final String CP_OPERATION = "CP_OPERATION";

	/**
	 * Client proeprty key. Should be set to instance of Interface class.
	 */
	public static final String CP_INTERFACE = "CP_INTERFACE";
	
	/**
	 * Text written into the sequence interval field whenever it is reset: by every branch of
	 * postExecute and by the power cycle branches of OperationItemListener and
	 * TransferInterfacesAction.
	 */
	private static final int DEFAULT_SEQUENCE_INTERVAL = 0;

	/**
	 * Insets for arrow buttons.
	 */
	protected static final Insets ARROWS_INSETS = new Insets(0, 5, 0, 5);

	/**
	 * Read-only display of the node name; ChangePowerStatusHeavyAction also reads its text to
	 * build the power status dialog title.
	 */
	protected JTextField tfNode;

	/**
	 * Model of list of available interfaces.
	 */
	protected DefaultListModel lstAvailableInterfacesModel;

	/**
	 * Model of list of selected interfaces.
	 */
	protected DefaultListModel lstSelectedInterfacesModel;

	/**
	 * List of interfaces that were selected for power control.
	 */
	protected JList lstSelectedInterfaces;

	/**
	 * List of interfaces that are available for power operations.
	 */
	protected JList lstAvailableInterfaces;

	/**
	 * For operations other than power cycle, its text is parsed with Integer.valueOf and sent as
	 * the sequence interval. The listeners enable it only when the operation is not power cycle
	 * and two or more interfaces are selected.
	 */
	protected JTextField tfSequenceInterval;
	
	/**
	 * Dropdown with power control operations.
	 */
	protected JComboBox cmbOperation;

	/**
	 * Runs a TransferInterfacesAction from the available list to the selected list; that action
	 * gives focus back to this button after a transfer.
	 */
	protected JButton btnAddSelected;

	/**
	 * Runs the reverse TransferInterfacesAction, from the selected list back to the available
	 * list.
	 */
	protected JButton btnRemoveSelected;

	/**
	 * Moves the single selected interface one row down in the selected list, which changes the
	 * order of PKs sent to the server.
	 */
	protected JButton btnDown;

	/**
	 * Moves the single selected interface one row up in the selected list.
	 */
	protected JButton btnUp;

	/**
	 * Runs ChangePowerStatusHeavyAction and is registered as the pane's enter button.
	 */
	protected JButton btnOK;

	/**
	 * Hides the pane through HideAction and is registered as the escape button.
	 */
	protected JButton btnCancel;

	/**
	 * Set by preExecute and used by execute to load interfaces and by eventReceived to check that
	 * the node still exists. It keeps its previous value when none of the three sources in
	 * preExecute is set.
	 */
	private NodePK nodePK;
	
	/**
	 * Interface to preselect in postExecute. When it is null, an interface is preselected only if
	 * the node has exactly one power interface.
	 */
	private InterfacePK interfacePK; 

	/**
	 * Operation passed in through CP_OPERATION. When it is null, postExecute leaves the default
	 * selection made by fillInOperations.
	 */
	private PowerControlOperation operation;

	/**
	 * Node for single node power control
	 */
	private Node node;

	/**
	 * Collection of PowerControlInterface objects.
	 */
	private List powerInterfaces;

	/**
	 * Map of interface PKs (InterfacePK) to interfaces (Interface).
	 */
	private Map interfacePKToInterface;

	/**
	 * Basic constructor.
	 * 
	 * @param ctx
	 *            CC application context.
	 */
	public SingleNodePowerControlPane(CCContext ctx) {
		super(ctx);
		// Help page used by the pane; each control below sets its own anchor on the same page.
		this.putClientProperty("help_page", "singleNodePowerControl.html");
	}

	/**
	 * Builds the outer two-column grid: the node label and field, the interfaces panel, the
	 * operation combo beside the sequence interval field, and the buttons row. The list models are
	 * created here, before any listener that calls fillInOperations can fire.
	 */
	@Override
	public void initComponents() {
		JLabel lblNode = new JLabel(resource.getString("lbl_node"));
		add(lblNode, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 2), 0, 0));

		tfNode = new BTextField();
		tfNode.putClientProperty("help_page", "singleNodePowerControl.html#node");
		tfNode.setEditable(false);
		tfNode.setEnabled(false);
		add(tfNode, new GridBagConstraints(0, 2, 2, 1, 0.1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 8, 4), 10, 0));

		JPanel pnlInterfaces = new JPanel();
		pnlInterfaces.setLayout(new GridBagLayout());
		pnlInterfaces.setBorder(new TitledBorder(new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR,
				1, true), resource.getString("tlt_interfaces_for_power_control")));

		JLabel lblAvailable = new JLabel(resource.getString("lbl_available"));
		pnlInterfaces.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

		JLabel lblSelected = new JLabel(resource.getString("lbl_selected"));
		pnlInterfaces.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));

		lstAvailableInterfacesModel = new DefaultListModel();
		lstAvailableInterfaces = new JList();
		lstAvailableInterfaces.putClientProperty("help_page",
				"singleNodePowerControl.html#availableInterfaces");
		lstAvailableInterfaces.setModel(lstAvailableInterfacesModel);
		lstAvailableInterfaces.setCellRenderer(new InterfacesListCellRenderer());
		// The available list has two listeners. This one re-runs validation, and the next one
		// rebuilds the operations, because highlighted available interfaces decide the graceful
		// off and suspend options when nothing is selected yet.
		lstAvailableInterfaces.addListSelectionListener(new InterfacesListSelectionListener());
		lstAvailableInterfaces.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				fillInOperations();
				
			}
		});
		JScrollPane jspAvailableInterfaces = new JScrollPane(lstAvailableInterfaces);
		jspAvailableInterfaces.setPreferredSize(new Dimension(200, 200));
		// The list's border is moved onto the scroll pane, so it frames the scrolled area, and is
		// then cleared on the list so it is not drawn twice.
		jspAvailableInterfaces.setBorder(lstAvailableInterfaces.getBorder());
		lstAvailableInterfaces.setBorder(null);

		lstSelectedInterfacesModel = new DefaultListModel();
		lstSelectedInterfaces = new JList();
		lstSelectedInterfaces.putClientProperty("help_page",
				"singleNodePowerControl.html#selectedInterfaces");
		lstSelectedInterfaces.setModel(lstSelectedInterfacesModel);
		lstSelectedInterfaces.setCellRenderer(new InterfacesListCellRenderer());
		lstSelectedInterfaces.addListSelectionListener(new InterfacesListSelectionListener());
		JScrollPane jspSelectedInterfaces = new JScrollPane(lstSelectedInterfaces);
		jspSelectedInterfaces.setPreferredSize(new Dimension(200, 200));
		jspSelectedInterfaces.setBorder(lstSelectedInterfaces.getBorder());
		lstSelectedInterfaces.setBorder(null);

		// Each button gets its own action instance. TransferInterfacesAction compares itself with
		// each button's action to decide which button takes focus after a transfer.
		TransferInterfacesAction transferInterfacesAction = new TransferInterfacesAction(resource
				.getString("btn_list_add"), lstAvailableInterfaces, lstSelectedInterfaces,
				0);
		btnAddSelected = new JButton(transferInterfacesAction);
		btnAddSelected.putClientProperty("help_page", "singleNodePowerControl.html#addSelected");
		// The button text is replaced after construction, so the button shows the btn_add label
		// rather than the action's btn_list_add name.
		btnAddSelected.setText(resource.getString("btn_add"));
		btnAddSelected.setIcon(ctx.getImageIcon("mv_left2right.png"));
		// Puts the label to the left of the left-to-right arrow icon.
		btnAddSelected.setHorizontalTextPosition(SwingConstants.LEFT);

		transferInterfacesAction = new TransferInterfacesAction(resource.getString("btn_list_remove"),
				lstSelectedInterfaces, lstAvailableInterfaces, 0);
		btnRemoveSelected = new JButton(transferInterfacesAction);
		btnRemoveSelected.putClientProperty("help_page", "singleNodePowerControl.html#removeSelected");
		btnRemoveSelected.setText(resource.getString("btn_remove"));
		btnRemoveSelected.setIcon(ctx.getImageIcon("mv_right2left.png"));

		btnUp = new JButton(new MoveUpAction());
		btnUp.putClientProperty("help_page", "singleNodePowerControl.html#up");
		btnUp.setMargin(ARROWS_INSETS);
		btnDown = new JButton(new MoveDownAction());
		btnDown.putClientProperty("help_page", "singleNodePowerControl.html#down");
		btnDown.setMargin(ARROWS_INSETS);

		// Inner grid: column 0 holds the available list across three rows, column 1 the add and
		// remove buttons, column 2 the selected list, and column 3 the up and down arrows.
		pnlInterfaces.add(jspAvailableInterfaces, new GridBagConstraints(0, 1, 1, 3, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
		pnlInterfaces.add(btnAddSelected, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(20, 4, 2, 4), 0, 0));
		pnlInterfaces.add(btnRemoveSelected, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		pnlInterfaces.add(jspSelectedInterfaces, new GridBagConstraints(2, 1, 1, 3, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));

		pnlInterfaces.add(btnUp, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(20, 4, 2, 4), 0, 0));
		pnlInterfaces.add(btnDown, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		add(pnlInterfaces, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 8, 2), 0, 0));

		JLabel lblOperation = new JLabel(resource.getString("lbl_operation"));
		add(lblOperation, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));
		cmbOperation = new JComboBox();
		cmbOperation.putClientProperty("help_page", "singleNodePowerControl.html#operation");
		cmbOperation.setRenderer(new PowerOperationListCellRenerer(ctx));
		cmbOperation.addItemListener(new OperationItemListener());
		// Fixes the preferred width at 150 and keeps the combo's own preferred height.
		cmbOperation.setPreferredSize(new Dimension(150, cmbOperation.getPreferredSize().height));
		add(cmbOperation, new GridBagConstraints(0, 5, 1, 1, 0.1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 2, 2), 10, 0));

		JLabel lblSequenceInterval = new JLabel(resource.getString("lbl_sequence_interval"));
		add(lblSequenceInterval, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 2, 2), 0, 0));

		// Created as an IntTextField with the arguments 0 and 120. It starts editable here, but
		// postExecute makes it read-only after each load.
		tfSequenceInterval = new IntTextField(0, 120);
		tfSequenceInterval
				.putClientProperty("help_page", "singleNodePowerControl.html#sequenceInterval");
		tfSequenceInterval.setEditable(true);
		tfSequenceInterval.setColumns(3);
		add(tfSequenceInterval, new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 2, 4), 10, 0));

		btnOK = new JButton(new ChangePowerStatusHeavyAction());
		btnOK.putClientProperty("help_page", "singleNodePowerControl.html#ok");
		// Enter triggers OK and escape triggers close.
		this.setEnterButton(btnOK);
		btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page", "singleNodePowerControl.html#close");
		this.setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOK, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, 6, 2, 1, 0, 1, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_single_node_power_control");
	}

	/**
	 * Matches the two grid columns, x 0 and 1, used by the outer layout in initComponents.
	 */
	public int getColumnsCount() {
		return 2;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Sets the wait cursor on the option component and restores the default cursor right
		// after; no other work runs between the two calls.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Picks the target in order of precedence: the CP_INTERFACE client property, then the main
	 * pane's selected interface, then the main pane's selected node. Only the first two set
	 * interfacePK, so with a node selection a value given through setInterfacePK survives. The
	 * node is fetched by PK when it comes from an interface.
	 */
	@Override
	protected void preExecute() {
		if (getClientProperty(CP_INTERFACE) != null) {
			Interface intface = (Interface) getClientProperty(CP_INTERFACE);
			interfacePK = (InterfacePK) intface.getPrimaryKey();
			nodePK = intface.getNodePK();
			node = ctx.getAccess().getNodeAccess().getNode(nodePK);
		} else if (ctx.getMainPane().getSelectedInterface() != null) {
			interfacePK = (InterfacePK) ctx.getMainPane().getSelectedInterface().getPrimaryKey();
			nodePK = ctx.getMainPane().getSelectedInterface().getNodePK();
			node = ctx.getAccess().getNodeAccess().getNode(nodePK);
		} else if (ctx.getMainPane().getSelectedNode() != null) {
			node = ctx.getMainPane().getSelectedNode();
			nodePK = (NodePK) node.getPrimaryKey();
		}
		operation = (PowerControlOperation) getClientProperty(CP_OPERATION);

		// A fresh list on every load, so reopening the pane does not add the node's interfaces a
		// second time.
		powerInterfaces = new ArrayList();
	}

	/**
	 * Fetches every interface of nodePK and keeps only PowerControlInterface instances, in the
	 * order returned, both in powerInterfaces and in the PK map. It returns null, and postExecute
	 * only passes that value on to super.
	 */
	@Override
	protected Object execute() {
		// Get all interfaces only for selected node
		Collection allInterfaces = ctx.getAccess().getNodeAccess().getAllInterfacesForNode(nodePK);

		interfacePKToInterface = new HashMap();
		Iterator it = allInterfaces.iterator();
		while (it.hasNext()) {
			Interface currentInterface = (Interface) it.next();

			// We are only interested in power interfaces
			if (!(currentInterface instanceof PowerControlInterface))
				continue;

			// Add power interface to list
			powerInterfaces.add(currentInterface);

			// Add power interface to map
			interfacePKToInterface.put(currentInterface.getPrimaryKey(), currentInterface);
		}

		// Registered here and removed in hidePaneDelegated, so node cache events reach
		// eventReceived while the pane is in use.
		ctx.getAccess().addEventerListener(this);

		return null;
	}

	@Override
	protected void postExecute(Object obj) {
		// Both models are cleared so a reload does not duplicate entries.
		lstAvailableInterfacesModel.removeAllElements();
		lstSelectedInterfacesModel.removeAllElements();

		tfNode.setText(node.getName());

		for (int i = 0; i < powerInterfaces.size(); i++) {

			Interface powerInterface = (Interface) powerInterfaces.get(i);
			// Example: interfaces A, B and C with interfacePK equal to B's key gives selected [B]
			// and available [A, C]. With no interfacePK, a lone interface A goes straight to
			// selected, while two or more all start in available. If interfacePK matches none of
			// them, every interface lands in available.
			if (interfacePK == null) {
				if (powerInterfaces.size() == 1)
					lstSelectedInterfacesModel.addElement(powerInterfaces.get(i));
				else
					lstAvailableInterfacesModel.addElement(powerInterfaces.get(i));
			} else if (interfacePK.equals(powerInterface.getPrimaryKey()))
				lstSelectedInterfacesModel.addElement(powerInterface);
			else
				lstAvailableInterfacesModel.addElement(powerInterface);
		}
		// Runs after the lists are filled, so the graceful off and suspend options and the default
		// power on or off choice reflect the preselected interfaces. A passed-in operation then
		// overrides that choice.
		fillInOperations();
		if (operation != null) {
			// setSelectedItem matches by equals against the items fillInOperations just added. If
			// graceful off or suspend was passed in but not offered, the combo keeps its default
			// selection.
			cmbOperation.setSelectedItem(operation);
			// Every branch here writes DEFAULT_SEQUENCE_INTERVAL.
			if (PowerControlOperation.POWER_CYCLE.equals(operation)) {
				tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
			} else {
				tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
			}
		} else {
			tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
		}
		// always default to 0 (immediate) regardless
		tfSequenceInterval.setEditable(false);
		// Comes after setSelectedItem, whose item event may have enabled the field through
		// OperationItemListener when two or more interfaces are preselected, so the field is
		// read-only right after loading.
		tfSequenceInterval.setEnabled(false);

		shouldShowPanel = true;
		super.postExecute(obj);
	}

	/**
	 * Unregister event listeners.
	 */
	@Override
	public void hidePaneDelegated() {
		// Undoes the registration made in execute.
		ctx.getAccess().removeEventerListener(this);
	}

	/**
	 * This will be receiving CCEvents.
	 * 
	 * @param event
	 *            The event to handle.
	 */
	public void eventReceived(CCEvent event) {
		// The lookup goes into a local variable, so the node field keeps the value set in
		// preExecute. Only a missing node triggers a reaction: the pane is hidden and the main
		// pane is shown.
		if (event instanceof NodeCacheRefreshEvent && nodePK != null) {
			Node node = ctx.getAccess().getNodeAccess().getNode(nodePK);
			if (node == null) {
				hidePane();
				ctx.showMainPane();
			}
		}
	}

	/**
	 * Method to fill in operations combo box depending on type of selected interfaces.
	 */
	private void fillInOperations() {

		// Rebuilds the combo from scratch on every call: power on at index 0, power off at index
		// 1, power cycle at index 2, then graceful off and suspend only when their checks pass.
		// removeAllItems, addItem and setSelectedIndex can fire item events, so
		// OperationItemListener runs during the rebuild.
		cmbOperation.removeAllItems();

		PowerControlOperation powerOn = PowerControlOperation.POWER_ON;
		// The localized label is set on the shared constant object, so anything else holding that
		// constant sees the same text.
		powerOn.setLocalizedStringMessage(resource.getString("cmb_power_on"));
		PowerControlOperation powerOff = PowerControlOperation.POWER_OFF;
		powerOff.setLocalizedStringMessage(resource.getString("cmb_power_off"));
		PowerControlOperation powerCycle = PowerControlOperation.POWER_CYCLE;
		powerCycle.setLocalizedStringMessage(resource.getString("cmb_power_cycle"));

		cmbOperation.addItem(powerOn);
		cmbOperation.addItem(powerOff);
		cmbOperation.addItem(powerCycle);

		if (hasGracefulShutdownSelectedInterfaces()) {
			PowerControlOperation powerGracefulOff = PowerControlOperation.POWER_GRACEFUL_OFF;
			powerGracefulOff.setLocalizedStringMessage(resource.getString("cmb_power_graceful_off"));
			cmbOperation.addItem(powerGracefulOff);
		}

		if (hasSuspendSelectedInterfaces()) {
			PowerControlOperation suspend = PowerControlOperation.POWER_SUSPEND;
			suspend.setLocalizedStringMessage(resource.getString("cmb_power_suspend"));
			cmbOperation.addItem(suspend);
		}
		// Index 1 is power off, the default unless the check below switches to power on.
		cmbOperation.setSelectedIndex(1);
		InterfaceAvailability availability = null;
		// Only the first selected interface's availability decides the default. With nothing
		// selected, availability stays null and power off remains selected.
		if (!lstSelectedInterfacesModel.isEmpty()) {
			Interface powerInterface = (Interface) lstSelectedInterfacesModel.getElementAt(0);
			if (powerInterface != null) {
				availability = ctx.getDevicePortsMonitor().getInterfaceAvailability(
						(InterfacePK) powerInterface.getPrimaryKey());
			}
		}
		// availability id 7: interface is powered on, so preselect the first operation
		if (availability != null && availability.getId() == 7) {
			cmbOperation.setSelectedIndex(0);
		}

	}

	/**
	 * Checks whether all relevant power interfaces support graceful shutdown. Uses the selected interfaces,
	 * or the interfaces highlighted in the available list when none are selected.
	 */
	private boolean hasGracefulShutdownSelectedInterfaces() {

		// Returns true only when at least one considered interface supports graceful shutdown and
		// none lacks it. Example: selected [A supports, B does not] sets both flags and gives
		// false. With nothing selected and nothing highlighted, hasTrue is set directly, so the
		// option is offered.
		boolean hasFalse = false;
		boolean hasTrue = false;

		if (lstSelectedInterfacesModel.toArray().length == 0) {
			if (lstAvailableInterfaces.getSelectedValues().length != 0) {
				for (int counter = 0; counter < lstAvailableInterfaces.getSelectedValues().length; counter++) {
					// Elements are cast to PowerControlInterface before the instanceof test. The
					// lists only receive entries from powerInterfaces, which holds
					// PowerControlInterface instances only.
					PowerControlInterface selectedInterfaces = (PowerControlInterface) lstAvailableInterfaces
							.getSelectedValues()[counter];
					if (selectedInterfaces instanceof PowerControlInterface) {
						if (selectedInterfaces.isGracefulShutdownSupported()) {
							hasTrue = true;
						} else
							hasFalse = true;
					} else if (!hasTrue)
						hasTrue = true;
				}
			} else
				hasTrue = true;
		}

		// When the selected list is not empty, highlighted available entries are ignored and only
		// this loop sets the flags.
		for (int i = 0; i < lstSelectedInterfacesModel.toArray().length; i++) {
			PowerControlInterface iface = (PowerControlInterface) lstSelectedInterfacesModel.get(i);
			if (iface instanceof PowerControlInterface) {
				if (iface.isGracefulShutdownSupported()) {
					hasTrue = true;
				} else
					hasFalse = true;
			} else if (!hasTrue)
				hasTrue = true;
		}

		return (hasTrue && (!hasFalse));
	}

	/**
	 * Checks whether all relevant power interfaces support suspend. Uses the selected interfaces, or the
	 * interfaces highlighted in the available list when none are selected.
	 */
	private boolean hasSuspendSelectedInterfaces() {

		// Uses the same rule as hasGracefulShutdownSelectedInterfaces, with isSuspendSupported.
		// Example: nothing selected and one highlighted interface without suspend sets only
		// hasFalse, so suspend is not offered.
		boolean hasFalse = false;
		boolean hasTrue = false;

		if (lstSelectedInterfacesModel.toArray().length == 0) {
			if (lstAvailableInterfaces.getSelectedValues().length != 0) {
				for (int counter = 0; counter < lstAvailableInterfaces.getSelectedValues().length; counter++) {
					PowerControlInterface selectedInterfaces = (PowerControlInterface) lstAvailableInterfaces
							.getSelectedValues()[counter];
					if (selectedInterfaces instanceof PowerControlInterface) {
						if (selectedInterfaces.isSuspendSupported()) {
							hasTrue = true;
						} else
							hasFalse = true;
					} else if (!hasTrue)
						hasTrue = true;
				}
			} else
				hasTrue = true;
		}

		for (int i = 0; i < lstSelectedInterfacesModel.toArray().length; i++) {
			PowerControlInterface iface = (PowerControlInterface) lstSelectedInterfacesModel.get(i);
			if (iface instanceof PowerControlInterface) {
				if (iface.isSuspendSupported()) {
					hasTrue = true;
				} else
					hasFalse = true;
			} else if (!hasTrue)
				hasTrue = true;
		}

		return (hasTrue && (!hasFalse));
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Enables or disables the sequence interval field depending on the selected operation.
	 */
	private class OperationItemListener implements ItemListener {
		/**
		 * For power cycle, the field is reset and locked. For other operations with two or more
		 * selected interfaces, it is unlocked. With fewer than two selected interfaces and a
		 * non-cycle operation, the field's state is left as it was.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (PowerControlOperation.POWER_CYCLE.equals(cmbOperation.getSelectedItem())) {
				tfSequenceInterval.setText(String.valueOf(DEFAULT_SEQUENCE_INTERVAL));
				tfSequenceInterval.setEnabled(false);
				tfSequenceInterval.setEditable(false);
			} else if (lstSelectedInterfacesModel.getSize() >= 2) {
				tfSequenceInterval.setEnabled(true);
				tfSequenceInterval.setEditable(true);
			}
		}
	}

	/**
	 * Action to call the changePowerStatus method on the server.
	 */
	private class ChangePowerStatusHeavyAction extends CCProgressAction implements Validator {
		/**
	     * Display message only if heavy action has been queued and not in other cases (user has clicked OK
	     * without choosing anything).
	     */
	    private boolean shouldDisplayMessage = true;
	    
		/**
		 * Default serial version UID.
		 */
		private static final long serialVersionUID = 0;

		// list to store selected interface(s)
		private List interfacePKs;

		/**
		 * Default constructor.
		 */
		public ChangePowerStatusHeavyAction() {
			super(SingleNodePowerControlPane.this.ctx, resource.getString("btn_ok"));
		}

		/**
		 * Steps run in order: the optional audit dialog, collecting the selected PKs in list
		 * order, working out the interval, the optional node group warning, the status pane
		 * update, the server call, and the power status dialog. Cancelling either dialog returns
		 * null before anything is sent.
		 */
		@Override
		protected Object execute() {
			// audit trail login
			boolean isAuditEnabled = false;		// flag for audit trail setting
			// user and ip stay empty unless auditing is enabled for the user; a null remote
			// address is recorded as "UNKNOWN".
			String user = "";
			String ip = "";
			NodeAccessAuditDialog accessAudit = null;

			if(ctx.getNodesCache().isAuditEnabledForThisUser()){
				accessAudit = new NodeAccessAuditDialog(ctx, ctx.getNodesCache().getAuditText());
				accessAudit.show();
				if (!accessAudit.isOk()) {
					// User pressed the cancel button.
					return null;
				}

				user = ctx.getAccess().getLoginID().getUsername();
				ip = ctx.getAccess().getLoginInfo().getRemoteAddr();
				if (ip == null) {
					ip = "UNKNOWN";
				}
				isAuditEnabled = true;
			}



			// save selected interface(s)
			interfacePKs = new ArrayList(lstSelectedInterfacesModel.getSize());

			// Get power control operation selected by user.
			PowerControlOperation operation = (PowerControlOperation) cmbOperation.getSelectedItem();

			// PKs are collected in the selected list's order, which the up and down buttons
			// control.
			Interface intface = null;
			InterfacePK interfacePK = null;
			for (int i = 0; i < lstSelectedInterfacesModel.getSize(); i++) {
				intface = (Interface) lstSelectedInterfacesModel.getElementAt(i);
				interfacePK = (InterfacePK) intface.getPrimaryKey();

				// log user action to NodeAccess table if enabled
				if(isAuditEnabled){
					// One audit message is logged per selected interface. It uses that interface's
					// own node PK and the text entered in the audit dialog.
					NodePK nodePK = intface.getNodePK();
					ctx.getAccess().getSystemAccess()
						.logAuditTrailMessage(MessageCode.NODE_ACCESSED, new Object[]{user, ip, resource.getString("msg_audit_power_iface"), accessAudit.getValue()}, nodePK);
				}

				// add PK for the interface and send it to server
				interfacePKs.add(interfacePK);
			}

			// Power cycle always sends 0. Other operations parse the field text when it is not
			// empty, and validate rejects empty text only when two or more interfaces are selected.
			Integer sequenceInterval = new Integer(0);
			// Example: power off with two interfaces and text "15" sends 15. Power cycle sends 0
			// whatever the field holds.
			if(!PowerControlOperation.POWER_CYCLE.equals(operation)
					&& !ValidationUtils.checkEmptyString(tfSequenceInterval.getText())) {
				sequenceInterval = Integer.valueOf(tfSequenceInterval.getText());				
			}

			// Check whether the power warning message should be displayed; if so, collect the details of
			// the selected interfaces that are assigned to node groups and ask the user for confirmation.
			Collection requestSettings = new ArrayList();
			// The value is compared as a string after concatenation with "", so a null setting
			// becomes "null" and does not enable the warning, while a Boolean true becomes "true"
			// and does.
			requestSettings.add("POWER_WARNING_MSG_ENABLED");
			HashMap resultSettings = (HashMap) ctx.getAccess().getConfigurationAccess().getConfiguration(requestSettings);
			ArrayList lstselectedInterfaceDetails = new ArrayList();
			if (("true").equals(resultSettings.get("POWER_WARNING_MSG_ENABLED") + "")) {

				// Only NodeGroupData keys with ArrayList values of InterfaceDetails are examined.
				// An entry is collected when its PK id equals a selected interface's PK id, and
				// contains keeps an interface that belongs to several groups from being listed
				// twice.
				Map mapNodeGroupToInterfaceDetails = ctx.getAccess().getNodeGroupAccess().getNodeGroupToPowerInterfacesRelation();
				if (mapNodeGroupToInterfaceDetails != null){
					//collects selected interfaces and add to a List
					Enumeration en = lstSelectedInterfacesModel.elements();
					while(en.hasMoreElements()){
						Object objInterface = en.nextElement();
						if(objInterface instanceof Interface){
							Iterator it = mapNodeGroupToInterfaceDetails.keySet().iterator();
							while(it.hasNext()){
								Object obj = it.next();
								if(obj instanceof NodeGroupData){
									Object  objArray= mapNodeGroupToInterfaceDetails.get(obj);
									if(objArray instanceof ArrayList){
									    ArrayList lst = (ArrayList)objArray;
									    Iterator itDetails = lst.iterator();
									    while(itDetails.hasNext()){
									        Object objDetails = itDetails.next();
									        if(objDetails instanceof InterfaceDetails){
									            InterfaceDetails iD = (InterfaceDetails)objDetails;

									            if((((InterfacePK)(((Interface)objInterface).getPrimaryKey())).getId().equals(iD.getPk().getId())) &&
									                    (!lstselectedInterfaceDetails.contains(iD))){
									                lstselectedInterfaceDetails.add(iD);
									            }

									        }
									    }
								    }
								}
							}
						}
					}
					// The dialog is shown whenever the relation map is non-null, even when the
					// collected details list is empty.
					PowerOperationsWarningDialog powd = new PowerOperationsWarningDialog(ctx);
					powd.setDialogParams(cmbOperation.getSelectedItem().toString(), lstselectedInterfaceDetails);
				    powd.pack();
				    powd.center();
				    powd.setVisible(true);
				    // Answering anything but yes returns null before the server call.
				    if(!powd.isYesButtonPressed()){
				        return null;
				    }
				}
			}
			// Show interface names and user friendly power staus in SSM.
			ctx.getStatusPane().setStatus(resource.getString("ssm_interfaces") + getInterfaceNames(), resource.getMessage("ssm_power_operation_reques_sent", new String[] {cmbOperation.getSelectedItem().toString()}));
			// The status text lists the selected names through getInterfaceNames, together with
			// the localized request-sent message.
			ctx.getStatusPane().showPane();
			String dialogTitle = resource.getMessage("ttl_power_status_dialog_node", new String[] {tfNode.getText()});
			// Set power status on server
			Integer result = ctx.getAccess().getNodeAccess().setInterfacesPowerStatus(interfacePKs, operation, sequenceInterval);
			// The Integer returned by the server is used as the operation id for PowerStatusDialog
			// and is also returned as the action's result.
			Integer powerOperationId = result;
			new PowerStatusDialog(ctx, interfacePKs, powerOperationId, dialogTitle);

			//preparing so that user get instant message when graceful shutdown operation performs.
			if(PowerControlOperation.POWER_GRACEFUL_OFF.equals((PowerControlOperation)cmbOperation.getSelectedItem())){
			    // Graceful off additionally writes a fixed English message to the main status bar.
			    ctx.getMainPane().getStatusBar().setText("Request for Graceful shutdown sent.");
			}

			return result;
		}

		@Override
		protected String getStatusMessage() {
			// Reads the combo's current selection each time it is called.
			return resource.getMessage("ssm_power_operation_reques_sent", new String[] {cmbOperation.getSelectedItem().toString()});
		}
		
		/**
	     * Validate action.
	     * 
	     * @return error message if action should be disallowed, null otherwise
	     */
	    public String validate() {
	        // set initial state of message flag
	        shouldDisplayMessage = false;
	        
	        // check if selected list is empty
	        if (lstSelectedInterfacesModel.getSize() == 0) {
	            // The flag stays false for this case, per the field's rule that nothing chosen
	            // shows no message.
	            return resource.getString("hdr_single_node_power_control_interfaces_not_selected");
	        }
	        // Example: power off with three interfaces and an empty field passes the next two
	        // checks and returns the interval-missing message.
	        shouldDisplayMessage = true;
	        
	        // check if selected operation is Power Cycle
	        if (PowerControlOperation.POWER_CYCLE.equals(cmbOperation.getSelectedItem())) {
	            return null;
	        }
	        
	        // check if more than one interfaces selected for a non-Power Cycle operation
	        if (lstSelectedInterfacesModel.getSize() < 2) {
                return null;
	        }
	        
	        // check if the Sequence Interval parameter has been specified
	        if (ValidationUtils.checkEmptyString(tfSequenceInterval.getText())) {
                return resource.getString("hdr_single_node_power_control_sequence_interval_missing");
            }
            
	        return null;
	    }

	    /**
	     * @return
         * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            // Returns the value set by the most recent validate call.
            return shouldDisplayMessage;
        }

	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_single_node_power_control_invitation");
	}

	/**
	 * TransferInterfacesAction turns focusability off around the list transfer and back on before
	 * giving focus to its button.
	 */
	private void setFocusEnabled(boolean value) {
		cmbOperation.setFocusable(value);
		tfSequenceInterval.setFocusable(value);
		btnAddSelected.setFocusable(value);
		btnRemoveSelected.setFocusable(value);
	}
	
	/**
	 * Action class for transfering items between two JLists.
	 */
	private class TransferInterfacesAction extends TransferListAction implements Validator {
		/**
		 * Default serial version UID.
		 */
		private static final long serialVersionUID = 0;

		/**
		 * The name, both lists and the mode are passed unchanged to TransferListAction.
		 */
		public TransferInterfacesAction(String name, JList lstFrom, JList lstTo, int mode) {
			super(name, lstFrom, lstTo, mode);
		}

        /**
         * @return
         * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            // Returns false, so the empty strings returned by validate are not meant to be shown.
            return false;
        }
        
        @Override
        public void actionPerformed(ActionEvent ae) { 
            // After the inherited transfer, the interval field follows the new selection count.
            // Example: moving a second interface into the selected list with power off enables it,
            // and moving one back out disables it. fillInOperations runs last, so the operation
            // choices and default selection are rebuilt for the new selection.
            setFocusEnabled(false);
            super.actionPerformed(ae);
            if(PowerControlOperation.POWER_CYCLE.equals(cmbOperation.getSelectedItem())) {
                tfSequenceInterval.setText(String.valueOf(String.valueOf(DEFAULT_SEQUENCE_INTERVAL)));
                tfSequenceInterval.setEnabled(false);
                tfSequenceInterval.setEditable(false);
            }
            else if(lstSelectedInterfacesModel.getSize() < 2) {
                tfSequenceInterval.setEnabled(false);
                tfSequenceInterval.setEditable(false);
            }
            else {
                tfSequenceInterval.setEnabled(true);
                tfSequenceInterval.setEditable(true);
            }
            setFocusEnabled(true);
            // Actions are compared with equals, so focus goes to the button that owns this
            // instance.
            if(btnAddSelected.getAction().equals(this)) {
                btnAddSelected.grabFocus();
            }
            else if(btnRemoveSelected.getAction().equals(this)) {
                btnRemoveSelected.grabFocus();
            }
            fillInOperations();
        }
        
		/**
		 * Validation method to check if user selects rows to move over lists.
		 * @return error message if action should be disallowed, null otherwise
		 */
		public String validate() {
			// check if from list is empty
			if (lstModelFrom.getSize() <= 0) {
				// lstModelFrom and lstFrom are inherited from TransferListAction. An empty source
				// list, or a source list with nothing highlighted, disallows the transfer.
				return "";
			}
			// check if user selects rows
			if ((lstFrom.getSelectedIndices() == null) || (lstFrom.getSelectedIndices().length == 0)) {
				return "";
			}
			return null;
		}
	}

	/**
	 * Move up action implementation.
	 */
	private class MoveUpAction extends AbstractAction implements Validator {
		/**
		 * Default serial version UID.
		 */
		private static final long serialVersionUID = 0;

		/**
		 * Cons.
		 */
		public MoveUpAction() {
			super("", ctx.getImageIcon("expandedTriangleUpIcon.gif"));
		}

		/**
		 * Moves the selected interface one position up.
		 */
		public void actionPerformed(ActionEvent e) {
			// Example: [A, B, C] with C selected at index 2 becomes [A, B] after removal, then [A,
			// C, B] with index 1 selected. validate ensures exactly one selected row that is not
			// row 0, so selectedRow - 1 is never negative.
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			Interface intface = (Interface) lstSelectedInterfacesModel.getElementAt(selectedRow);
			// removeElement removes the first equal element. Each interface is added to the lists
			// once, so this is the selected one.
			lstSelectedInterfacesModel.removeElement(intface);
			lstSelectedInterfacesModel.add(selectedRow - 1, intface);
			lstSelectedInterfaces.setSelectedIndex(selectedRow - 1);
		}

		/**
		 * @return
         * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
		public boolean shouldDisplayMessage() {
            return false;
        }

		/**
		 * Validation method to check if user selects rows to move over lists.
		 * @return error message if action should be disallowed, null otherwise
		 */
		public String validate() {
			// Disallows multi-selection, no selection, and the top row.
			if (lstSelectedInterfaces.getSelectedIndices().length != 1) {
				return "";
			}
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			if (selectedRow == -1) {
				return "";
			}
			if (selectedRow == 0) {
				return "";
			}
			return null;
		}
	}

	/**
	 * Move down action implementation.
	 */
	private class MoveDownAction extends AbstractAction implements Validator {
		/**
		 * Default serial version UID.
		 */
		private static final long serialVersionUID = 0;

		/**
		 * Cons.
		 */
		public MoveDownAction() {
			super("", ctx.getImageIcon("expandedTriangleIcon.gif"));
		}

		/**
		 * Moves the selected interface one position down.
		 */
		public void actionPerformed(ActionEvent e) {
			// Example: [A, B, C] with A at index 0 becomes [B, C] after removal, then [B, A, C]
			// with index 1 selected. validate rejects the last row, so the insertion index never
			// exceeds the shrunken list's size.
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			Interface intface = (Interface) lstSelectedInterfacesModel.getElementAt(selectedRow);
			lstSelectedInterfacesModel.removeElement(intface);
			lstSelectedInterfacesModel.add(selectedRow + 1, intface);
			lstSelectedInterfaces.setSelectedIndex(selectedRow + 1);
		}

		/**
		 * @return
         * @see com.cydavik.cc.ui.utils.validation.Validator#shouldDisplayMessage()
         */
        public boolean shouldDisplayMessage() {
            return false;
        }

		/**
		 * Validation method to check if user selects rows to move over lists.
		 * @return error message if action should be disallowed, null otherwise
		 */
		public String validate() {
			// Disallows multi-selection, an empty list, no selection, and the last row.
			int selectedRow = lstSelectedInterfaces.getSelectedIndex();
			if ((lstSelectedInterfaces.getSelectedIndices().length != 1)
					|| (lstSelectedInterfaces.getModel().getSize() == 0) || (selectedRow == -1)
					|| (selectedRow == lstSelectedInterfacesModel.size() - 1)) {
				return "";
			}
			return null;
		}
	}

	/**
	 * Triggers validation of the actions whenever an interface list selection changes.
	 */
	private class InterfacesListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Asks the inherited validatorController to run validation again whenever either
			// list's selection changes.
			validatorController.performValidation();
		}
	}

	/**
	 * Returns a comma-separated list of the selected interface names.
	 * 
	 * @return the interface names.
	 */
	private String getInterfaceNames() {
		// Example: selected interfaces named "A" then "B" give "A, B"; an empty selection gives
		// "".
		StringBuffer sbResult = new StringBuffer();
		for (int i = 0; i < lstSelectedInterfacesModel.getSize(); i++) {
			Interface intface = (Interface) lstSelectedInterfacesModel.getElementAt(i);
			if (i != 0) {
				sbResult.append(", ");
			}

			sbResult.append(intface.getInterfaceName());
		}

		return sbResult.toString();
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	/**
	 * A value set here decides the preselection in postExecute unless preExecute replaces it from
	 * CP_INTERFACE or the main pane's selected interface.
	 */
	public void setInterfacePK(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}
	
}
