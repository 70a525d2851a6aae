/*
 * Builds a wizard page that lists the virtual machines of a VMware server appliance in a sortable
 * table. Each row can be marked to configure and to use VNC, RDP and SSH interfaces.
 * populateComponents collects the machines, fills the two counters and hands the list to the inner
 * table model, which wraps each machine in an item holding its four check states. Three paths
 * change those items: the header checkboxes (through the shared item listener), direct cell edits
 * (setValueAt), and the Check/Uncheck buttons over the selected rows. Each path then resyncs the
 * header checkboxes through setAllSelected. Machines with a primary key are already stored and
 * have limited editing. getSelectedItems and getVmsToDelete read the outcome back out.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.bl.objects.dto.virtualization.VMwareVirtualMachineInterfaces;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.component.IntTextField;
import com.cydavik.cc.ui.utils.groupheader.ColumnGroup;
import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;
import com.cydavik.cc.ui.utils.renderers.CheckBoxHeaderRenderer;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * Virtual Infrastructure Configuration Page.
 */
public class VirtualInfrastructureConfigurationForm extends JPanel
{

	// Action Commands.
	/**
	 * SELECT ALL Virtual Machines Check boxes Action command.
	 */
	public static final String SELECT_ALL_VIRTUAL_MACHINES_ACTION_COMMAND = "SELECT_ALL_VIRTUAL_MACHINES_ACTION_COMMAND";
	/**
	 * SELECT ALL RDP Interfaces Check boxes Action command.
	 */
	public static final String SELECT_ALL_RDP_INTERFACES_ACTION_COMMAND = "SELECT_ALL_RDP_INTERFACES_ACTION_COMMAND";
	/**
	 * SELECT ALL SSH Interfaces Check boxes Action command.
	 */
	public static final String SELECT_ALL_SSH_INTERFACES_ACTION_COMMAND = "SELECT_ALL_SSH_INTERFACES_ACTION_COMMAND";
	/**
	 * SELECT ALL Vnc Interfaces Check boxes Action command.
	 */
	public static final String SELECT_ALL_VNC_INTERFACES_ACTION_COMMAND = "SELECT_ALL_VNC_INTERFACES_ACTION_COMMAND";

	private CCContext ctx;
	private CCResourceBundle resource;
	private JLabel lblTotalVMsFound;
	private IntTextField tfTotalVMsFound;
	private JLabel lblVMsConfigured;
	private IntTextField tfVMsConfigured;
	private JLabel lblDiscoveredVMs;
	private TelmezoMultilineLabel lblInterfacesInfo;

	private CCTable tblVIConfiguration;
	private VIConfigurationTableModel tblModelVIConfiguration;

	/**
	 * Select-all checkboxes drawn inside the column headers by CheckBoxHeaderRenderer. Their
	 * action command tells the shared listener which column a click belongs to. Code that changes
	 * them without wanting a full-column effect sets the command to null first.
	 */
	private JCheckBox chkSelectAllVMs;
	private JCheckBox chkSelectAllRDP;
	private JCheckBox chkSelectAllSSH;
	private JCheckBox chkSelectAllVNC;

	/**
	 * Sits between the model and the table, so table row indices are view indices and must go
	 * through sorter.modelIndex before they index lstItems.
	 */
	private TableSorter sorter;
	
	/**
	 * Filters for the Check/Uncheck buttons: they choose which of configure, VNC, RDP and SSH the
	 * buttons change on the selected rows.
	 */
	private JCheckBox chkVM;
	private JCheckBox chkVNC;	
	private JCheckBox chkRDP;		
	private JCheckBox chkSSH;
	private JButton btnCheck;
	private JButton btnUnCheck;
	
	public VirtualInfrastructureConfigurationForm(CCContext ctx)
	{
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();

		initComponents();
		layoutComponents();

	}

