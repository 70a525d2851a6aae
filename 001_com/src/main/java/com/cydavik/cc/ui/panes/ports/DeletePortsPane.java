/*
 * Shows each active port of the selected device, or of every cached device when none is selected,
 * as pages of 20 rows with one checkbox per row, and deletes the checked ports when asked.
 * preExecute picks the device, execute loads and sorts the ports and fills the owner maps, and
 * postExecute builds one checkbox per port before showPage draws the first page. The checkboxes
 * live in maps keyed by port key and by Cydavik port id, so selections survive paging and
 * re-sorting, and a primary RDM KVM port toggles its secondary ports through those maps. The inner
 * heavy action collects the checked ports and deletes them in one call or in portions of 20 with a
 * progress dialog, then reports failures and successes.
 */
package com.cydavik.cc.ui.panes.ports;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.DsamPort;
import com.cydavik.cc.bl.objects.persistable.port.generic.GenericPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloPort;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.PortAccess;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.table.ColumnSorterGroup;
import com.cydavik.cc.ui.utils.table.ColumnSorterHeader;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A CCActionPane laid out in two grid columns; the ports panel and the button row both span the
 * two columns.
 */
public class DeletePortsPane extends CCActionPane {
	private static final long serialVersionUID = -2256873079814300750L;

	/**
	 * Client-property key under which each checkbox carries its Port; the select handler and the
	 * delete action both read the port back from the checkbox through it.
	 */
	public static final String CP_PORT = "cp_port";
	public static final String CP_DEVICE = "cp_device";
	
	/**
	 * Action command of every port checkbox; actionPerformed uses it to pass a primary RDM KVM
	 * port's click on to its secondary ports.
	 */
	public static final String CMD_SELECT_PORT = "CMD_SELECT_PORT"; 
	public static final String CMD_SELECT_PAGE = "CMD_SELECT_PAGE"; 
	public static final String CMD_SELECT_ALL_PORTS = "CMD_SELECT_ALL_PORTS"; 
	public static final String CMD_DESELECT_ALL_PORTS = "CMD_DESELECT_ALL_PORTS";
	public static final String CMD_NEXT = "CMD_NEXT";
	public static final String CMD_PREVIOUS = "CMD_PREVIOUS";
	
	/**
	 * Rows per page: showPage lists indices from index*PAGE_SIZE up to, but not including,
	 * (index+1)*PAGE_SIZE.
	 */
	private static final int PAGE_SIZE = 20;
	
	private JButton btnDelete;
	private JButton btnCancel;

	// Select ports panel components
	private JPanel pnlOuterPorts;
	private JPanel pnlPortSelectionButtons;
	private JPanel pnlPortPagingButtons;
	private JPanel pnlChangePages;
	private JPanel pnlAllButtons;
	private JPanel pnlEmpty;
	
	private JPanel pnlPorts;
	private JScrollPane scrPnlPorts;
	
	private JButton btnSelectAll;
	private JButton btnClearAll;
	
	private IntTextField tfCurMaxPage;
	private JLabel lblCurMaxPage;
	
	private JButton btnPrevious;
	private JButton btnNext;
	
	/**
	 * Ports in display order. execute fills it, sortBy reorders it in place, and paging and
	 * select-all read it.
	 */
	private List activePorts;
	/**
	 * Maps each PortPK to its JCheckBox for every active port and is built once per load, so a
	 * checked box keeps its state while other pages are shown. The delete action scans every
	 * entry, not just the visible page.
	 */
	private Map mapPortCheckboxes;
	
	/**
	 * Zero-based page index; maxPages holds the zero-based index of the last page, not the page
	 * count.
	 */
	private int currentPage;
	private int maxPages;
	
	private Appliance device;
	/**
	 * Set true while portioned deletion runs; the loop tests it before each portion, and the stop
	 * action clears it.
	 */
	public boolean inProgress;
	
	/**
	 * Port key to owning Appliance. execute rebuilds it, and only PortComparator reads it.
	 */
	HashMap portToAppliance;
	
    private ColumnSorterHeader lblDeviceName;
    private ColumnSorterHeader lblCydavikPortID;
    private ColumnSorterHeader lblPortName;
    private ColumnSorterHeader lblPortType;
    private QueryPortsComparator queryPortsComparator;
    /**
     * Wraps queryPortsComparator to give the descending order used when a header's state is -1.
     */
    private Comparator descendingQueryComparator;
 
    /**
     * Copy of activePorts taken after the device-then-port-name sort in execute; sortBy restores
     * it when a header's state is 0.
     */
    private	List	lstUnsortedOrder;

	/**
	 * Keyed by each InternalAppliance's getConnectedTo value and looked up with port keys in
	 * showPage. A hit turns that port's row into a row that describes the connected appliance.
	 */
	private	Map		portPkToConnectedAppliance;
	private static HashMap<String, JCheckBox>	mapPortIdToCheckbox = new HashMap<String, JCheckBox>();
	
	public DeletePortsPane(CCContext ctx) {
		super ( ctx );
		putClientProperty("help_page", "deletePorts.html");
		// Created in the constructor so that clearPanel and execute can work on these collections
		// before any load has run.
		activePorts = new ArrayList();
		mapPortCheckboxes = new HashMap();
	}

	/**
	 * Builds the fixed layout: the titled ports panel (a scrolling grid above the select-all and
	 * paging row) at grid row 1, and the Delete and Cancel buttons at row 4, both spanning two
	 * columns. The column headers and comparators are created here, but showPage places the
	 * headers into pnlPorts.
	 */
	public void initComponents()
	{		
		pnlEmpty = new JPanel();
		
		pnlOuterPorts = new JPanel();
		
		pnlOuterPorts.setLayout(new BorderLayout());
		
		pnlPorts = new JPanel();

		pnlPorts.setLayout(new GridBagLayout());

		// The preferred size is kept small; the pane's GridBag weights then grow the scroll area
		// to fill the space available.
		scrPnlPorts = new JScrollPane(pnlPorts);
		scrPnlPorts.setPreferredSize(new Dimension(200, 100));
		
		pnlAllButtons = new JPanel();
		pnlAllButtons.setLayout(new GridBagLayout());
		
		// All port selection panel
		pnlPortSelectionButtons = new JPanel();
		pnlPortSelectionButtons.setLayout(new GridLayout(1, 0, 4, 4));

		btnSelectAll = new JButton(resource.getString("btn_select_all_ports"));
		btnSelectAll.putClientProperty("help_page", "deletePorts.html#selectAllButton");
		btnSelectAll.setActionCommand(CMD_SELECT_ALL_PORTS);
		btnSelectAll.addActionListener(this);
		pnlPortSelectionButtons.add(btnSelectAll);

		btnClearAll = new JButton(resource.getString("btn_deselect_all_ports"));
		btnClearAll.putClientProperty("help_page", "deletePorts.html#clearAllButton");
		btnClearAll.setActionCommand(CMD_DESELECT_ALL_PORTS);
		btnClearAll.addActionListener(this);
		pnlPortSelectionButtons.add(btnClearAll);
		pnlAllButtons.add(pnlPortSelectionButtons, 
				new GridBagConstraints(0, 0, 1, 1, 0.5, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 0, 0, 0), 0, 0));
		