	protected void initComponents()
	{
		lblTotalVMsFound = new JLabel(resource
				.getString("lbl_virtualization_total_vms_found"));
		tfTotalVMsFound = new IntTextField(0, Integer.MAX_VALUE);
		tfTotalVMsFound.setEditable(false);

		lblVMsConfigured = new JLabel(resource
				.getString("lbl_virtualization_vms_configured"));
		tfVMsConfigured = new IntTextField(0, Integer.MAX_VALUE);
		tfVMsConfigured.setEditable(false);

		lblDiscoveredVMs = new JLabel(resource
				.getString("lbl_virtualization_discovered_vms"));

		tblModelVIConfiguration = new VIConfigurationTableModel();

		// The Configure column is fixed at the pixel width of its own header text plus 10 pixels
		// of padding.
		int configureColumnWidth = getFontMetrics(getFont()).stringWidth(
				tblModelVIConfiguration.getColumnName(0)) + 10;

		// The three interface columns share the width of the group title. Example: a 170-pixel
		// title gives (170 + 10) / 3 = 60 pixels per column, with integer division dropping any
		// remainder.
		int interfacesGroupColumnsWidth = (getFontMetrics(getFont())
				.stringWidth(resource
						.getString("th_virtualization_interfaces_to_configure")) + 10) / 3;

		sorter = new TableSorter(tblModelVIConfiguration);
		tblVIConfiguration = new CCTable(sorter);
		SelectionListener listener = new SelectionListener();
		// Enables or disables the Check/Uncheck buttons as the row selection changes.
		tblVIConfiguration.getSelectionModel().addListSelectionListener(listener);
		
		GroupableTableHeader tblHeaderVIConfiguration = null;
		// Reuses the table's header if it already supports column groups; otherwise a new grouping
		// header replaces it.
		if (!(tblVIConfiguration.getTableHeader() instanceof GroupableTableHeader))
		{
			tblHeaderVIConfiguration = new GroupableTableHeader();
		} else
		{
			tblHeaderVIConfiguration = (GroupableTableHeader)tblVIConfiguration
					.getTableHeader();
		}
		
		TableColumn column = tblVIConfiguration.getColumnModel().getColumn(1);
		column = tblVIConfiguration.getColumnModel().getColumn(2);
		
		// The sorter listens on the new header for sort clicks, and the header must share the
		// table's column model so the group can find its columns.
		sorter.setTableHeader(tblHeaderVIConfiguration);
		tblHeaderVIConfiguration.setColumnModel(tblVIConfiguration.getColumnModel());

		ColumnGroup columnGroup = new ColumnGroup(resource
				.getString("th_virtualization_interfaces_to_configure"));

		// Clears any earlier groups so the header holds just the single interfaces group.
		tblHeaderVIConfiguration.removeAllGroups();

		tblHeaderVIConfiguration.addGroup(columnGroup);

		tblVIConfiguration.setTableHeader(tblHeaderVIConfiguration);

		// One listener serves all four header checkboxes and tells them apart by action command.
		SelectAllVirtualMachinesListerner checkBoxListerner = new SelectAllVirtualMachinesListerner();

		chkSelectAllVMs = new JCheckBox();
		chkSelectAllVMs.addItemListener(checkBoxListerner);
		chkSelectAllVMs.setActionCommand(SELECT_ALL_VIRTUAL_MACHINES_ACTION_COMMAND);

		chkSelectAllRDP = new JCheckBox();
		chkSelectAllRDP.addItemListener(checkBoxListerner);
		chkSelectAllRDP.setActionCommand(SELECT_ALL_RDP_INTERFACES_ACTION_COMMAND);

		chkSelectAllSSH = new JCheckBox();
		chkSelectAllSSH.addItemListener(checkBoxListerner);
		chkSelectAllSSH.setActionCommand(SELECT_ALL_SSH_INTERFACES_ACTION_COMMAND);
		
		chkSelectAllVNC = new JCheckBox();
		chkSelectAllVNC.addItemListener(checkBoxListerner);
		chkSelectAllVNC.setActionCommand(SELECT_ALL_VNC_INTERFACES_ACTION_COMMAND);		

		CheckBoxHeaderRenderer virtualMachinesCheckBoxHeaderRenderer = new CheckBoxHeaderRenderer(
				tblVIConfiguration, chkSelectAllVMs);
		CheckBoxHeaderRenderer rdpCheckBoxHeaderRenderer = new CheckBoxHeaderRenderer(
				tblVIConfiguration, chkSelectAllRDP);
		CheckBoxHeaderRenderer sshCheckBoxHeaderRenderer = new CheckBoxHeaderRenderer(
				tblVIConfiguration, chkSelectAllSSH);		
		CheckBoxHeaderRenderer vncCheckBoxHeaderRenderer = new CheckBoxHeaderRenderer(
				tblVIConfiguration, chkSelectAllVNC);	
		
		// Column 0 holds the per-row Configure flag and renders as an editable checkbox.
		TableColumn configureColumn = tblVIConfiguration.getColumnModel().getColumn(0);
		configureColumn.setCellEditor(new CheckBoxTableCellEditor());
		configureColumn.setCellRenderer(new CheckBoxTableCellRenderer());
		
		configureColumn.setIdentifier(3);

		configureColumn.setHeaderRenderer(virtualMachinesCheckBoxHeaderRenderer);

		configureColumn.setMinWidth(configureColumnWidth);
		configureColumn.setWidth(configureColumnWidth);
		configureColumn.setMaxWidth(configureColumnWidth);

		// The model has six columns, so this loop covers columns 3, 4 and 5. They are VNC, RDP and
		// SSH, in the same order as getValueAt and setValueAt.
		for (int i = 3; i < tblVIConfiguration.getModel().getColumnCount(); i++)
		{
			TableColumn interfaceGroupColumn = tblVIConfiguration.getColumnModel().getColumn(
					i);

			if(i == 3)
				interfaceGroupColumn.setHeaderRenderer(vncCheckBoxHeaderRenderer);
			else if(i ==4)
				interfaceGroupColumn.setHeaderRenderer(rdpCheckBoxHeaderRenderer);
			else if(i == 5)
				interfaceGroupColumn.setHeaderRenderer(sshCheckBoxHeaderRenderer);

			interfaceGroupColumn.setCellEditor(new CheckBoxTableCellEditor());
			interfaceGroupColumn.setCellRenderer(new CheckBoxTableCellRenderer());

			interfaceGroupColumn.setMinWidth(interfacesGroupColumnsWidth);
			interfaceGroupColumn.setWidth(interfacesGroupColumnsWidth);
			interfaceGroupColumn.setMaxWidth(interfacesGroupColumnsWidth);

			columnGroup.add(interfaceGroupColumn);
		}

		// Only the host column (1) and the machine name column (2) can be sorted. Sorting the
		// checkbox columns is switched off.
		ArrayList<Integer> nonSortableColumns = new ArrayList<Integer>();
		nonSortableColumns.add(0);
		nonSortableColumns.add(3);
		nonSortableColumns.add(4);
		nonSortableColumns.add(5);

		sorter.setNonSortableColumns(nonSortableColumns);

		//the buttons in bottom
		chkVM = new JCheckBox(resource.getString("lbl_virtual_machine"));
		// All four filters start selected, so by default the buttons change configure and all
		// three interfaces.
		chkVM.setSelected(true);
		
		chkVNC = new JCheckBox(resource.getString("th_virtualization_vnc"));
		chkVNC.setSelected(true);
		
		chkRDP = new JCheckBox(resource.getString("th_virtualization_rdp"));
		chkRDP.setSelected(true);
		
		chkSSH = new JCheckBox(resource.getString("th_virtualization_ssh"));
		chkSSH.setSelected(true);
		
		//the action taken by pressing the check selected button
		btnCheck = new JButton(new CheckSelectedRowsAction(resource.getString("btn_check"), true));
		// Both buttons stay disabled until SelectionListener sees at least one selected row.
		btnCheck.setEnabled(false);
		
		//the action taken by pressing the uncheck selected button
		btnUnCheck = new JButton(new CheckSelectedRowsAction(resource.getString("btn_uncheck"), false));
		btnUnCheck.setEnabled(false);
		
		lblInterfacesInfo = new TelmezoMultilineLabel(ctx, resource
				.getString("lbl_virtualization_interfaces_info"));

	}

	protected void layoutComponents()
	{
		JScrollPane jspVIConfiguration = new JScrollPane(tblVIConfiguration);
		

	    // MigLayout grid: the two labels sit on one row and their read-only counters below them.
	    // Below those come the table and the info text, each spanning the full width, then the
	    // filter/button panel.
	    setLayout(new MigLayout(	
	    			"insets 4, gap 0, fill" // layout flags
	));	
			
		this.add(lblTotalVMsFound, "gapright 50");
		this.add(lblVMsConfigured, "pushx, wrap");
		this.add(tfTotalVMsFound, "growx, wmax 100");
		this.add(tfVMsConfigured, "growx, wmax 100, wrap 10, pushx");
		this.add(lblDiscoveredVMs, "wrap");
		this.add(jspVIConfiguration, "span, grow");
		this.add(lblInterfacesInfo, "span, grow, wmin 0, gap 0 0 5 10");
			
		
		// Groups the four filters with the Check/Uncheck buttons under one titled border.
		JPanel panel = new JPanel(new MigLayout());
		panel.add( chkVM,			"");
		panel.add( chkVNC, 			"");
		panel.add( chkRDP, 			"");
		panel.add( chkSSH,		 	"");
		panel.add(btnCheck);
		
		panel.add( btnUnCheck,	"");
		
		panel.setBorder(new TitledBorder(resource.getString("lbl_select_deselect_rows")));
		
		this.add(panel,	"");
				
	}

	public IntTextField getTotalVMsFoundTextField()
	{
		return tfTotalVMsFound;
	}

	public IntTextField getVMsConfiguredTextField()
	{
		return tfVMsConfigured;
	}

	public VIConfigurationTableModel getVIConfigurationTableModel()
	{
		return tblModelVIConfiguration;
	}

	public CCTable getVIConfigurationTable()
	{
		return tblVIConfiguration;
	}

	/**
	 * An ESX host gives its own machine list. A VirtualCenter gives the concatenation of every ESX
	 * host's list, and hosts whose list is null are skipped. Any other appliance type, or an ESX
	 * host with a null list, leaves the list null: both counters then show 0 and the table model
	 * is not replaced.
	 */
	public void populateComponents(VMwareServerAppliance virtualAppliance,
			VirtualInfrastructureWizardContext wizardCtx)
	{
		List<VMwareVirtualMachine> lstVirtualMachines = null;

		if (virtualAppliance instanceof VMwareESX)
		{
			VMwareESX esxServer = (VMwareESX)virtualAppliance;
			lstVirtualMachines = esxServer.getVirtualMachinesList();
		} else if (virtualAppliance instanceof VMwareVirtualCenter)
		{
			lstVirtualMachines = new ArrayList<VMwareVirtualMachine>();
			VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)virtualAppliance;
			for (Iterator iterator = virtualCenter.getEsxServersList().iterator(); iterator.hasNext();)
			{
				VMwareESX esxServer = (VMwareESX)iterator.next();
				if(esxServer.getVirtualMachinesList() != null)
				{
					lstVirtualMachines.addAll(esxServer.getVirtualMachinesList());
				}
			}
		}
		if (lstVirtualMachines == null)
		{
			tfTotalVMsFound.setText("0");
			tfVMsConfigured.setText("0");
		} else
		{
			tfTotalVMsFound.setText(String.valueOf(lstVirtualMachines.size()));

			// A machine counts as configured when it has a primary key. Example: 5 machines, 2
			// with keys, shows "5" found and "2" configured.
			int configuredVMCount = 0;
			for (VMwareVirtualMachine vm : lstVirtualMachines)
			{
				if (vm.getPrimaryKey() != null)
				{
					configuredVMCount++;
				}
			}
			tfVMsConfigured.setText(String.valueOf(configuredVMCount));

			// The edit flag must be set before the rows are built, because setVirtualMachines ends
			// in setAllSelected, which reads editability.
			tblModelVIConfiguration.setConfiguredVirtualMachineEditable(wizardCtx
					.isEditWizard());

			tblModelVIConfiguration.setVirtualMachines(lstVirtualMachines, wizardCtx
					.getVmToConfiguredInterfaceTypesMap());

		}
		