		// Panel with right-justified buttons
		JPanel pnlRightButtons = new JPanel();
		pnlRightButtons.setLayout(new GridBagLayout());
		
		// Page navigation panel
		pnlChangePages = new JPanel();
		pnlChangePages.setLayout(new GridLayout(1, 0, 4, 4));
		// This blank label takes the first of three equal GridLayout cells, so the page field and
		// the n/m label sit in the right two cells.
		pnlChangePages.add(new JLabel());
		
		// Accepts 1 and up; showEmbeddedPane narrows the maximum to the page count after each
		// load.
		tfCurMaxPage = new IntTextField(1, Integer.MAX_VALUE);
		tfCurMaxPage.putClientProperty("help_page", "deletePorts.html#curMaxPage");
		tfCurMaxPage.setToolTipText(resource.getString("tt_select_page"));
		// Pressing Enter in the field fires CMD_SELECT_PAGE, which jumps to the typed 1-based
		// page.
		tfCurMaxPage.setActionCommand(CMD_SELECT_PAGE);
		tfCurMaxPage.addActionListener(this);
		pnlChangePages.add(tfCurMaxPage);
		
		lblCurMaxPage = new JLabel();
		lblCurMaxPage.setHorizontalAlignment(JLabel.LEFT);
		pnlChangePages.add(lblCurMaxPage);
		