		// Drops any earlier sort order, then sets sorting status 1 on the host column and then on
		// the machine name column.
		sorter.cancelSorting();
		sorter.setSortingStatus(1, 1);
		sorter.setSortingStatus(2, 1);
	}

	/**
	 * @see VIConfigurationTableModel#getSelectedItems()
	 */
	public Object[] getSelectedItems()
	{
		return tblModelVIConfiguration.getSelectedItems();
	}

	/**
	 * @see VIConfigurationTableModel#getVmsToDelete()
	 */
	public Collection getVmsToDelete()
	{
		return tblModelVIConfiguration.getVmsToDelete();
	}

	/**
	 * Virtual Infrastructure Configuration Table Model.
	 */
	protected class VIConfigurationTableModel extends AbstractTableModel
	{
		/**
		 * Copied from the wizard's edit flag. It decides whether the Configure cell of an already
		 * stored machine may be changed by cell edits, header boxes and buttons.
		 */
		private boolean cofiguredVirtualMachineEditable;

		/**
		 * Rows in model order. Item i backs model row i, and the row-index methods below index
		 * this list directly.
		 */
		private List lstItems = new ArrayList();

		public VIConfigurationTableModel()
		{

		}

		/**
		 * Method replaces all Items with List of objects.
		 * 
		 * @param lstItems
		 */
		public void replaceAllWith(List lstItems)
		{
			// The list is created at construction, so this guard only matters if it were replaced.
			// A null argument leaves an empty table, and fireTableDataChanged lets the sorter and
			// the table refresh.
			if (this.lstItems != null)
			{
				this.lstItems.clear();

				if (lstItems != null)
				{
					this.lstItems.addAll(lstItems);
				}

				fireTableDataChanged();
			}
		}

		/**
		 * Method replaces all Items with Virtual Machines where an item is
		 * selected if its Interfaces are not null or its Virtual Machine is
		 * already configured.
		 * 
		 * @param virtualMachinesList
		 * @param vmToConfiguredInterfaceTypesMap
		 */
		public void setVirtualMachines(List virtualMachinesList,
				Map vmToConfiguredInterfaceTypesMap)
		{
			List<VIConfigurationTableModelItem> lstItems = new ArrayList<VIConfigurationTableModelItem>();

			int selectedVMsCount = 0;

			for (Iterator iterator = virtualMachinesList.iterator(); iterator.hasNext();)
			{
				VMwareVirtualMachine virtualMachine = (VMwareVirtualMachine)iterator
						.next();

				VMwareVirtualMachineInterfaces vmInterfaces = null;

				// The lookup relies on the map's key matching, so a machine absent from the map
				// gets null interfaces and starts unconfigured unless it has a primary key.
				if (vmToConfiguredInterfaceTypesMap != null)
				{
					vmInterfaces = (VMwareVirtualMachineInterfaces)vmToConfiguredInterfaceTypesMap
							.get(virtualMachine);
				}

				VIConfigurationTableModelItem configurationTableModelItem = new VIConfigurationTableModelItem(
						virtualMachine, vmInterfaces);

				// Stored machines start checked even without a map entry. selectedVMsCount counts
				// only these, while items checked by the constructor from a map entry alone are
				// not counted.
				if (virtualMachine.getPrimaryKey() != null)
				{
					configurationTableModelItem.setSelected(true);
					selectedVMsCount++;
				}

				lstItems.add(configurationTableModelItem);
			}

			replaceAllWith(lstItems);

			// Setting the header box fires the shared listener. With a null command none of the
			// four commands matches, so a deselect here leaves every row unchanged. A select still
			// marks editable rows configured. setAllSelected then recomputes all four header boxes
			// from the rows, and an empty list counts as all selected.
			String command = chkSelectAllVMs.getActionCommand();
			chkSelectAllVMs.setActionCommand(null);
			chkSelectAllVMs.setSelected(lstItems.size() == selectedVMsCount);
			chkSelectAllVMs.setActionCommand(command);

			setAllSelected();
			
			tblVIConfiguration.revalidate();

			tblVIConfiguration.repaint();
		}

		/**
		 * @return Object[] {List Selected VMwareVirtualMachines, Map
		 *         VmToConfiguredInterfaceTypes}
		 */
		public Object[] getSelectedItems()
		{
			// Only rows with Configure checked are returned. For each one a fresh interfaces
			// object records its three flags, and interface flags on unchecked rows are ignored.
			List lstSelectedVMwareVirtualMachines = new ArrayList();
			Map vmToConfiguredInterfaceTypesMap = new HashMap();

			for (Iterator iterator = lstItems.iterator(); iterator.hasNext();)
			{
				VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)iterator
						.next();

				if (configurationTableModelItem.isSelected())
				{
					lstSelectedVMwareVirtualMachines.add(configurationTableModelItem
							.getVirtualMachine());

					VMwareVirtualMachineInterfaces interfaces = new VMwareVirtualMachineInterfaces();

					interfaces.setRdpChecked(configurationTableModelItem.isRdpSelected());
					interfaces.setVncChecked(configurationTableModelItem.isVncSelected());
					interfaces.setSshChecked(configurationTableModelItem.isSshSelected());

					vmToConfiguredInterfaceTypesMap.put(configurationTableModelItem
							.getVirtualMachine(), interfaces);
				}
			}

			return new Object[] {lstSelectedVMwareVirtualMachines,
					vmToConfiguredInterfaceTypesMap};
		}

		/**
		 * Method returns Item at specified index in All Items List.
		 * 
		 * @param index
		 */
		public Object get(int index)
		{
			// Out-of-range indices return null instead of throwing, so callers must allow for a
			// null item.
			if (lstItems != null && index >= 0 && index < lstItems.size())
			{
				return lstItems.get(index);
			}

			return null;
		}
		
		/**
		 * Returns the live backing list, not a copy. The header listener walks it in model order
		 * so its counter matches isCellEditable's row argument.
		 */
		public List getAllItems()
		{
			return lstItems;
		}
		
		public Collection getAllSelectedRows()
		{
			Collection<VIConfigurationTableModelItem> coll = new ArrayList<VIConfigurationTableModelItem>();
			// getSelectedRows gives view indices. Example: with the table sorted by name, view row
			// 0 may be model row 4, so each index is mapped through the sorter before lookup.
			int [] selectedRows = tblVIConfiguration.getSelectedRows();
			
			for (int row : selectedRows)
				coll.add((VIConfigurationTableModelItem) get(sorter.modelIndex(row)));
		
			return coll;
		}

		/**
		 * @return VMwareVirtualMachine items whose VirtualMachine has a
		 *         primary key but are not checked on the wizard form.
		 */
		public Collection getVmsToDelete()
		{
			// A stored machine whose Configure box is now unchecked is reported for removal.
			// Unsaved machines are never included.
			List vmsToDelete = new ArrayList();

			for (Iterator iterator = lstItems.iterator(); iterator.hasNext();)
			{
				VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)iterator
						.next();

				if (configurationTableModelItem.getVirtualMachine().getPrimaryKey() != null
						&& !configurationTableModelItem.isSelected())
				{
					vmsToDelete.add(configurationTableModelItem.getVirtualMachine());
				}
			}

			return vmsToDelete;
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int column)
		{
			// row is a model index, because the sorter translates view rows before calling here.
			// Columns outside 0–5 yield null.
			VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)lstItems
					.get(row);

			switch (column)
			{
			case 0:
			{
				return configurationTableModelItem.isSelected();
			}
			case 1:
			{
				return configurationTableModelItem.getVirtualMachine()
						.getVirtualHostName();
			}
			case 2:
			{
				return configurationTableModelItem.getVirtualMachine().getName();
			}
			case 3:
			{
				return configurationTableModelItem.isVncSelected();
			}
			case 4:
			{
				return configurationTableModelItem.isRdpSelected();
			}
			case 5:
			{
				return configurationTableModelItem.isSshSelected();
			}

			}

			return null;
		}
		
		/**
		 * Clears a header box as soon as any row has the matching flag off, with the command
		 * nulled so the listener does not clear every row. After the scan, each box whose column
		 * is fully checked is set with its command intact, so the listener runs if that changes
		 * the box's state. An empty list turns on all four boxes.
		 */
		public void setAllSelected()
		{
			boolean isAllSelected = true;
			boolean isAllVNCSelected = true;
			boolean isAllRDPSelected = true;
			boolean isAllSSHSelected = true;
			
			for (Iterator iterator = lstItems.iterator(); iterator.hasNext();)
			{
				VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)iterator
						.next();

				if (!configurationTableModelItem.isSelected())
				{
					isAllSelected = false;
					if (chkSelectAllVMs.isSelected())
					{
						String command = chkSelectAllVMs.getActionCommand();
						chkSelectAllVMs.setActionCommand(null);
						chkSelectAllVMs.setSelected(false);
						chkSelectAllVMs.setActionCommand(command);
					}
				}
				
				if (!configurationTableModelItem.isVncSelected())
				{
					isAllVNCSelected = false;
					if (chkSelectAllVNC.isSelected())
					{
						String command = chkSelectAllVNC.getActionCommand();
						chkSelectAllVNC.setActionCommand(null);
						chkSelectAllVNC.setSelected(false);
						chkSelectAllVNC.setActionCommand(command);
					}
				}

				if (!configurationTableModelItem.isRdpSelected())
				{
					isAllRDPSelected = false;
					if (chkSelectAllRDP.isSelected())
					{
						String command = chkSelectAllRDP.getActionCommand();
						chkSelectAllRDP.setActionCommand(null);
						chkSelectAllRDP.setSelected(false);
						chkSelectAllRDP.setActionCommand(command);
					}
				}

				if (!configurationTableModelItem.isSshSelected())
				{
					isAllSSHSelected = false;
					if (chkSelectAllSSH.isSelected())
					{
						String command = chkSelectAllSSH.getActionCommand();
						chkSelectAllSSH.setActionCommand(null);
						chkSelectAllSSH.setSelected(false);
						chkSelectAllSSH.setActionCommand(command);
					}
				}
			}
			
			if(isAllSelected)
				chkSelectAllVMs.setSelected(true);
			
			if(isAllVNCSelected)
				chkSelectAllVNC.setSelected(true);
			
			if(isAllRDPSelected)
				chkSelectAllRDP.setSelected(true);
			
			if(isAllSSHSelected)
				chkSelectAllSSH.setSelected(true);
			
			
			// The header boxes are painted by the header renderer, so the header needs its own
			// repaint after their states change.
			tblVIConfiguration.getTableHeader().repaint();
			
		}

		/**
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
		 *      int)
		 */
		public void setValueAt(Object value, int row, int column)
		{
			VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)lstItems
					.get(row);

			// Every editable column holds a Boolean. Columns 1 and 2 are read-only, so the table
			// never sends text here.
			boolean selected = ((Boolean)value).booleanValue();

			switch (column)
			{
			case 0:
			{
				configurationTableModelItem.setSelected(selected);

				// Unchecking Configure clears all three interfaces and turns off all four header
				// boxes quietly. This path does not call setAllSelected.
				if (!selected)
				{
					
					configurationTableModelItem.setVncSelected(false);
					configurationTableModelItem.setRdpSelected(false);
					configurationTableModelItem.setSshSelected(false);
					fireTableRowsUpdated(row, row);

					if (chkSelectAllVMs.isSelected())
					{
						String command = chkSelectAllVMs.getActionCommand();
						chkSelectAllVMs.setActionCommand(null);
						chkSelectAllVMs.setSelected(false);
						chkSelectAllVMs.setActionCommand(command);
					}
					tblVIConfiguration.getTableHeader().repaint();
					
					if (chkSelectAllVNC.isSelected())
					{
						String command = chkSelectAllVNC.getActionCommand();
						chkSelectAllVNC.setActionCommand(null);
						chkSelectAllVNC.setSelected(false);
						chkSelectAllVNC.setActionCommand(command);
					}

					if (chkSelectAllRDP.isSelected())
					{
						String command = chkSelectAllRDP.getActionCommand();
						chkSelectAllRDP.setActionCommand(null);
						chkSelectAllRDP.setSelected(false);
						chkSelectAllRDP.setActionCommand(command);
					}

					if (chkSelectAllSSH.isSelected())
					{
						String command = chkSelectAllSSH.getActionCommand();
						chkSelectAllSSH.setActionCommand(null);
						chkSelectAllSSH.setSelected(false);
						chkSelectAllSSH.setActionCommand(command);
					}
					tblVIConfiguration.getTableHeader().repaint();
					
				}
				else 
				{
					// Interfaces that are not editable belong to a stored machine and were already
					// checked. They are forced back on when the row is rechecked, because the user
					// could not tick them again.
					if(!isCellEditable(row, 3))
					{
						configurationTableModelItem.setVncSelected(true);
						fireTableRowsUpdated(row, row);
					}

					if(!isCellEditable(row, 4))
					{
						configurationTableModelItem.setRdpSelected(true);
						fireTableRowsUpdated(row, row);
					}

					if(!isCellEditable(row, 5))
					{
						configurationTableModelItem.setSshSelected(true);
						fireTableRowsUpdated(row, row);
					}						
					setAllSelected();
				}
				
				break;
			}
			case 3:
			{
				configurationTableModelItem.setVncSelected(selected);
				fireTableRowsUpdated(row, row);
				tblVIConfiguration.getTableHeader().repaint();
				setAllSelected();
				break;
			}
			case 4:
			{
				configurationTableModelItem.setRdpSelected(selected);
				fireTableRowsUpdated(row, row);
				setAllSelected();
				break;
			}

			case 5:
			{
				configurationTableModelItem.setSshSelected(selected);
				fireTableRowsUpdated(row, row);
				setAllSelected();
				break;
			}

			}

			// Checking any interface also marks its row for configuration. Unchecking an interface
			// leaves Configure as it is.
			if ((column == 3 || column == 4 || column == 5) && selected)
			{
				if (!configurationTableModelItem.isSelected())
				{
					configurationTableModelItem.setSelected(selected);
					fireTableRowsUpdated(row, row);
				}
			}
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount()
		{
			return 6;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int col)
		{
			switch (col)
			{
			case 0:
			{
				return resource.getString("th_virtualization_configure");
			}
			case 1:
			{
				return resource.getString("th_virtualization_virtual_host");
			}
			case 2:
			{
				return resource.getString("th_virtualization_virtual_machine");
			}
			case 3:
			{
				return resource.getString("th_virtualization_vnc");
			}
			case 4:
			{
				return resource.getString("th_virtualization_rdp");
			}
			case 5:
			{
				return resource.getString("th_virtualization_ssh");
			}
			}

			return null;
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount()
		{
			return lstItems.size();
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int column)
		{
			// The host and name columns are display-only for every row.
			if (column == 1 || column == 2)
			{
				return false;
			}

			VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)lstItems
					.get(row);

			VMwareVirtualMachineInterfaces interfaces = configurationTableModelItem
					.getInterfaces();

			// Only VMs with a primary key, meaning already configured, are restricted: their
			// Configure cell follows the edit-wizard flag, and an interface that was already
			// checked cannot be unchecked. Unsaved VMs are editable in every checkbox column.
			if (configurationTableModelItem.getVirtualMachine().getPrimaryKey() != null)
			{
				switch (column)
				{
				case 0:
				{
					return isConfiguredVirtualMachineEditable();
				}
				case 3:
				{
					return (interfaces == null) ? true
							: (interfaces == null) ? true : !interfaces.isVncChecked();
				}
				case 4:
				{
					return (interfaces == null) ? true
							: (interfaces == null) ? true : !interfaces.isRdpChecked();
				}
				case 5:
				{
					return (interfaces == null) ? true
							: (interfaces == null) ? true : !interfaces.isSshChecked();
				}
				}
			}

			return true;
		}

		public boolean isConfiguredVirtualMachineEditable()
		{
			return cofiguredVirtualMachineEditable;
		}

		public void setConfiguredVirtualMachineEditable(
				boolean cofiguredVirtualMachineEditable)
		{
			this.cofiguredVirtualMachineEditable = cofiguredVirtualMachineEditable;
		}

	}

	/**
	 * Receives item events from all four header checkboxes and applies the change to every row it
	 * may touch, in model order. Rows of stored machines are skipped unless the wizard is in edit
	 * mode, but the row counter still advances for them.
	 */
	protected class SelectAllVirtualMachinesListerner implements ItemListener
	{

		/**
		 * @see ItemListener#itemStateChanged(ItemEvent)
		 * 
		 * @param e
		 */
		public void itemStateChanged(ItemEvent e)
		{
			// i is the model row index of the current item and, after the loop, the total row
			// count.
			int i = 0;
			int vncSelected = 0;
			
			int rdpSelected = 0;

			int sshSelected = 0;

			for (Iterator iterator = tblModelVIConfiguration.getAllItems().iterator(); iterator
					.hasNext();)
			{

				VIConfigurationTableModelItem configurationTableModelItem = (VIConfigurationTableModelItem)iterator
						.next();

				if ((configurationTableModelItem.getVirtualMachine() == null)
						|| (configurationTableModelItem.getVirtualMachine()
								.getPrimaryKey() == null || tblModelVIConfiguration
								.isConfiguredVirtualMachineEditable()))
				{
					
				// Configure header: state 1 (ItemEvent.SELECTED) checks the row and forces back on
				// any interface the user may not uncheck. State 2 (DESELECTED) unchecks the row
				// and all its interfaces and turns off the three interface header boxes.
				if (SELECT_ALL_VIRTUAL_MACHINES_ACTION_COMMAND.equals(((AbstractButton)e
						.getItem()).getActionCommand()))
				{
					configurationTableModelItem.setSelected(e.getStateChange() == 1);

						if (e.getStateChange() == 2)
						{
							configurationTableModelItem.setRdpSelected(false);
	
							configurationTableModelItem.setSshSelected(false);
	
							configurationTableModelItem.setVncSelected(false);
	
							chkSelectAllRDP.setSelected(false);
							chkSelectAllSSH.setSelected(false);
							chkSelectAllVNC.setSelected(false);
							
						} else 
						{

							chkSelectAllVMs.setSelected(true);
							configurationTableModelItem.setSelected(true);

							// Counts forced interfaces so the matching header box can be turned on
							// when every row ended up forced.
							if(!tblModelVIConfiguration.isCellEditable(i, 4))
							{
								configurationTableModelItem.setRdpSelected(true);
								rdpSelected++;
							}
								
							if(!tblModelVIConfiguration.isCellEditable(i, 3))
							{
								configurationTableModelItem.setVncSelected(true);
								vncSelected++;
							}
								
							if(!tblModelVIConfiguration.isCellEditable(i, 5))
							{
								configurationTableModelItem.setSshSelected(true);

								sshSelected++;
							}
						}
				}
				else
				{
					// An interface header being selected also marks the row configured and turns
					// on the Configure header box.
					if (e.getStateChange() == 1)
					{
						chkSelectAllVMs.setSelected(true);
						configurationTableModelItem.setSelected(true);
					}
					
					if (SELECT_ALL_RDP_INTERFACES_ACTION_COMMAND.equals(((AbstractButton)e
							.getItem()).getActionCommand()))
					{
							// Deselecting clears only interfaces the user may edit, so a stored
							// machine's already-checked interface stays on. Selecting sets the
							// flag on every processed row.
							if (tblModelVIConfiguration.isCellEditable(i, 4)
									|| e.getStateChange() == 1)
							{
								configurationTableModelItem
										.setRdpSelected(e.getStateChange() == 1);
							}
						
					} else if (SELECT_ALL_SSH_INTERFACES_ACTION_COMMAND.equals(((AbstractButton)e
							.getItem()).getActionCommand()))
					{						
						if (tblModelVIConfiguration.isCellEditable(i, 5)
								|| e.getStateChange() == 1)
						{
							configurationTableModelItem
									.setSshSelected(e.getStateChange() == 1);
						}
						
					} else if (SELECT_ALL_VNC_INTERFACES_ACTION_COMMAND.equals(((AbstractButton)e
							.getItem()).getActionCommand()))
					{
						if (tblModelVIConfiguration.isCellEditable(i, 3)
								|| e.getStateChange() == 1)
						{
							configurationTableModelItem
										.setVncSelected(e.getStateChange() == 1);
						}
						
					}
				}
				
				}
				
				i++;
			}			
			
			// Counters grow only on the Configure select path. Example: 3 rows, all stored in edit
			// mode with VNC already checked, gives vncSelected 3 == i 3 and the VNC header box is
			// turned on. With no rows, 0 == 0 turns on all three.
			if(vncSelected == i)
				chkSelectAllVNC.setSelected(true);
			
			if(rdpSelected == i)
				chkSelectAllRDP.setSelected(true);
			
			if(sshSelected == i)
				chkSelectAllSSH.setSelected(true);
						
			tblVIConfiguration.repaint();
		}
	}

	/**
	 * Virtual Infrastructure Configuration Table Model Item.
	 */
	private class VIConfigurationTableModelItem
	{
		private boolean selected;

		private boolean rdpSelected;

		private boolean vncSelected;

		private boolean sshSelected;

		private VMwareVirtualMachine virtualMachine;

		private VMwareVirtualMachineInterfaces interfaces;

		/**
		 * A machine arrives checked only if it has a stored interfaces entry, and its three flags
		 * start as that entry's values. The entry is kept unchanged as the record of what was
		 * already configured, and the edit checks compare against it.
		 */
		public VIConfigurationTableModelItem(VMwareVirtualMachine virtualMachine,
				VMwareVirtualMachineInterfaces interfaces)
		{
			selected = (interfaces != null);

			if (interfaces == null)
			{
				rdpSelected = false;
				vncSelected = false;
				sshSelected = false;
			} else
			{
				rdpSelected = interfaces.isRdpChecked();
				vncSelected = interfaces.isVncChecked();
				sshSelected = interfaces.isSshChecked();
			}

			this.interfaces = interfaces;

			this.virtualMachine = virtualMachine;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

		public boolean isRdpSelected()
		{
			return rdpSelected;
		}

		public void setRdpSelected(boolean rdpSelected)
		{
			this.rdpSelected = rdpSelected;
		}

		public boolean isVncSelected()
		{
			return vncSelected;
		}

		public void setVncSelected(boolean vncSelected)
		{
			this.vncSelected = vncSelected;
		}

		public boolean isSshSelected()
		{
			return sshSelected;
		}

		public void setSshSelected(boolean sshSelected)
		{
			this.sshSelected = sshSelected;
		}

		public VMwareVirtualMachine getVirtualMachine()
		{
			return virtualMachine;
		}

		public void setVirtualMachine(VMwareVirtualMachine virtualMachine)
		{
			this.virtualMachine = virtualMachine;
		}

		public VMwareVirtualMachineInterfaces getInterfaces()
		{
			return interfaces;
		}

		public void setInterfaces(VMwareVirtualMachineInterfaces interfaces)
		{
			this.interfaces = interfaces;
		}

	}//end inner class VIConfigurationTableModelItem
	
	/**
	 * Backs both bottom buttons: isCheck true checks and false unchecks the chosen parts of every
	 * selected table row, with the filter checkboxes choosing which parts.
	 */
	public class CheckSelectedRowsAction extends AbstractAction
	{
		private boolean isCheck;
		
		public CheckSelectedRowsAction(String title, boolean isCheck) 
		{
			super(title);
			this.isCheck = isCheck;
		}

		public void actionPerformed(ActionEvent arg0)	
		{			
			// Rows come from the sorter-mapped selection, so these are the items the user sees
			// highlighted.
			Iterator iterator = tblModelVIConfiguration.getAllSelectedRows().iterator();
			
			while(iterator.hasNext())
			{
				VIConfigurationTableModelItem item = (VIConfigurationTableModelItem) iterator.next(); 
				
				// Configure is changed only when the machine may be edited. Unchecking it also
				// clears all interfaces, and checking it restores interfaces that cannot be
				// unchecked.
				if(chkVM.isSelected() && isVMEditable(item)) 
				{
					if(!isCheck)
					{
						item.setVncSelected(isCheck);
						item.setRdpSelected(isCheck);
						item.setSshSelected(isCheck);							
					}
					else 
					{ 
						if(!isVNCEditable(item))
							item.setVncSelected(isCheck);
						if(!isRDPEditable(item))
							item.setRdpSelected(isCheck);
						if(!isSSHEditable(item))
							item.setSshSelected(isCheck);
					}					
							
					item.setSelected(isCheck);
				}
				// Checking an interface also marks the row configured. Unchecking clears it only
				// where the user may edit that interface.
				if(chkVNC.isSelected())
				{			
					if(isCheck)
					{
						item.setSelected(isCheck);
						item.setVncSelected(isCheck);
					}
					else if(isVNCEditable(item))
						item.setVncSelected(isCheck);
				}
				
				if(chkRDP.isSelected())
				{
					if(isCheck)
					{
						item.setSelected(isCheck);
						item.setRdpSelected(isCheck);
					}
					else if(isRDPEditable(item))
						item.setRdpSelected(isCheck);
					
				}
					
				if (chkSSH.isSelected())
				{
					if(isCheck)
					{
						item.setSelected(isCheck);						
						item.setSshSelected(isCheck);
					}
					else if(isSSHEditable(item))
						item.setSshSelected(isCheck);
				}					
					
				tblVIConfiguration.repaint();
				
				// Resyncs the header boxes from the row states after each row is changed.
				tblModelVIConfiguration.setAllSelected();
			}
		}
		
		/**
		 * Applies the same rule as isCellEditable for column 0, but takes an item, so it works on
		 * rows already mapped through the sorter.
		 */
		public boolean isVMEditable(VIConfigurationTableModelItem configurationTableModelItem) 
		{
			if(configurationTableModelItem.getVirtualMachine().getPrimaryKey() != null)
			{
				return tblModelVIConfiguration.isConfiguredVirtualMachineEditable();
				
			}
			return true;
		}
				
		/**
		 * Same rule as isCellEditable for column 3: a stored machine whose recorded interfaces
		 * already had VNC checked may not have it unchecked.
		 */
		public boolean isVNCEditable(VIConfigurationTableModelItem configurationTableModelItem) 
		{
			VMwareVirtualMachineInterfaces interfaces = configurationTableModelItem
			.getInterfaces();			
			
			if(configurationTableModelItem.getVirtualMachine().getPrimaryKey() != null)
			{
				return (interfaces == null) ? true
						: (interfaces == null) ? true : !interfaces.isVncChecked();
			}
			
			return true;
		}
		
		/**
		 * Same rule as isCellEditable for column 4, applied to RDP.
		 */
		public boolean isRDPEditable(VIConfigurationTableModelItem configurationTableModelItem) 
		{
			VMwareVirtualMachineInterfaces interfaces = configurationTableModelItem
			.getInterfaces();	
			
			if(configurationTableModelItem.getVirtualMachine().getPrimaryKey() != null)
			{
				return (interfaces == null) ? true
						: (interfaces == null) ? true : !interfaces.isRdpChecked();
			}
			
			return true;
		}
		
		/**
		 * Same rule as isCellEditable for column 5, applied to SSH.
		 */
		public boolean isSSHEditable(VIConfigurationTableModelItem configurationTableModelItem) 
		{
			VMwareVirtualMachineInterfaces interfaces = configurationTableModelItem
			.getInterfaces();	
			
			if(configurationTableModelItem.getVirtualMachine().getPrimaryKey() != null)
			{
				return (interfaces == null) ? true
						: (interfaces == null) ? true : !interfaces.isSshChecked();
			}
			
			return true;
		}
	}
	
	public class SelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e) 
		{
			// The Check/Uncheck buttons act only on selected rows, so they are enabled exactly
			// while at least one row is selected.
			if(tblVIConfiguration.getSelectedRows().length > 0)
			{
				btnCheck.setEnabled(true);
				btnUnCheck.setEnabled(true);
			}
			else
			{
				btnCheck.setEnabled(false);
				btnUnCheck.setEnabled(false);
			}
		}		
	}
}