		pnlRightButtons.add(pnlChangePages, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 4), 0, 0));
		
		// Next and previous buttons
		pnlPortPagingButtons = new JPanel();
		pnlPortPagingButtons.setLayout(new GridLayout(1, 0, 4, 4));
		
		btnPrevious = new JButton(resource.getString("btn_previous"));
		btnPrevious.putClientProperty("help_page", "deletePorts.html#previousButton");
		btnPrevious.setToolTipText(resource.getString("tt_previous_page"));
		btnPrevious.setActionCommand(CMD_PREVIOUS);
		btnPrevious.addActionListener(this);
		pnlPortPagingButtons.add(btnPrevious);
		
		btnNext = new JButton(resource.getString("btn_next"));
		btnNext.putClientProperty("help_page", "deletePorts.html#nextButton");
		btnNext.setToolTipText(resource.getString("tt_next_page"));
		btnNext.setActionCommand(CMD_NEXT);
		btnNext.addActionListener(this);
		pnlPortPagingButtons.add(btnNext);
		
		pnlRightButtons.add(pnlPortPagingButtons, 
				new GridBagConstraints(1, 0, 1, 1, 0.1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		pnlAllButtons.add(pnlRightButtons, 
				new GridBagConstraints(1, 0, 1, 1, 0.5, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
				
		pnlOuterPorts.add(pnlAllButtons, BorderLayout.SOUTH);
		pnlOuterPorts.add(scrPnlPorts, BorderLayout.CENTER);
		pnlOuterPorts.setBorder(new TitledBorder(resource.getString("tlt_ports")));
		
		this.add(pnlOuterPorts, 
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 4, 3), 0, 0));

		// Initialize and construct buttons panel
		btnDelete = new JButton(new DeletePortsHeavyAction());
        btnDelete.putClientProperty("help_page", "deletePorts.html#okButton");
		setEnterButton(btnDelete);
		
		btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "deletePorts.html#cancelButton");
		setEscapeButton(btnCancel);
		
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnDelete, btnCancel }, false);
		this.add(pnlButtons,
				new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 4, 5), 0, 0));
		
      			
		// All four headers join one ColumnSorterGroup and report state changes to this shared
		// listener, which passes the changed header and its state to sortBy.
		ColumnLabelListener columnLabelListener = new ColumnLabelListener(); 

		ColumnSorterGroup columnSorterGroup = new ColumnSorterGroup();

		lblDeviceName = new ColumnSorterHeader(resource.getString("lbl_cydavik_port_device_name"));
		columnSorterGroup.addSorter(lblDeviceName);
		lblDeviceName.setToolTipText(resource.getString("tt_sort_by_device_name"));
		lblDeviceName.addChangeListener(columnLabelListener);

		lblCydavikPortID = new ColumnSorterHeader(resource.getString("lbl_cydavik_port_id"));
		columnSorterGroup.addSorter(lblCydavikPortID);
		lblCydavikPortID.setToolTipText(resource.getString("tt_sort_by_port_id"));
		lblCydavikPortID.addChangeListener(columnLabelListener);
		
		lblPortName = new ColumnSorterHeader(resource.getString("lbl_port_name"));
		columnSorterGroup.addSorter(lblPortName);
		lblPortName.setToolTipText(resource.getString("tt_sort_by_port_name"));
		lblPortName.addChangeListener(columnLabelListener);
		
		lblPortType = new ColumnSorterHeader(resource.getString("lbl_port_type"));
		columnSorterGroup.addSorter(lblPortType);
		lblPortType.setToolTipText(resource.getString("tt_sort_by_port_type"));
		lblPortType.addChangeListener(columnLabelListener);

		// descendingQueryComparator wraps this same instance, so a header set with
		// setColumnSortingHeader applies to both orders.
		queryPortsComparator = new QueryPortsComparator();			
		
		// create a new descending comparator
		descendingQueryComparator = new ReverseComparator(queryPortsComparator,
				false);
        
		
        btnDelete.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", new Component[] { pnlOuterPorts });
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// The wait cursor covers the whole command, because a page change rebuilds every row of
		// the grid.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		String cmd = ae.getActionCommand();
		
		if(cmd.equals(CMD_SELECT_ALL_PORTS))
		{
			setAllSelected(true);
		} else if(cmd.equals(CMD_DESELECT_ALL_PORTS))
		{
			setAllSelected(false);
		} else if(cmd.equals(CMD_NEXT))
		{
			// Guarded so Next never moves past maxPages; showPage also disables the button on the
			// last page.
			if(currentPage < maxPages)
			{
				currentPage++;				
				showPage(currentPage);
			}
		} else if(cmd.equals(CMD_PREVIOUS))
		{
			if(currentPage > 0)
			{
				currentPage--;
				showPage(currentPage);
			}
		} else if(cmd.equals(CMD_SELECT_PAGE))
		{
			try {
				// The typed number is 1-based: entering 3 stores currentPage 2 and shows ports 40
				// to 59.
				int goToPage = Integer.parseInt(tfCurMaxPage.getText());
				currentPage = goToPage - 1;
				showPage(goToPage - 1);
			} catch (NumberFormatException nfe) {
				/* ignore */
			}
		} else if (cmd.equals(CMD_SELECT_PORT)) {
			JCheckBox cb = (JCheckBox)ae.getSource();
			if (cb != null) {
				Port pPrimary = (Port)cb.getClientProperty(CP_PORT);
				if (pPrimary instanceof RDMKVMPort) {
					RDMKVMPort rkp = (RDMKVMPort)pPrimary;
					// A primary port toggles each secondary port listed in the keys of
					// getSecondaryPortsInfo, finding each one's checkbox by Cydavik port id.
					if ("PRIMARY_PORT".equals(rkp.getPortLaunchType())) {
						// It has secondary ports
						HashMap<String, String> hSecPorts = rkp.getSecondaryPortsInfo();
						Set<String> sKeys = hSecPorts.keySet();
						for (String sKey : sKeys) {
							// The map is keyed by Cydavik port id and is static, so it is shared
							// across every instance of this pane. It is cleared in clearPanel and
							// postExecute.
							JCheckBox jcb = mapPortIdToCheckbox.get(sKey);
							if (jcb != null) {
								// doClick does nothing on a disabled button, so the box is enabled
								// just for the click and then disabled again. The click toggles
								// the box and re-enters actionPerformed with CMD_SELECT_PORT for
								// the secondary port, which fails the PRIMARY_PORT test, so the
								// nesting stops there.
								jcb.setEnabled(true);
								jcb.doClick();
								jcb.setEnabled(false);
							}
						}
					}
				}
			}
		}

		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// Runs after every command so the validator sees the new checkbox states;
		// DeletePortsHeavyAction.validate returns null once any box is checked.
		validatorController.performValidation();
	}

	/**
	 * Makes a checkbox for each active port that has none yet. postExecute clears the map first,
	 * so after a load every port gets a new box.
	 */
	private void createCheckBoxes() {
		for(int i = 0; i < activePorts.size(); i++) {
			Port port = (Port)this.activePorts.get(i);
			PortPK portPK = (PortPK)port.getPrimaryKey();
			
			JCheckBox chkSelectedPort = (JCheckBox)mapPortCheckboxes.get(portPK);
			if(chkSelectedPort == null) {
				chkSelectedPort = createCheckBox(port);
			}
		}
	}
	
	private void showEmbeddedPane()
	{
		currentPage = 0;
		// Zero-based index of the last page. 45 ports give 45/20 = 2 with remainder 5, so pages 0
		// to 2 and a label of 1/3. 40 ports give 2 with remainder 0, which is decremented to 1, so
		// two pages. An empty list ends at -1.
		maxPages = (activePorts.size() / PAGE_SIZE);
		if(activePorts.size() % PAGE_SIZE == 0)
		{
			maxPages--;
		}
		// The field counts pages from 1, so its maximum is maxPages + 1.
		tfCurMaxPage.setMaximum(maxPages + 1);

		showPage(currentPage);
	}
	
	/**
	 * Sets the box of every active port on every page. setSelected fires no action event, so the
	 * RDM secondary handling in actionPerformed does not run, but the disabled secondary boxes are
	 * set along with the rest.
	 */
	private void setAllSelected(boolean state) {
		Iterator ite = activePorts.iterator();
		
		while(ite.hasNext())
		{
			Port port = (Port)ite.next();
			PortPK portPK = (PortPK)port.getPrimaryKey();
			JCheckBox chkSelectedPort = (JCheckBox)mapPortCheckboxes.get(portPK);
			
			chkSelectedPort.setSelected(state);							
		}		
	}
	
	/**
	 * Clears the port list and both checkbox maps before hiding, so the next load starts from
	 * empty maps.
	 */
	protected void hidePanel() {
		clearPanel();
		hidePane();
	}
		
	protected void clearPanel() {		
		activePorts.clear();
		mapPortCheckboxes.clear();
		mapPortIdToCheckbox.clear();
	}
	
	/**
	 * Rebuilds pnlPorts from scratch for one zero-based page: header labels on grid row 0 in
	 * columns 1 to 4, one row per port from grid row 1, and then an empty filler panel.
	 */
	private void showPage(int index)
	{
		tfCurMaxPage.setText(String.valueOf(index + 1));
		lblCurMaxPage.setText((index + 1) + "/" + (maxPages + 1));
		btnPrevious.setEnabled(index > 0);
		// Next stays enabled while index is below maxPages: with maxPages 2, page indexes 0 and 1
		// enable it and index 2 disables it.
		btnNext.setEnabled (index <= (maxPages - 1));
		
		Port port;
		PortPK portPK;
		
		// Every component is removed and added again. The checkboxes come from mapPortCheckboxes,
		// so their checked state carries over, while the text fields are created anew.
		pnlPorts.removeAll();

		pnlPorts.add(lblDeviceName, new GridBagConstraints(
       			1, 
       			0, 
       			1,	//width 
       			1, 	//height
       			1.0, 0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		pnlPorts.add(lblCydavikPortID, new GridBagConstraints(
       			2, 
       			0, 
       			1,	//width 
       			1, 	//height
       			1.0, 0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		pnlPorts.add(lblPortName, new GridBagConstraints(
       			3, 
       			0, 
       			1,	//width 
       			1, 	//height
       			1.0, 0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		pnlPorts.add(lblPortType, new GridBagConstraints(
       			4, 
       			0, 
       			1,	//width 
       			1, 	//height
       			1.0, 0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		
		
		int i = 1;
		int maxPortsIndex = activePorts.size();
		// For page index 2 this walks k = 40 to 59, stopping early at the end of the list, for
		// example at 44 when there are 45 ports.
		int curIndex = index * PAGE_SIZE;
		for(int k = curIndex; k < (curIndex + PAGE_SIZE) && k < maxPortsIndex; k++)
		{
			port = (Port)activePorts.get(k);
			portPK = (PortPK)port.getPrimaryKey();
			
			// A port that an internal appliance is connected to is shown as that appliance; any
			// other port is shown as itself.
			Appliance associable = (Appliance) portPkToConnectedAppliance.get(portPK);
			if ( associable != null ) {
				addAssociableControls(associable, port, i );
			} else {
				addPortControls(port, i);	
			}		
			
			// After the loop, i is the first free grid row, where the empty filler panel goes; the
			// filler's weighty of 1.0 takes up the spare height so the rows stay at the top.
			i++;
		}
		
		// add the empty pane
		pnlPorts.add(pnlEmpty, new GridBagConstraints(
			0, i,	//position (column, line)
			4, 1,	//size (width, height)
			1.0, 1.0,
			GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		// repaint the panel to show the new components	
		revalidate();
		repaint();
	}

	/**
	 * Fills one row for a port that an internal appliance is connected to. The checkbox, owning
	 * device name and Cydavik port id are shown as for any port, but the last two columns hold the
	 * appliance's name and its appliance type name.
	 */
	private void addAssociableControls(Appliance associable, Port port, int row ) {
		PortPK portPK;
		
		
		portPK = (PortPK)port.getPrimaryKey();
		JCheckBox chkSelectedPort = (JCheckBox)mapPortCheckboxes.get(portPK);

		
		pnlPorts.add(chkSelectedPort, 
				new GridBagConstraints(0, row, 1, 1, 0.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
	    // The enabled state is worked out again on every render, so secondary RDM KVM ports stay
	    // disabled on every page.
	    chkSelectedPort.setEnabled(canConfigurePort(port));
		
		JTextField tfDeviceName = new JTextField(getDeviceName(port));
		tfDeviceName.setEditable(false);
		pnlPorts.add(tfDeviceName, 
				new GridBagConstraints(1, row, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));		

		String portID = port.getCydavikPortId();
		// A null or blank id is shown as the tf_unknown resource text.
		if(portID == null || portID.trim().length() == 0)
		{
			portID = resource.getString("tf_unknown");
		}

		JTextField tfPortID = new JTextField(portID);
		tfPortID.setEditable(false);
		pnlPorts.add(tfPortID, 
				new GridBagConstraints(2, row, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));

		
		
		JTextField tfPortName = new JTextField(associable.getName());
		tfPortName.setEditable(false);
		pnlPorts.add(tfPortName, 
				new GridBagConstraints(3, row, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));

		
		// The type comes from the appliance access, looked up by the appliance's type key, rather
		// than from the port class.
		ApplianceType type = ctx.getAccess().getApplianceAccess().getApplianceType(associable.getApplianceTypeKey());

		
		JTextField tfPortType = new JTextField(type.getName());
		tfPortType.setEditable(false);
		pnlPorts.add(tfPortType, 
				new GridBagConstraints(4, row, 1, 1, 0.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
	}
	
	/**
	 * Fills one row for an ordinary port; the type column comes from getPortTypeName.
	 */
	private void addPortControls(Port port, int row) {
		PortPK portPK;
		
		portPK = (PortPK)port.getPrimaryKey();
		JCheckBox chkSelectedPort = (JCheckBox)mapPortCheckboxes.get(portPK);
		
		pnlPorts.add(chkSelectedPort, 
				new GridBagConstraints(0, row, 1, 1, 0.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
	    chkSelectedPort.setEnabled(canConfigurePort(port));
		
		JTextField tfDeviceName = new JTextField(getDeviceName(port));
		tfDeviceName.setEditable(false);
		pnlPorts.add(tfDeviceName, 
				new GridBagConstraints(1, row, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		
		String portID = port.getCydavikPortId();
		if(portID == null || portID.trim().length() == 0)
		{
			portID = resource.getString("tf_unknown");
		}

		JTextField tfPortID = new JTextField(portID);
		tfPortID.setEditable(false);
		pnlPorts.add(tfPortID, 
				new GridBagConstraints(2, row, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		
		JTextField tfPortName = new JTextField(port.getPortName());
		tfPortName.setEditable(false);
		pnlPorts.add(tfPortName, 
				new GridBagConstraints(3, row, 1, 1, 1.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));

		JTextField tfPortType = new JTextField(getPortTypeName(port));
		tfPortType.setEditable(false);
		pnlPorts.add(tfPortType, 
				new GridBagConstraints(4, row, 1, 1, 0.0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
	}
	
	/**
	 * Returns false only for RDM KVM ports whose launch type is SECONDARY_PORT; every other port,
	 * primaries included, returns true.
	 */
	private boolean canConfigurePort(Port port) {
		if(port instanceof RDMKVMPort) {
			RDMKVMPort rp = (RDMKVMPort)port;
			if ("SECONDARY_PORT".equals(rp.getPortLaunchType())) {
				// Disable secondary ports from accepting any user action.
				// All action are taken care of depending on the action taken on
				// primary port.
				return false;
			}
		}
		return true;
	}
	/**
	 * Creates a checkbox that reports to this pane with command CMD_SELECT_PORT, stores the Port
	 * on it under CP_PORT, and registers it in both lookup maps.
	 */
	private JCheckBox createCheckBox(Port port) {
		PortPK portPk = (PortPK)port.getPrimaryKey();
		
		JCheckBox chkSelectedPort = new JCheckBox();
		chkSelectedPort.setActionCommand(CMD_SELECT_PORT);
		chkSelectedPort.addActionListener(this);
		chkSelectedPort.putClientProperty(CP_PORT, port);
		
		mapPortCheckboxes.put(portPk, chkSelectedPort);
		// A null or duplicate Cydavik port id makes a later checkbox overwrite an earlier one in
		// this map.
		mapPortIdToCheckbox.put(port.getCydavikPortId(), chkSelectedPort);

		return chkSelectedPort;
	}
	
	public String getTitle() {
		return resource.getString("main_delete_ports");
	}
	
	/**
	 * Two columns; the ports panel and the button row use gridwidth 2 to span them.
	 */
	public int getColumnsCount()
	{
		return 2;
	}
	
	protected void preExecute() {
		// Uses the selected device if there is one, otherwise the device that owns the selected
		// port, found through the devices-ports cache. If neither is selected, device stays null
		// and execute loads the ports of all cached devices.
		device = ctx.getMainPane().getSelectedDevice();
		if ( device == null ) {
			PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
			if ( portPK != null ) {
				AppliancePK devicePK = ctx.getDevicesPortsCache().getAppliancePK(portPK);
				device = ctx.getDevicesPortsCache().getAppliance( devicePK ); 
			}
		}
		super.preExecute();
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#execute()
	 */
	protected Object execute() {
		
		// Returns allPorts, which is gathered apart from activePorts. postExecute shows one
		// message when activePorts is empty but allPorts is not, and another when both are empty.
		activePorts.clear();
		Collection allPorts = null;
			
		portToAppliance = new HashMap();
		
		if ( device != null ) {
			// For one device, allPorts comes from getAllPortsBelongTo, while the listed ports come
			// from getAllAppliancePorts with the flags false and true. Every listed port is mapped
			// to this device in portToAppliance.
			allPorts = access.getPortAccess().getAllPortsBelongTo( (AppliancePK) device.getPrimaryKey() );
			activePorts = new ArrayList( access.getPortAccess().getAllAppliancePorts( (AppliancePK) device.getPrimaryKey(), false, true ) );
		
			Iterator it = activePorts.iterator();
			while ( it.hasNext() ) {
				Port port = (Port) it.next();
				portToAppliance.put( port.getPrimaryKey(), device );
			}
		} else {
			
			// With no device, allPorts merges both collections returned by getAllPorts. The listed
			// ports are gathered device by device from the cache, and each port's owner is
			// recorded.
			Collection allDevices = ctx.getDevicesPortsCache().getAppliancePks();
			
			PortAccess.DividedPorts dividedPorts = access.getPortAccess().getAllPorts();
			allPorts = new ArrayList();
			allPorts.addAll( dividedPorts.collView );
			allPorts.addAll( dividedPorts.collControl );			
			
			Iterator it = allDevices.iterator();
			while ( it.hasNext() ) {
				Appliance appliance = ctx.getDevicesPortsCache().getAppliance( (AppliancePK) it.next() );
				Collection activeForDevice = access.getPortAccess().getAllAppliancePorts( (AppliancePK) appliance.getPrimaryKey(), false, true );
				activePorts.addAll( activeForDevice );
				
				Iterator pIt = activeForDevice.iterator();
				while ( pIt.hasNext() ) {
					Port port = (Port) pIt.next();
					portToAppliance.put( port.getPrimaryKey(), appliance );
				}
			}
		}
		
		
		// Rebuilt on each load from every cached appliance. Appliances that are not internal are
		// skipped, and if two internal appliances give the same getConnectedTo value, the later
		// one overwrites the earlier.
		portPkToConnectedAppliance = new HashMap();
		Iterator it = ctx.getDevicesPortsCache().getAllAppliances().iterator();
		while ( it.hasNext() ) {
			Appliance curDevice = (Appliance)it.next();
			if ( curDevice instanceof InternalAppliance ) {
				portPkToConnectedAppliance.put(
						((InternalAppliance)curDevice).getConnectedTo(),
						curDevice
						);
			}
		}
		
		// The default order is device name, then port name. PortComparator needs an owner in
		// portToAppliance for every port in activePorts, and both branches above record one for
		// each listed port.
		Collections.sort(activePorts, new PortComparator(portToAppliance));
		// Save unsorted Order
		lstUnsortedOrder = new ArrayList(activePorts);
		return allPorts;
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#postExecute(java.lang.Object)
	 */
	protected void postExecute(Object obj) {
		// Both maps are emptied before createCheckBoxes, so the boxes from a previous load, and
		// any selection on them, are thrown away.
		mapPortCheckboxes.clear();
		mapPortIdToCheckbox.clear();
		createCheckBoxes();
		
		showEmbeddedPane();
		
		shouldShowPanel = true;
		
		// When no ports are listed, the status pane explains why: msg_delete_ports_no_permission
		// when execute returned a non-empty allPorts, and msg_delete_ports_empty otherwise.
		if(activePorts.size() == 0){
			if(obj != null && obj instanceof Collection && ((Collection)obj).size() > 0){
				ctx.getStatusPane().setStatus(resource.getString("msg_delete_ports_no_permission"), "");
			}else{
				ctx.getStatusPane().setStatus(resource.getString("msg_delete_ports_empty"), "");
			}			
			ctx.getStatusPane().showPane();			
		}
		
		super.postExecute(obj);
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
	 */	
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}	

	/**
	 * Action behind the Delete button. Its validate returns null when any checkbox is checked and
	 * an empty string when none is; its execute deletes the checked ports and reports the outcome.
	 */
	private class DeletePortsHeavyAction extends CCProgressAction implements Validator {
		
 
		private static final long serialVersionUID = -8042909737424131430L;
		/**
		 * Ports per deletePorts call once 20 or more ports are selected; fewer than 20 go in a
		 * single call with no progress dialog.
		 */
		private static final int PORTION_SIZE = 20;
		/**
		 * The ports that were checked when execute last started; used afterwards to turn failed
		 * port keys into lists of names.
		 */
		private List lstSelectedPorts;

		public DeletePortsHeavyAction() {
			super(DeletePortsPane.this.ctx, 
					DeletePortsPane.this.resource.getString("btn_ok")
			);
			lstSelectedPorts = new ArrayList(); 
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#getStatusMessage()
		 */			
		protected String getStatusMessage() {
			return DeletePortsPane.this.resource.getString("stm_delete_ports_device");
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
		 */
		protected Object execute() {
			// Walks mapPortCheckboxes, a HashMap, so portPks is in hash order rather than display
			// order, and it covers the boxes on every page.
			lstSelectedPorts.clear();
			ArrayList portPks = new ArrayList();
			Map portPkToappliancePk = new HashMap();
			Iterator nite = mapPortCheckboxes.entrySet().iterator();
			while (nite.hasNext()) {
				Map.Entry entry = (Map.Entry)nite.next();
				JCheckBox tempBox = (JCheckBox)entry.getValue();
				if (tempBox.isSelected()) {
					Port port = (Port)tempBox.getClientProperty(CP_PORT);					
					lstSelectedPorts.add(port);
					portPks.add(port.getPrimaryKey());
					portPkToappliancePk.put(port.getPrimaryKey(), port.getAppliancePK());					
				}
			}
			
			// With nothing checked, the pane is hidden and no audit message is logged.
			if (portPks.size() == 0) {
				hidePane();
				return null;
			}
			
			ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.DELETE_PORTS,null);
			
			// For example, 45 ports give portionsCount 2 and remainder 5: the loop makes calls for
			// ports 0–19 and 20–39, and the call after it handles 40–44. 15 ports give 0 portions
			// and one call; exactly 20 give one portion and no remainder.
			int portionsCount = portPks.size() / PORTION_SIZE;
			int portionsCountDevider = portPks.size() % PORTION_SIZE;
			Map undeletedPortsMap = null;
			if (portionsCount == 0) {
				// The single call passes the owning appliance key of every selected port, with
				// duplicates removed by the HashSet.
				undeletedPortsMap = ctx.getAccess()
					.getPortAccess().deletePorts( new HashSet(portPkToappliancePk.values()), portPks);
			} else {
				
				DeletePortsProgressDialog dlg = new DeletePortsProgressDialog(portPks.size());				
				// show() sets the main status bar's progress range to the number of selected
				// ports; setValue moves the bar forward after each portion.
				dlg.show();
				inProgress = true;
				
				int curValue = 0;
				Map allNotDeletedPortsMap = new HashMap(5);
				Map notDeletedPortsFromPortionMap = null;
				List currentPortion;
				int start;				
				// Reused across portions and cleared each time, so that each call gets only the
				// appliances that own that portion's ports.
				Set appliancePks = new HashSet();
				Object obj;
				
				while (curValue < portionsCount && inProgress) {
					start = curValue * PORTION_SIZE;
					// Copied out of the subList so that the deletion call gets its own list rather
					// than a view of portPks.
					currentPortion = new ArrayList(portPks.subList(start, start + PORTION_SIZE));
					
					appliancePks.clear();
					Iterator it = currentPortion.iterator();
					while(it.hasNext()){
						obj = it.next();
						appliancePks.add(portPkToappliancePk.get(obj));
					}			
										
					notDeletedPortsFromPortionMap = ctx.getAccess().getPortAccess().			
						deletePorts(appliancePks, currentPortion);
					
					// Possible exception.
					if (notDeletedPortsFromPortionMap == null) {
						// Stopping configuration. The ports of this portion and of the ones after
						// it count as not deleted, so they are reported below as an error with
						// the ports deleted in earlier portions.
						inProgress = false;
						for (Object portPk : portPks.subList(start, portPks.size())) {
							allNotDeletedPortsMap.put(portPk, "");
						}
						break;
					}
					allNotDeletedPortsMap.putAll(notDeletedPortsFromPortionMap);
					
					// After a portion the bar reads start + 20; for example, 40/45 after the
					// second portion of 45 ports.
					dlg.setValue(start + PORTION_SIZE);
					curValue++;
				}
				// The remainder portion rebuilds appliancePks from its own ports and, like the
				// loop, counts its ports as not deleted on a null result.
				if (portionsCountDevider != 0 && inProgress) {	
					currentPortion = new ArrayList(portPks.subList(portionsCount * PORTION_SIZE, portionsCount * PORTION_SIZE + portionsCountDevider));
					appliancePks.clear();
					Iterator it = currentPortion.iterator();
					while(it.hasNext()){
						obj = it.next();
						appliancePks.add(portPkToappliancePk.get(obj));
					}
					notDeletedPortsFromPortionMap = ctx.getAccess().getPortAccess().
									deletePorts(appliancePks, currentPortion);
					if (notDeletedPortsFromPortionMap == null) {
						inProgress = false;
						for (Object portPk : currentPortion) {
							allNotDeletedPortsMap.put(portPk, "");
						}
					} else {
						allNotDeletedPortsMap.putAll(notDeletedPortsFromPortionMap);
					}
					// The remainder brings the bar up to the full selected count.
					dlg.setValue(portPks.size());
				}
				
				// Resets the status bar progress. From here on undeletedPortsMap is the
				// accumulated map of every port reported as not deleted.
				dlg.dispose();
				undeletedPortsMap = allNotDeletedPortsMap;
			}
			
			
	
			// A null result only comes from the single-call path, when fewer than PORTION_SIZE
			// ports were selected. The chunked path always ends up with a map.
			if(undeletedPortsMap == null){
				// Possible exception.
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString("dem_delete_ports"), resource.getString("msg_error"), 
						JOptionPane.ERROR_MESSAGE);
				return null;

			}
			
			// Some ports failed: an error dialog names them, adding the first entry's value as the
			// reason when it is a String that checkEmptyString does not flag.
			if (undeletedPortsMap.size() != 0) {				

				String demDeletePorts = "dem_delete_ports";
				// The resource keys switch to the singular form when exactly one port failed.
				if(undeletedPortsMap.size() == 1){
					demDeletePorts = "dem_delete_port";
				}
				
				if (inProgress || undeletedPortsMap.size() > 0) {
					// Only one entry's value is shown as the reason: the one for the first key the
					// map iterates.
					Object objKey = undeletedPortsMap.keySet().iterator().next();
					Object objValue = undeletedPortsMap.get(objKey);
					String msgReason = "";
					if(objValue instanceof String){						
						if(!ValidationUtils.checkEmptyString((String)objValue)){
							msgReason = " " + (String)objValue;
						}
					}
					JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						resource.getString(demDeletePorts) + " " + 
							getNotDeletedPortsNames(undeletedPortsMap.keySet()) + "." + msgReason, 
						resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);					
				}
								
				// Partial success: the status pane lists the ports that were deleted, and the
				// method returns with the pane still showing. For example, 5 selected with 2
				// failed gives 3 deleted and the plural ssm_ports keys.
				if (lstSelectedPorts.size() - undeletedPortsMap.size() > 0) {
					String ssmPorts = "ssm_ports";
					String ssmDeletePorts = "ssm_delete_ports";
					if(lstSelectedPorts.size() - undeletedPortsMap.size() == 1){
						ssmPorts = "ssm_port";
						ssmDeletePorts = "ssm_delete_port";
					}
					ctx.getStatusPane().setStatus(resource.getString(ssmPorts) +
						getDeletedPortsNames(undeletedPortsMap.keySet()), 
						resource.getString(ssmDeletePorts));
					ctx.getStatusPane().showPane();
					return null;
				}
				
				// Every selected port failed, so the pane is hidden; the name list computed below
				// is then empty, and no success status is set.
				hidePane();
			}
			
			// Reached when every port was deleted or every port failed; the singular keys depend
			// on how many ports were selected.
			String ssmPorts = "ssm_ports";
			String ssmDeletePorts = "ssm_delete_ports";
			if(lstSelectedPorts.size() == 1){
				ssmPorts = "ssm_port";
				ssmDeletePorts = "ssm_delete_port";
			}
		
			// With an empty map this lists every selected port.
			String deletedPortNames = getDeletedPortsNames(undeletedPortsMap.keySet());
			if(!ValidationUtils.checkEmptyString(deletedPortNames)){
				ctx.getStatusPane().setStatus(resource.getString(ssmPorts) 
						+ deletedPortNames, resource.getString(ssmDeletePorts));
				ctx.getStatusPane().showPane();
			}				
			
			return null;			
		}

		/**
		 * Names of the selected ports whose key is not in the given collection, comma-separated in
		 * selection order. For example, with A, B and C selected and B failed, it gives "A, C". A
		 * null collection lists every selected port.
		 */
		private String getDeletedPortsNames(Collection notDeletedPorts) {
			StringBuffer portNames = new StringBuffer();
			Port tempPort;
			PortPK tempPortPK;
			boolean first = true;
			for (Iterator it = lstSelectedPorts.iterator(); it.hasNext(); ) {
				tempPort = (Port)it.next();
				tempPortPK = (PortPK)tempPort.getPrimaryKey();
				if (notDeletedPorts != null) {
					PortPK notDeletedPortPk;
					for (Iterator it1 = notDeletedPorts.iterator(); it1.hasNext(); ) {
						notDeletedPortPk = (PortPK)it1.next();
						if (tempPortPK.equals(notDeletedPortPk)) {
							tempPort = null;
							break;
						}
					}
				}

				if (tempPort == null) {
					continue;
				}
				
				if (first) {					
					first = false;
				} else {
					portNames.append(", ");
				}
				portNames.append(tempPort.getPortName());
			}
			return portNames.toString();
		}
		
		/**
		 * Counterpart of getDeletedPortsNames: names of the selected ports whose key is in the
		 * collection, so the same example gives "B". A null collection gives an empty string.
		 */
		private String getNotDeletedPortsNames(Collection notDeletedPorts) {
			StringBuffer portNames = new StringBuffer();
			Port tempPort;
			boolean first = true;
			for (Iterator it = lstSelectedPorts.iterator(); it.hasNext(); ) {
				tempPort = (Port)it.next();
				if (notDeletedPorts != null) {
					PortPK notDeletedPortPk;
					for (Iterator it1 = notDeletedPorts.iterator(); it1.hasNext(); ) {
						notDeletedPortPk = (PortPK)it1.next();
						if (tempPort.getPrimaryKey().equals(notDeletedPortPk)) {
							if (first) {
								first = false;
							} else {
								portNames.append(", ");
							}
							portNames.append(tempPort.getPortName());
						}
					}
				}
			}
			return portNames.toString();
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns null as soon as one checkbox, on any page, is checked, and an empty string when
		 * none is; actionPerformed runs validation again after each click.
		 */
		public String validate() {
			
			Iterator nite = mapPortCheckboxes.entrySet().iterator();
			while (nite.hasNext()) {
				Map.Entry entry = (Map.Entry)nite.next();
				JCheckBox tempBox = (JCheckBox)entry.getValue();
				if (tempBox.isSelected())
					return null;
			}
			
			return "";
		}
	}

	/**
	 * Orders ports by owning appliance name and then by port name, both with HierComparator; each
	 * port's owner comes from the map passed in.
	 */
	private class PortComparator implements Comparator {
		
		private Map		mapPortToAppliance;
		private	HierComparator	hierComparator = new HierComparator();
		
		public PortComparator( Map mapPortToAppliance ) {
			this.mapPortToAppliance = mapPortToAppliance;
		}
		
		public int compare(Object o1, Object o2) {
			Port port1 = (Port) o1;
			Port port2 = (Port) o2;
			
			Appliance appliance1 = (Appliance) mapPortToAppliance.get( port1.getPrimaryKey() );
			Appliance appliance2 = (Appliance) mapPortToAppliance.get( port2.getPrimaryKey() );
			
			
			// Two ports on appliances with the same name fall through to the port-name comparison.
			if ( hierComparator.compare( appliance1.getName(), appliance2.getName() ) != 0 ) {
				return hierComparator.compare( appliance1.getName(), appliance2.getName() );
			}
			
			return hierComparator.compare(port1.getPortName(), port2.getPortName());
		}
		
		
	}

	/**
	 * Dialog titled tlt_delete_ports_dialog that shows a wait message. The progress itself appears
	 * in the main pane's status bar, which show, setValue and dispose drive.
	 */
	private class DeletePortsProgressDialog extends JDialog {	
		
		private static final long serialVersionUID = 3476698775585448836L;
		
		private int maxProgress;
		private BaseHeaderPane header;
		private JProgressBar prgAddPorts;
		
		public DeletePortsProgressDialog(int maxProgress) {
			super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()), 
					((resource.getString("tlt_delete_ports_dialog"))));
			// The window's close button does nothing, so the dialog stays open until execute
			// disposes it after the last portion.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.maxProgress = maxProgress;
			
			initComponents();
			
			pack();
			setLocationRelativeTo(ctx.getOptionComponent());
			setResizable(false);

		}
		
		private void initComponents() {
			
			getContentPane().setLayout(new GridBagLayout());
			getContentPane().add(getPanelTitle(), 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(2, 0, 2, 0), 0, 0));
		}
		
		private TelmezoGradientBackgroundPanel getPanelTitle() {
			Font defaultFont = getFont();
			TelmezoMultilineLabel lblHeaderTitle = new TelmezoMultilineLabel(ctx,
					ctx.getResourceBundle().getString("lbl_wait_delete_ports")) {
				// Every font set on the label, including the default font set below, is made bold
				// and one point larger.
				public void setFont(Font font) {
					super.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
				}
			};
			lblHeaderTitle.setOpaque(false);
			lblHeaderTitle.setFont(defaultFont);
			lblHeaderTitle.setMaxWidth(450);
			
			TelmezoGradientBackgroundPanel pnlTitle = new TelmezoGradientBackgroundPanel(new GridBagLayout());
			pnlTitle.setBackground(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
			
			pnlTitle.add(lblHeaderTitle,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(2, 4, 2, 4), 0, 0));
			
			return pnlTitle;
		}
		
		/**
		 * Steps the status bar from its current value up to value one unit at a time, pausing 30
		 * ms per step, so a jump from 20 to 40 takes about 0.6 s. The text shows i/maxProgress at
		 * each step, and an interrupt only cuts one pause short.
		 */
		public void setValue(int value) {
			
			int oldValue = ctx.getMainPane().getStatusBar().getProgressingValue();
			
			for(int i = oldValue + 1; i <= value; i++) {
				try {
					ctx.getMainPane().getStatusBar().setProgressingText(null, i, true);
					ctx.getMainPane().getStatusBar().setProgressingText(i + "/" + maxProgress, 0, true);
					Thread.sleep(30);
				} catch(InterruptedException ie) {
				}
			}
			
			ctx.getMainPane().getStatusBar().setProgressingText(value + "/" + maxProgress, 0, true);			
		}
		
		/**
		 * Calls setProgressingType(true, 0, 0) and clears the text, undoing what show set, before
		 * closing.
		 */
		public void dispose() {
			ctx.getMainPane().getStatusBar().setProgressingType(true, 0, 0);
			ctx.getMainPane().getStatusBar().setProgressingText("", 0, false);			
			super.dispose();
		}
		
		/**
		 * Stops any main-pane progress first, then gives the status bar a range of 0 to
		 * maxProgress with the text "0 / maxProgress".
		 */
		public void show() {
			ctx.getMainPane().stopProgressing();
			ctx.getMainPane().getStatusBar().setProgressingType(false, 0, maxProgress);
			ctx.getMainPane().getStatusBar().setProgressingText("0 / " + maxProgress, 0, true);
			super.show();
		}
		
		/**
		 * Stop action: asks for confirmation and, on yes, clears inProgress so the portion loop
		 * ends before its next portion. On any other answer deletion keeps running.
		 */
		public class CancelAction extends AbstractAction {
			private static final long serialVersionUID = -7424339136196541803L;

			public CancelAction() {
				super(resource.getString("btn_stop"));
			}

			public void actionPerformed(ActionEvent ae) {
				
				// The pane's btnCancel is disabled while the question is open and is re-enabled
				// only when the answer is not yes.
				btnCancel.setEnabled(false);
				
				int option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
						resource.getString("msg_configure_ports_cancel"), 
						resource.getString("tlt_delete_ports_dialog"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				
				if(option != JOptionPane.YES_OPTION) {
					btnCancel.setEnabled(true);
					return;
				}
				
				header.setText(resource.getString("lbl_stop_delete_ports"));
				inProgress = false;
			}
		}
		
	}
	
	/**
	 * A sortOrder of 1 sorts ascending, -1 sorts descending, and 0 restores the order saved in
	 * execute; any other value leaves the list as it is. The current page index is kept, so the
	 * same page number then shows the re-sorted ports.
	 */
	private void sortBy(ColumnSorterHeader header, int sortOrder) {
		queryPortsComparator.setColumnSortingHeader(header);
		if (sortOrder == 1) {
			Collections.sort(activePorts, queryPortsComparator);
		} else if (sortOrder == -1) {
			Collections.sort(activePorts, descendingQueryComparator);
		} else if (sortOrder == 0) {
			activePorts.clear();
			activePorts.addAll(lstUnsortedOrder);
		}

		this.showPage(currentPage);
		
	}
	
    /**
     * Passes the changed header and its new state straight to sortBy.
     */
    private class ColumnLabelListener implements ChangeListener{
        public void stateChanged(ChangeEvent e){ 
            ColumnSorterHeader src = (ColumnSorterHeader)e.getSource(); 
             
            sortBy(src, src.getState());
        } 
    }
    
    /**
     * Compares by the column of the header last given to setColumnSortingHeader, matched with
     * equals against the four header labels.
     */
    private class QueryPortsComparator implements Comparator{
    	
    	private HierComparator hierComparator;
    	
    	public QueryPortsComparator(){
    		super();
    		hierComparator = new HierComparator();
    	}
    	
    	/**
    	 * Must be set before any sort, because compare calls equals on it.
    	 */
    	private ColumnSorterHeader columnSorterHeader = null;
    	public void setColumnSortingHeader(ColumnSorterHeader header){
    		columnSorterHeader = header;
    	}
    	  
      public int compare(Object o1, Object o2){ 
    	  
    	  Port port1 = (Port)o1;
    	  Port port2 = (Port)o2;
    	  
    	  // Ports without a Cydavik id sort after those with one.
    	  if (columnSorterHeader.equals(lblCydavikPortID)) {
    		  String port1CydavikID = port1.getCydavikPortId();
    		  String port2CydavikID = port2.getCydavikPortId();
    		  
    		  if (port1CydavikID == null) {
    			  if (port2CydavikID == null) {
					  return 0;  			  
    			  }
    			  return 1;
    		  }
    		  else if (port2CydavikID == null) {
    			  return -1;
    		  }
    		  return hierComparator.compare(port1CydavikID, port2CydavikID);
    	  }
          else if (columnSorterHeader.equals(lblDeviceName)) {
        	  // Device names come from the devices-ports cache, not from portToAppliance.
        	  return hierComparator.compare(getDeviceName(port1), getDeviceName(port2));
          }
          else if (columnSorterHeader.equals(lblPortName)) {
        	  return hierComparator.compare(port1.getPortName(), port2.getPortName());
          }
          else if (columnSorterHeader.equals(lblPortType)) {
        	  return hierComparator.compare(getPortTypeName(port1), getPortTypeName(port2));
          } else  {
        	  return -1;       
          }
      }   
    }
    
	/**
	 * Resource label for the port's class, where the first matching instanceof test wins; a class
	 * not listed shows its fully qualified Java class name.
	 */
	private String getPortTypeName(Port port) {

      if(port instanceof DsamPort){   
    	  return resource.getString("tf_dsam_port");
      } else if(port instanceof SerialPort){
    	  return resource.getString("tf_serial_port");
      } else if(port instanceof KVMPort){
    	  return resource.getString("tf_kvm_port");
      } else if(port instanceof OutletPort){
    	  return resource.getString("tf_outlet_port");
      } else if(port instanceof RiloPort){
    	  return resource.getString("tf_rilo_port");
      } else if(port instanceof PowerSupplyPort){
    	  return resource.getString("tf_power_supply_port");
      } else if(port instanceof VirtualBladeChassisPort){
    	  return resource.getString("tf_virtual_blade_chassis_port");
      } else if(port instanceof GenericPort) {
    	  return resource.getString("tf_generic_port");
      } else {
		  return port.getClass().getName();
      }
	}

	/**
	 * Looks up the owner in the devices-ports cache by the port's appliance key.
	 */
	private String getDeviceName(Port port) {
		Appliance appliance = ctx.getDevicesPortsCache().getAppliance(port.getAppliancePK());
		return appliance.getName();
	}
	
	/**
	 * Header panel for the progress dialog. After normal painting, a gradient from the header
	 * title colour to white fills the panel, and a one-pixel line in the brighter progress colour
	 * is drawn down the right edge.
	 */
	private class TelmezoGradientBackgroundPanel extends JPanel {
		public TelmezoGradientBackgroundPanel(LayoutManager layoutManager) {
			super(layoutManager);
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			Graphics2D g2D = (Graphics2D)g;
			
			TelmezoGradientDrawer.paintGradiendRect(g2D, 
					new Rectangle(1, 0, getWidth(), getHeight() - 1), 
					TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR,
					Color.WHITE, 
					false);

			TelmezoGradientDrawer.paintGradienLine(g2D, 
					new Point(getWidth() - 1, 0), new Point(getWidth() - 1, getHeight() - 1), 
					TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER,
					TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
		}
	}
}
