/*
 * A Swing tab of the node pane that lists a node's interfaces in a sortable table, offers the same
 * interfaces in a default-interface combo box, and provides Add, Edit and Delete actions. When
 * isAddAction is false and a node is being edited, execute() loads the interfaces through node
 * access, records partner pairs in both directions and asks for the virtual-media status of
 * out-of-band ports, then fills the table and the combo. The selection listener, a table-model
 * listener and a mouse listener enable or disable Edit and Delete based on interface type,
 * availability (CONNECTED or BUSY), the user's command groups and add mode. Add and Delete write
 * to the back-end when there is an edited node, and otherwise change only the in-memory table,
 * combo and maps. The tab also listens for eventer events: it reloads on an update of the edited
 * node and drops rows on interface deletion.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.command.objects.impl.port.result.AddSelectedPortsCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AssociatedToPort;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.NetworkInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PairedInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.UCSKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.panes.nodes.interfaces.AddInterfaceDialog;
import com.cydavik.cc.ui.panes.nodes.interfaces.BaseInterfacePane;
import com.cydavik.cc.ui.panes.nodes.interfaces.EditInterfacePanel;
import com.cydavik.cc.ui.panes.nodes.interfaces.IPMIPowerControlInterfacePane;
import com.cydavik.cc.ui.panes.nodes.interfaces.InterfacesTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.NodesTreeCellRenderer;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * initComponents must run first because it creates the table model, the combo and the buttons that
 * every other method uses. layoutComponents then places the panels built there, and execute fills
 * them. Calling execute before initComponents would dereference a null table model and combo.
 */
public class NodePaneInterfacesTab extends NodePaneTab implements EventerListener {
	/**
	 * Each row is an InterfacesTableModel.InterfaceInfo that wraps one Interface with its status,
	 * availability and VM status. After sorting, the combo box is filled from this model's
	 * getAllInterfaces.
	 */
	protected InterfacesTableModel tblModelInterfaces;
	/**
	 * Only one row can be selected, and every action and listener reads the selection through
	 * getSelectedRow.
	 */
	public JTable tblInterfaces;
	/**
	 * Sort delegate for the table. processAddedInterfaces calls cancelSorting on it after rows are
	 * appended.
	 */
	private TableSortDelegate interfacesSortDelegate;
	protected NodeHyperlinkRenderer hyperlinkRenderer;
	private JScrollPane jspTblInterfaces;
	/**
	 * Kept as a field so showAddIpmiInterfaceDialog can preset its IPMI flag and address before
	 * invoking it.
	 */
	protected AddInterfaceAction addInterfaceAction;
	protected JButton btnAddInterface;
	protected JButton btnEditInterface;
	protected JButton btnDeleteInterface;
	private JPanel pnlInterfacesTbl;
	private JPanel pnlDefaultInterface;
	/**
	 * Holds Interface objects. processAddedInterfaces also compares the selected item with the
	 * "cmb_none" resource string, and InterfacesCellRenderer renders String items as they are.
	 */
	protected JComboBox cmbDefaultInterface;
	private JPanel pnlInterfaceButtons;
	/**
	 * Filled only by AddInterfaceAction when there is no edited node, and read by
	 * processAddedInterfaces to copy status and availability onto new rows. execute and reset
	 * replace it with an empty map.
	 */
	private Map /*<Interface, StatusAndAvailability>*/ interfaceToStatusAndAvailability;
	/**
	 * Only execute assigns this collection: the back-end list when a node is edited, otherwise an
	 * empty list. The add and delete actions do not change it, so the dual-KVM checks below see
	 * the last loaded list.
	 */
	private Collection /*<Interface>*/ interfaces;
	/**
	 * Symmetric map in which each paired interface maps to its partner and the partner maps back.
	 * Delete and Edit look up the partner here.
	 */
	private Map /*<Interface, Interface>*/ interfacePairs;
	/**
	 * Virtual-media status per port primary key, looked up in one batch for out-of-band interfaces
	 * that support virtual media.
	 */
	private Map /*<PortPK, Boolean>*/ portPKsToVMStatus;
	private Map ifacePkToIface;
	/**
	 * The most recently opened edit panel, kept so that setEditedInterface can forward to it. It
	 * is null until Edit is used.
	 */
	private EditInterfacePanel editInterfacePane;

	public NodePaneInterfacesTab(CCContext ctx, NodePane nodePane) {
		super(ctx, nodePane);
	}

	@Override
	public int getTabTitle() {
		return INTERFACES_TAB;
	}
	
	/**
	 * Builds the widgets and wires the listeners, but adds nothing to this panel. The eventer
	 * registration at the end means eventReceived can call execute at any time after this point.
	 */
	@Override
	public void initComponents() {
		this.tblModelInterfaces = new InterfacesTableModel(ctx);
		this.tblInterfaces = new CCTable(tblModelInterfaces);
        this.tblInterfaces.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
		this.tblInterfaces.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
		this.interfacesSortDelegate = new TableSortDelegate(tblInterfaces);
		// Single selection keeps getSelectedRow meaningful for the actions, which act on exactly
		// one interface.
		this.tblInterfaces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tblInterfaces.putClientProperty("help_page", 
				nodePane.getHelpURLPrefix() + "nodeInterfaces");
		this.tblInterfaces.setSurrendersFocusOnKeystroke(true);

		tblInterfaces.getSelectionModel().addListSelectionListener(new InterfacesTableSelectionListener());
		// Clicking a row that is already selected fires no list-selection event. This click
		// handler therefore reapplies the VM-interface delete rule and syncs the tree selection on
		// every click. It only ever disables Delete.
		tblInterfaces.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				InterfacesTableModel.InterfaceInfo selectedIface = null;
				int selectedRowIndex = tblInterfaces.getSelectedRow();
		
				if (selectedRowIndex != -1) {
					selectedIface = tblModelInterfaces.get(selectedRowIndex);
				}
		
				if (selectedIface != null) {
					Interface iface = selectedIface.getInterface();
					if (iface != null) {
						InterfaceType iType = iface.getType();
						if (iType != null) {
							// Matches on the class name stored in the interface's type record
							// rather than on the Java class of the object, so it relies on that
							// type metadata being set.
							if ((VMPowerInterface.class.getName().equals(iType.getInterfaceClassName())) ||
							    (VMKVMInterface.class.getName().equals(iType.getInterfaceClassName()))) {
								btnDeleteInterface.setEnabled(false);
							}
						}
					}
					nodePane.synchronizeSelectionWithTree(selectedIface);
				}
			}
		});
		
		this.hyperlinkRenderer = new NodeHyperlinkRenderer(ctx, this.tblInterfaces);
		
		// The renderer's listener is registered for both motion and click events so that column 1
		// can react to hover and clicks.
		this.tblInterfaces.addMouseMotionListener(hyperlinkRenderer.getMouseListener());
		this.tblInterfaces.addMouseListener(hyperlinkRenderer.getMouseListener());
	    
	    // An ALL_COLUMNS event can come from a structure change, after which JTable may rebuild
	    // its columns and lose the custom renderer. Column 1's renderer is therefore set again on
	    // such events.
	    this.tblModelInterfaces.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				int column = e.getColumn();
				if (column == 1 || column == TableModelEvent.ALL_COLUMNS) {
					TableColumn tc = tblInterfaces.getColumnModel().getColumn(1);
					tc.setCellRenderer(hyperlinkRenderer);
				}

				InterfacesTableModel.InterfaceInfo selectedInterfaceInfo = null;
		
				int selectedRowIndex = tblInterfaces.getSelectedRow(); 

				// The selected index may point past the end of the model after rows were removed,
				// so it is bounds-checked before get.
				if (selectedRowIndex >= 0 && tblModelInterfaces.getLstInterfaceInfos().size() > selectedRowIndex) {
					selectedInterfaceInfo = tblModelInterfaces.get(selectedRowIndex);
					InterfaceAvailability availability = selectedInterfaceInfo.getAvailability();
					MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
					Interface iface = selectedInterfaceInfo.getInterface();
					InterfacePK ifacePk = (InterfacePK) iface.getPrimaryKey();

					// Rows with no availability set fall back to the live value held by the
					// device-ports monitor.
					if (availability == null)  {
					   	 availability = monitor.getInterfaceAvailability(ifacePk);
					}
				
					// A CONNECTED or BUSY interface cannot be edited or deleted. This listener
					// only disables the buttons; re-enabling happens in
					// InterfacesTableSelectionListener.
					if (availability != null && (availability.equals(InterfaceAvailability.CONNECTED) || 
							      availability.equals(InterfaceAvailability.BUSY))) {
						btnEditInterface.setEnabled(false);				
						btnDeleteInterface.setEnabled(false);
					}
					
				}		
			}
	    });

		// setup the interfaces table
		TableColumn tc = this.tblInterfaces.getColumnModel().
			getColumn(1);
        // Initial renderer for column 1, applied before any model event.
        tc.setCellRenderer(this.hyperlinkRenderer);

		this.jspTblInterfaces = new JScrollPane(this.tblInterfaces);
        this.jspTblInterfaces.setPreferredSize(new Dimension(150,120));
		this.addInterfaceAction = new AddInterfaceAction(ctx);
        btnAddInterface = new JButton(this.addInterfaceAction);
        btnAddInterface.putClientProperty("help_page",
        		 nodePane.getHelpURLPrefix() + "addInterfaceButton");
        // Edit and Delete start disabled and are enabled only by the selection listener once a row
        // is selected.
        btnEditInterface = new JButton(new EditInterfaceHeavyAction(ctx));
        this.btnEditInterface.putClientProperty(
        		"help_page",  nodePane.getHelpURLPrefix() + "editInterfaceButton");
        this.btnEditInterface.setEnabled(false);
        this.btnDeleteInterface = new JButton(new DeleteInterfaceAction(ctx));
        btnDeleteInterface.putClientProperty("help_page", 
        		nodePane.getHelpURLPrefix() + "deleteInterfaceButton");
        btnDeleteInterface.setEnabled(false);
        pnlInterfaceButtons = GUIUtils.constructButtonsPane(new Object[] {btnAddInterface, btnEditInterface, btnDeleteInterface}, false);
        pnlInterfacesTbl = new JPanel();
        pnlInterfacesTbl.setBorder(new TitledBorder(resource.getString("tlt_interfaces")));
        cmbDefaultInterface = new JComboBox<Object>();
		FontMetrics fm = cmbDefaultInterface.getFontMetrics(cmbDefaultInterface.getFont());
		// The combo is sized for 64 wide characters. For example, if 'm' is 9 pixels wide the
		// preferred width is 576 pixels, and the height keeps the combo's own preferred height.
		int width = fm.charWidth('m') * 64;
        cmbDefaultInterface.setPreferredSize(new Dimension(
        		width, (int)cmbDefaultInterface.getPreferredSize().getHeight()));
        cmbDefaultInterface.setRenderer(new InterfacesCellRenderer());
        cmbDefaultInterface.putClientProperty("help_page", 
        		nodePane.getHelpURLPrefix() + "defaultInterface");
        cmbDefaultInterface.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.TRUE);
        pnlDefaultInterface = new JPanel();
        pnlDefaultInterface.setBorder(BorderFactory.createTitledBorder(
    			resource.getString("tlt_default_interface")+"*"));
        
        // After this call eventReceived may run execute, which rebuilds the table and the combo.
        ctx.getAccess().addEventerListener(this);
	}
	
	/**
	 * Places the default-interface panel above the table panel in a single column. Only the table
	 * panel takes "push" in both directions, so it receives the extra height.
	 */
	@Override
	public void layoutComponents() {
        pnlInterfacesTbl.setLayout(new MigLayout("insets 0, gap 2! 2!, fill"));
        pnlInterfacesTbl.add(jspTblInterfaces, "grow, push, span, gap 2 2 2 0");
        pnlInterfacesTbl.add(pnlInterfaceButtons, "span, align right, gap 2 2 0 2");
        pnlDefaultInterface.setLayout(new MigLayout("insets 0, gap 2! 2!, fill"));
        pnlDefaultInterface.add(cmbDefaultInterface, "gap 2 2 2 2");
        
        setLayout(new MigLayout("insets 0, gap 2, fill, wrap 1"));
        add(pnlDefaultInterface, "span, grow, pushx, gap 2 2 2 2");
        add(pnlInterfacesTbl, "span, grow, push, gap 2 2 10 2");
	}
	
	@Override
	public void execute() {
		// This is a reload
		this.interfaceToStatusAndAvailability = new HashMap();
		// Fresh maps are created on each reload, so pairs and statuses recorded for the previously
		// shown node, or by earlier add actions, are dropped.
		this.interfacePairs = new HashMap();
		this.interfaces = new ArrayList();
		this.portPKsToVMStatus = new HashMap();
		this.ifacePkToIface = new HashMap();
		
		// Data is loaded only when editing an existing node. In add mode the table is simply
		// cleared below.
		if (this.isAddAction==false && this.nodePane.editedNode!=null) {
			Collection nodeInterfaces = 
				ctx.getAccess().getNodeAccess()
					.getAllInterfacesForNode((NodePK)this.nodePane.editedNode.getPrimaryKey());	
			this.interfaces = nodeInterfaces;
			List vmPortPKs = new ArrayList();
			// This is a check for pairing. If there is an interface for which its pairInterfacePk 
			// belongs to an interface then that's a pair
			for(Iterator it=nodeInterfaces.iterator(); it.hasNext();) {
				// Every interface is indexed by primary key. A PairedInterface is matched against
				// all loaded interfaces by comparing its pair PK with their keys. If A's pair PK
				// is B's key, both A→B and B→A are stored, and when B later points back to A the
				// same two entries are written again.
				Interface iface   = (Interface) it.next();
				ifacePkToIface.put(iface.getPrimaryKey(), iface);
				if (iface instanceof PairedInterface) {
					for(Iterator ite=nodeInterfaces.iterator(); ite.hasNext();) {
						Interface inf = (Interface)ite.next();	
						// A null pair PK is logged and skipped. Because this check sits inside the
						// inner loop, it logs once for each interface scanned.
						if (((PairedInterface)iface).getPairInterfacePK()==null) {
							ctx.getLog().debug("Null pair PK for " + iface.getInterfaceName()+ " " + iface.getPrimaryKey());
							continue;
						}
						if (((PairedInterface)iface).getPairInterfacePK().equals(inf.getPrimaryKey())) {
							interfacePairs.put(iface, inf);
							interfacePairs.put(inf, iface);
						}
					}
				}	

				// Port keys are gathered so that the virtual-media status of every qualifying
				// out-of-band port is fetched in a single call.
				if(iface instanceof OutOfBandInterface && iface.isVirtualMediaSupported()) {
				    vmPortPKs.add(((OutOfBandInterface) iface).getPortPK());
				}
			}
			
			// With no qualifying ports, no request is made and portPKsToVMStatus stays the empty
			// map created above.
			if(vmPortPKs.size() > 0) {
			    // Get the VM status each OoB SVM interface.
			    portPKsToVMStatus = ctx.getAccess().getPortAccess().getVMStatusForPorts(vmPortPKs);
			}
		}
		
		// The table and the combo are emptied on every reload, including in add mode, where they
		// then stay empty.
		this.tblModelInterfaces.clear();
		this.cmbDefaultInterface.removeAllItems();
		if (this.isAddAction==false){
			for(final Iterator ite=interfaces.iterator(); ite.hasNext();){
				final Interface iface   = (com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface) ite.next();
				InterfacesTableModel.InterfaceInfo info = new InterfacesTableModel.InterfaceInfo(iface);
				
				// The batch result is guarded against null. A port missing from the map sets a
				// null VM status on the row.
				if(iface instanceof OutOfBandInterface && iface.isVirtualMediaSupported() &&
				    portPKsToVMStatus != null) {
				    info.setPortVMStatus((Boolean) portPKsToVMStatus.get(((OutOfBandInterface)iface).getPortPK()));
				}
				
				tblModelInterfaces.add(info);
			}
	
			/* Sort the rows in the interfaces table. */
	        Directive directive = new Directive(1, 1);
	        // The rows are sorted before the combo is filled, so the combo lists interfaces in the
	        // table's sorted order.
	        this.tblModelInterfaces.sort(directive);
	        
			for(final Iterator iter=this.tblModelInterfaces.getAllInterfaces().iterator(); iter.hasNext();) {
				final com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface iface =   
					(com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface) iter.next();
				this.cmbDefaultInterface.addItem(iface);
				// The node's default interface is selected when its key matches. If nothing
				// matches, JComboBox keeps the first added item as the selection.
				if(this.nodePane.editedNode.getDefaultInterfacePK()!=null &&
						this.nodePane.editedNode.getDefaultInterfacePK().equals(iface.getPrimaryKey())) {
					this.cmbDefaultInterface.setSelectedItem(iface);
				}
			}
		}
	}

	/**
	 * Always returns false. This tab does its reloading in execute.
	 */
	public boolean reloadData() {
		return false;
	}

	/**
	 * Clears the table, the combo, the pair map and the status map. The interfaces collection and
	 * portPKsToVMStatus are left as they are, so the dual-KVM checks keep seeing the last loaded
	 * list until execute runs again.
	 */
	@Override
	public void reset() {
		this.tblModelInterfaces.clear();
		this.tblModelInterfaces.fireTableDataChanged();
		this.interfaceToStatusAndAvailability = new HashMap();
		this.interfacePairs = new HashMap();
		this.cmbDefaultInterface.removeAllItems();
	}
	
	/**
	 * @return the interfacePairs
	 */
	public Map getInterfacePairs() {
		// Returns the live map. Callers see later changes made by the actions, but a reference
		// taken before execute or reset points to the replaced map.
		return this.interfacePairs;
	}

	/**
	 * 
	 * @return the interfaces table
	 */
	public JTable getInterfacesTable() {
		return this.tblInterfaces;
	}
	
	/**
	 * 
	 * @return the tableModel for interfaces
	 */
	public InterfacesTableModel getInterfacesTableModel() {
		return this.tblModelInterfaces;
	}
	
	/**
	 * 
	 * @return the default interface combo box
	 */
	public JComboBox getDefaultInterfaceComboBox() {
		return this.cmbDefaultInterface;
	}
	
	/**
	 * 
	 * @return the hyperlink renderer
	 */
	public NodeHyperlinkRenderer getHyperlinkRenderer() {
		return this.hyperlinkRenderer;
	}
	
	/**
	 * 
	 * @return the add interface button
	 */
	public JButton getAddInterfaceButton() {
		return this.btnAddInterface;
	}
	
	/**
	 * 
	 * @return the edit interface button
	 */
	public JButton getEditInterfaceButton() {
		return this.btnEditInterface;
	}

	/**
	 * 
	 * @return the sort delegate for interfaces
	 */
	public TableSortDelegate getInterfacesSortDelegate() {
		return interfacesSortDelegate;
	}
	
	/**
	 * 
	 * @return the delete interface button
	 */
	public JButton getDeleteInterfaceButton() {
		return this.btnDeleteInterface;
	}

	/**
	 * 
	 * @return the add interface Action
	 */
	public AddInterfaceAction getAddInterfaceAction() {
		return addInterfaceAction;
	}

	/**
	 * This method is used for adding ipmi interface only.
	 */
	public void showAddIpmiInterfaceDialog(String ipmiIpAddress) {
		// addIpmiAfterDiscovery is cleared only after the dialogs succeed and the checks in
		// AddInterfaceAction.execute pass. A cancelled dialog leaves it set, so the next Add opens
		// with the IPMI pane preselected.
		this.addInterfaceAction.addIpmiAfterDiscovery = true;
		this.addInterfaceAction.ipmiIpAddress = ipmiIpAddress;
		this.addInterfaceAction.invokeAction();
	}

	/**
	 * This method detects whether another interface already in the
	 * nodeInterface Table is associated to the same port.
	 */
	private boolean interfaceExists(
			final Interface mainInterface) {
		// Only out-of-band and power-strip interfaces are checked, and both are cast to
		// AssociatedToPort. A conflict is another such row whose primary key is non-null and
		// differs from mainInterface's key, and whose port key equals mainInterface's port key.
		// Rows with a null key are skipped.
		boolean interfaceExists = false;
		if (mainInterface instanceof OutOfBandInterface || 
		    mainInterface instanceof PowerStripPowerControlInterface) {
			PortPK associatedPort = ((AssociatedToPort) mainInterface).getPortPK();
			final Collection interfacesAlreadyAdded = this.tblModelInterfaces.getAllInterfaces();
			Interface iface = null;
			for(final Iterator it = interfacesAlreadyAdded.iterator(); it.hasNext();){
				iface = ((Interface) it.next());
				if ((iface instanceof OutOfBandInterface || 
					 iface instanceof PowerStripPowerControlInterface)
					 == false)	{
					continue;
				}
					
				final CCObjectPK ifacePK = iface.getPrimaryKey();
				final PortPK portPK = ((AssociatedToPort) iface).getPortPK();
				if (ifacePK != null && !ifacePK.equals(mainInterface.getPrimaryKey())) {
					if(associatedPort != null && associatedPort.equals(portPK)) {			
						interfaceExists = true;
					}
				}
			}
		}
		return interfaceExists;
	}
	
	private Interface containsInterfaceFromOtherNode(Collection interfaces)
	{
		// Returns the first NetworkInterface with a non-null node key that belongs to a different
		// node than the one being edited. With no edited node, any assigned interface qualifies. A
		// null or empty collection returns null.
		if(interfaces == null) return null;
		
		for (Iterator iter = interfaces.iterator(); iter.hasNext();) {
			Interface iface = (Interface) iter.next();
			if(iface != null && iface instanceof NetworkInterface) {
				NodePK nodePk = iface.getNodePK();
				if ( nodePk != null ) {
					// entry has a nodePK, ie assigned to some node
					if ( this.nodePane.editedNode == null
						 || !this.nodePane.editedNode.getPrimaryKey().equals(nodePk) ) {
						return iface;
					}
				}
			}
		}
		return null;
	}
	
	private void showWarringMessage(String ip, Interface iface)
	{
		// Looks up the owning node in the nodes cache and builds the warning from the interface
		// name, the IP and that node's name. The node must be present in the cache.
		Node node = this.ctx.getNodesCache()
		.getNode(iface.getNodePK());
		String text = this.resource.getMessage("msg_interface_with_same_ip",
				new String[] {iface.getInterfaceName(),
			ip,
			node.getName()});
		JOptionPane.showMessageDialog( 
				this.ctx.getOptionComponent(), text,
				this.resource.getString("msg_warning"), JOptionPane.WARNING_MESSAGE );
	}

	/**
	 * Runs a chain of modal dialogs: the main interface dialog, a repeat while the port is already
	 * taken, and a second dialog for a paired partner. It then checks for duplicate IPs and stores
	 * the interface either through the back-end or only in the table. A return of Boolean.FALSE
	 * reports failure, and null means done or cancelled.
	 */
	protected class AddInterfaceAction extends CCProgressAction implements Validator{
		private static final long serialVersionUID = -2848482070148817917L;
		private AddInterfaceDialog dialog;
		private Interface mainInterface;
		private Interface pairedInterface;
		private boolean addIpmiAfterDiscovery = false;
		private String ipmiIpAddress = ""; // set it to blank first
		/**
		 * Starts at 550x500. showDialog stores the size after each showing, so a resized dialog
		 * reopens at the user's size.
		 */
		private Dimension dialogDimension = new Dimension(550,500);
		
		public AddInterfaceAction(CCContext ctx) {
			super(ctx, resource.getString("btn_add"));
		}

		/**
		 * mainInterface and pairedInterface are cleared at the start so values from a previous run
		 * cannot leak into this one.
		 */
		@Override
		protected Object execute() {
			this.mainInterface = null;
			this.pairedInterface = null;
			this.dialog = new AddInterfaceDialog(
					ctx, ctx.getOptionComponent(), tblModelInterfaces,
					nodePane.editedNode);
			// Set by showAddIpmiInterfaceDialog. It preselects the IPMI type and fills in the
			// discovered address when that pane is the IPMI one.
			if (addIpmiAfterDiscovery) {
				this.dialog.setSelectedType(IPMIPowerControlInterface.class.getName());
				final BaseInterfacePane pane = this.dialog.getSelectedPane();
				if (pane instanceof IPMIPowerControlInterfacePane) {
					((IPMIPowerControlInterfacePane) pane).setIpAddress(ipmiIpAddress);
				}
			}
			
			showDialog();
			if (!this.dialog.isOk()) {
				return null;
			}
			this.mainInterface = this.dialog.getInterface();
			// The same dialog is shown again until the chosen port is not used by another listed
			// interface or the user cancels.
			while (interfaceExists(this.mainInterface) && this.dialog.isOk()) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource.getString("msg_add_interface_iterface_for_node_exists"), 
						resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				showDialog();
				this.mainInterface = this.dialog.getInterface();
			}
			if(!this.dialog.isOk()) return null;
			// A paired interface needs its partner, so a new dialog is opened and seeded with the
			// main interface and its name. Cancelling it aborts the whole add.
			if( this.dialog.getInterface() instanceof PairedInterface ) {
				String ifaceName = dialog.getInterfaceName();
				this.dialog = new AddInterfaceDialog(
						ctx, ctx.getOptionComponent(), tblModelInterfaces,
						nodePane.editedNode);
				this.dialog.setPairInterface(
						(PairedInterface) this.mainInterface, ifaceName);
				showDialog();
				if( !this.dialog.isOk() ) {
					return null;
				}
				this.pairedInterface = this.dialog.getInterface();	
			}
			Collection addedInterfaces = null;
			// this.dialog is now either the main dialog or the partner dialog, whichever was shown
			// last.
			if(!this.dialog.isOk()) return null;
			// UCS KVM interfaces skip the IP check. A null answer from the back-end aborts with
			// FALSE, while a match on another node only shows a warning and the add continues.
			if (this.mainInterface instanceof NetworkInterface && 
				(this.mainInterface instanceof UCSKVMInterface) == false) {
				String ip = 
					((NetworkInterface)this.mainInterface).getHostAddress();
				final List existInterafacesWithIp = ctx.getAccess().getNodeAccess().getInterfacesWithIp(ip);
				
				if (existInterafacesWithIp == null) {
					return Boolean.FALSE;
				}
				
				Interface aInterface = containsInterfaceFromOtherNode(existInterafacesWithIp);
				if(aInterface != null)
					showWarringMessage(ip, aInterface);
			}
			// Guards against a paired interface with no partner before anything is stored.
			if (this.mainInterface instanceof PairedInterface && this.pairedInterface == null) {
				return Boolean.FALSE;
			}

			// This local map is sent to the back-end together with the interfaces. The field map
			// is updated later in processAddedInterfaces.
			final HashMap interfacePairs = new HashMap();
			if (this.pairedInterface != null) {
				interfacePairs.put(this.mainInterface, this.pairedInterface);
				interfacePairs.put(this.pairedInterface, this.mainInterface);
			}
			
			addIpmiAfterDiscovery = false;
			
			try {
				
				// With an edited node the back-end is written first, and the table is only touched
				// if that succeeds.
				if(nodePane.editedNode != null) {
					// add to the back-end first. If an exception occurs don't update the GUI.
					final java.util.ArrayList interfacesToAdd = new java.util.ArrayList();
					interfacesToAdd.add(this.mainInterface);
					if (this.pairedInterface != null) {
						interfacesToAdd.add(this.pairedInterface);
					}
					
					// Out-of-band interfaces are created by adding the port chosen in the dialog
					// rather than through addInterfacesToNode. If the dialog gives no port,
					// addedInterfaces stays null and the add fails below.
					if (this.mainInterface instanceof OutOfBandInterface) {
						Port port = dialog.getPort();
						if (port != null) {
							boolean result = true;
							Access access = ctx.getAccess();
							
							String portType = GUIUtils.getRDMKVMPortType(port);
							
							// For a primary RDM KVM port, every appliance port whose Cydavik port
							// id is a key in the primary's secondary-port info gets the primary's
							// application and appliance keys. An enabled secondary is updated. A
							// disabled one is added together with the primary through
							// addSelectedPorts. Any failure returns FALSE immediately.
							if("PRIMARY_PORT".equals(portType)){
								
								RDMKVMPort rdmPrimaryPort = ((RDMKVMPort)port); 
								HashMap<String, String> hSecondaryPortMap = rdmPrimaryPort.getSecondaryPortsInfo();
								ArrayList allPortsForAppliance = new ArrayList(access.getPortAccess().getAllAppliancePorts(rdmPrimaryPort.getAppliancePK(), false, false));
								
								for(int i=0; i<allPortsForAppliance.size();i++){
									Port secPort = (Port)allPortsForAppliance.get(i);
									if(secPort instanceof RDMKVMPort){
										if(hSecondaryPortMap.get(((RDMKVMPort)secPort).getCydavikPortId()) != null){
							                	secPort.setApplicationPK(port.getApplicationPK());
							    				secPort.setAppliancePK(port.getAppliancePK());
							    				
							    				List aPort = new ArrayList(2);
												aPort.add(port);
												aPort.add(secPort);
												if (secPort.getIsEnabled()) {
													result = access.getPortAccess().updatePort(secPort);
													if(!result)
														return Boolean.FALSE;
												} else {
													HashMap<String, String> portIdToNodeNameMapping = null;
													// The rename mapping is only sent when the port name
													// differs from the node name. Its key is the Cydavik
													// port id followed directly by the port PK id.
													if(!port.getPortName().equals(nodePane.editedNode.getName())) {
														PortPK pk = (PortPK) port.getPrimaryKey();
														portIdToNodeNameMapping = new HashMap<String, String>();
														portIdToNodeNameMapping.put(port.getCydavikPortId()+pk.getId(), nodePane.editedNode.getName());
													}
									
													AddSelectedPortsCommandResult cmdResult = ctx.getAccess().
														getPortAccess().addSelectedPorts(aPort, portIdToNodeNameMapping, false, null);
												
													// A null command result, or any failed port name,
													// aborts the add.
													if(cmdResult==null || cmdResult.getFailedPortsNames().size()>0)
														return Boolean.FALSE;
												}
									       	}
										}
								}
								
								
							} else {	
								// Any other port is added under the edited node's name, and the
								// boolean result decides whether the interface counts as added.
								result = ctx.getAccess().getPortAccess().addPort(port, nodePane.editedNode.getName(), false);
							}

							// Only the main interface is listed as added on the port path. The
							// paired interface is not sent on this path.
							if(result) {
								addedInterfaces = new ArrayList();
								addedInterfaces.add(this.mainInterface);
							}
						}
					} else {
						// Non-out-of-band interfaces, including a paired partner, go to the
						// back-end in one call along with the pair map.
						addedInterfaces = ctx.getAccess().getNodeAccess()
							.addInterfacesToNode(
								(NodePK)nodePane.editedNode.getPrimaryKey(), interfacesToAdd, interfacePairs);
					}

					// A null result re-runs validation and returns FALSE without touching the
					// table.
					if(!(addedInterfaces instanceof Collection) || addedInterfaces==null) {
						nodePane.getValidatorController().performValidation();
						return Boolean.FALSE;
					}
					
					// If they are the same replace with a copy from the back-end
					for(Iterator addedIterator = addedInterfaces.iterator(); addedIterator.hasNext();) {
						// Back-end copies are matched to the local objects by interface name and
						// replace them, so later steps use the stored versions.
						Interface intf = (Interface) addedIterator.next();
						if (mainInterface != null) {
							if(mainInterface.getInterfaceName().equals(intf.getInterfaceName())) {
								mainInterface = intf;
							}
						}
						if (pairedInterface != null) {
							if(pairedInterface.getInterfaceName().equals(intf.getInterfaceName())) {
								pairedInterface = intf;
							}
						}
					}
					
					ctx.getLog().logExec("logx_add_interface", new Object[] {this.mainInterface.getInterfaceName()});
					if(this.pairedInterface != null)
						ctx.getLog().logExec("logx_add_interface", new Object[] {this.pairedInterface.getInterfaceName()});
	
					// Rows and combo items are added by processAddedInterfaces only when
					// isAddAction is set.
					processAddedInterfaces(addedInterfaces);
					nodePane.getValidatorController().performValidation();
					
					return null;	
				}
			                
				// Without an edited node nothing is stored. Status and availability are fetched
				// for each new interface so the rows added by processAddedInterfaces can show
				// them.
				addedInterfaces = new ArrayList();
				addedInterfaces.add(this.mainInterface);
				
				if(this.pairedInterface != null) {
					addedInterfaces.add(this.pairedInterface);
					StatusAndAvailability sa = ctx.getAccess().getNodeAccess().
						getInterfaceStatusAndAvailability(this.pairedInterface);
					interfaceToStatusAndAvailability.put(this.pairedInterface, sa);
				}
	
				StatusAndAvailability sa = ctx.getAccess().getNodeAccess().
					getInterfaceStatusAndAvailability(this.mainInterface);
				interfaceToStatusAndAvailability.put(this.mainInterface, sa);
				
				processAddedInterfaces(addedInterfaces);
			
				nodePane.getValidatorController().performValidation();
				return null;
			} catch (final Exception e) {
				// Any exception from the back-end or UI steps becomes a FALSE result with no
				// message shown here. Some UI state may already have changed by then.
				return Boolean.FALSE;
			}
			
		}

		@Override
		protected String getStatusMessage() {
			return null;
		}


		/**
		 * Appends rows and combo items only when isAddAction is set, copying any cached status and
		 * availability. It then refreshes the table, cancels sorting, makes the first added
		 * interface the default if "none" was selected, and records the pair in the field map.
		 * addedInterfaces must not be empty when the "none" entry is selected.
		 */
		protected void processAddedInterfaces(Collection addedInterfaces) {			
			if(isAddAction) {
				com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability sa = null;
				Interface intf = null;
				for(Iterator iter = addedInterfaces.iterator(); iter.hasNext();) {
					intf = (Interface)iter.next();
					
					sa = (StatusAndAvailability) interfaceToStatusAndAvailability.get(intf);
					InterfacesTableModel.InterfaceInfo info = new InterfacesTableModel.InterfaceInfo(intf);
					if (sa != null) {
						info.setStatus(sa.getStatus());
						info.setAvailability(sa.getAvailability());
					}
					
					tblModelInterfaces.add(info);
					cmbDefaultInterface.addItem(intf);
				}
			}
			tblModelInterfaces.fireTableDataChanged();
			interfacesSortDelegate.cancelSorting();
			// The "none" entry is compared by the localized resource string, so it must match the
			// text used when the combo was filled.
			if(resource.getString("cmb_none").equals(cmbDefaultInterface.getSelectedItem())) {
				cmbDefaultInterface.setSelectedItem(addedInterfaces.toArray()[0]);
			}
			if (this.pairedInterface != null) {
				interfacePairs.put(this.mainInterface, this.pairedInterface);
				interfacePairs.put(this.pairedInterface, this.mainInterface);
			}
		}

		private void showDialog() {
			// Sets the stored size and centres the dialog on screen before showing it. The size is
			// read back after show returns.
			dialog.setSize(dialogDimension);
			dialog.setLocationRelativeTo(null);
			dialog.show();
			dialogDimension = dialog.getSize();
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * A non-null return blocks the action; the empty string is used for that, as the inline
		 * comments state. With a secondary KVM interface loaded, Add is always blocked. Without
		 * the "Device, Port and Node Management" command group it is blocked too, and Edit and
		 * Delete are disabled as a side effect.
		 */
		@Override
		public String validate() {

			// doesSecondaryInterfaceExist
			if (doesSecondaryInterfaceExist()) {
				// stop the triggering of the Add Interface action
				return "";
			}
			
			Collection commandGroupNames;
			commandGroupNames = ctx.getUserContext().getCommandGroupNames();
			if(!commandGroupNames.contains("Device, Port and Node Management")){
				btnEditInterface.setEnabled(false);
				btnDeleteInterface.setEnabled(false);
				return "";	
			}

			return null;
		}
	}

	private class InterfacesCellRenderer extends BasicComboBoxRenderer {
		public InterfacesCellRenderer() {}

		/**
		 * Shows each Interface as the tree's prefix for its key followed by its name. String items
		 * such as the "none" entry are shown as is, and anything else, including null, is shown
		 * blank.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        	if (value instanceof com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface) {
        		final com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface iface = 
        			(com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface) value;
        		setText(NodesTreeCellRenderer.getInterfacePrefix((InterfacePK)iface.getPrimaryKey()) + iface.getInterfaceName());
        	} else if (value instanceof String) {
        		setText((String) value);
        	} else {
        		setText("");
        	}
        	return this;
        }
	}
	
	private class InterfacesTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent lse) {
			// find the currently selected interface object
			boolean enableBtnEdit = true;
			// Both buttons start enabled and each rule below can only turn them off. The order is:
			// interface type, then availability, then command group, then add mode.
			boolean enableBtnDelete = true;
			int selectedRowIndex = tblInterfaces.getSelectedRow();
			InterfacesTableModel.InterfaceInfo selectedInterfaceInfo = null;

			if (selectedRowIndex > -1) {
				selectedInterfaceInfo = tblModelInterfaces.get(selectedRowIndex);
				Interface interfaceObj = selectedInterfaceInfo.getInterface();
				// Power-control interfaces are not offered for bookmarking. Other interfaces
				// become the bookmark target and enable the bookmark menu item.
				if (interfaceObj != null && !(interfaceObj.getPrimaryKey() instanceof PowerControlInterfacePK)) {
					ctx.getMainPane().getNodesPane().setBookmarkInterface(interfaceObj);
					ctx.getMenu().getMenuItem("mi_node_bookmark_interface").getAction().setEnabled(true);
				}

				//disable delete interface button if a VIM/VMKVM/VMPower or blade chassis admin interface is selected
				if ((interfaceObj instanceof VIWebInterface) ||
						(interfaceObj instanceof VMKVMInterface) ||
						(interfaceObj instanceof VMPowerInterface) ||
					(interfaceObj instanceof WebBrowserInterface) && ((WebBrowserInterface)interfaceObj).isBladeChassisAdminInterface()) {
					// Deletion is blocked for VI web, VM KVM and VM power interfaces, and for web
					// browser interfaces marked as blade chassis admin. Because && binds tighter
					// than ||, the admin flag applies only to the web browser case.
					enableBtnDelete	= false;
				}

				InterfaceAvailability availability = selectedInterfaceInfo.getAvailability();
				MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
				Interface iface = selectedInterfaceInfo.getInterface();
				InterfacePK ifacePk = (InterfacePK) iface.getPrimaryKey();

				// Uses the live monitor value when the row itself carries no availability.
				if (availability == null)  {
					 availability = monitor.getInterfaceAvailability(ifacePk);
				}
			
				if (availability != null && (availability.equals(InterfaceAvailability.CONNECTED) || 
						      availability.equals(InterfaceAvailability.BUSY))) {
					enableBtnEdit = false;				
					enableBtnDelete = false;
				}
			}
			else {
				// With no selection both buttons are disabled and the bookmark target is cleared.
				enableBtnEdit = false;
				enableBtnDelete = false;
				ctx.getMainPane().getNodesPane().setBookmarkInterface(null);
			}
			Collection commandGroupNames;
			commandGroupNames = ctx.getUserContext().getCommandGroupNames();
			if(!commandGroupNames.contains("Device, Port and Node Management")){
				enableBtnEdit = false;
				enableBtnDelete = false;	
			}
			// In add mode Edit stays disabled while Delete is still allowed.
			if(isAddAction) {
				enableBtnEdit = false;
			}
			btnEditInterface.setEnabled(enableBtnEdit);
			btnDeleteInterface.setEnabled(enableBtnDelete);
			// Validation is re-run and the tree is synced even when nothing is selected, in which
			// case null is passed.
			nodePane.getValidatorController().performValidation();
			nodePane.synchronizeSelectionWithTree(selectedInterfaceInfo);
		}
	}
	
	/**
	 * Deletes the selected interface and, if it has one, its partner. In ACTION_ADD mode only the
	 * table, maps and combo are changed. Otherwise the user is asked to confirm, and the back-end
	 * deletes are followed by updates to the table and combo.
	 */
	private class DeleteInterfaceAction extends CCProgressAction implements Validator {
		private static final long serialVersionUID = 4514420441370736396L;
		private int confirmationOption;
		private com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface selectedInterface = null;
        private com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface pairedInterface = null;
		
		
		public DeleteInterfaceAction(CCContext ctx) {
			super(ctx, resource.getString("btn_delete"));
		}

		@Override
		protected Object execute() {
			// find the currently selected interface object
			boolean success = true;
			
			// validate blocks this action while no row is selected, so the row index here is
			// expected to be valid.
			final InterfacesTableModel.InterfaceInfo info = tblModelInterfaces.getRow(tblInterfaces.getSelectedRow());
			this.selectedInterface = info.getInterface();

			this.pairedInterface = null;

			if (this.selectedInterface == null) return null;

			Collection<com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface> interfacesForRemoval = 
				new ArrayList<com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface>();
			
			interfacesForRemoval.clear();
			NodePane nodePane = NodePaneInterfacesTab.this.nodePane;
			// While a node is being added nothing has been stored, so the rows are removed from
			// the table, the maps and the combo, matching combo items by interface name.
			if ("ACTION_ADD".equals(nodePane.getPaneAction())) {
				if (this.selectedInterface instanceof PairedInterface) {
					// The partner comes from interfacePairs. Both members are removed from every
					// structure, and the combo is searched once for each name.
					this.pairedInterface   = (Interface)interfacePairs.get(this.selectedInterface);
			    	// delete the selected interfaces 
			    	tblModelInterfaces.remove(this.selectedInterface);
			    	tblModelInterfaces.remove(this.pairedInterface);
			    	interfaceToStatusAndAvailability.remove(this.selectedInterface);
			    	interfaceToStatusAndAvailability.remove(this.pairedInterface);
			    	interfacePairs.remove(this.selectedInterface);
			    	interfacePairs.remove(this.pairedInterface);
			    	tblModelInterfaces.fireTableDataChanged();
			    	for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
			    		Object item = cmbDefaultInterface.getItemAt(i);
			    		if( item instanceof Interface){
			    			Interface iface = (Interface)item;
			    			if(iface.getInterfaceName().equals(this.selectedInterface.getInterfaceName())){
			    				cmbDefaultInterface.removeItemAt(i);
			    				break;
			    			}
			    		}
			    	}
			    	for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
			    		Object item = cmbDefaultInterface.getItemAt(i);
			    		if( item instanceof Interface){
			    			Interface iface = (Interface)item;
			    			if(iface.getInterfaceName().equals(this.pairedInterface.getInterfaceName())){
			    				cmbDefaultInterface.removeItemAt(i);
			    				break;
			    			}
			    		}
			    	}
					// The first remaining combo item becomes the default after the removal.
					if(cmbDefaultInterface.getItemCount()>0){
						cmbDefaultInterface.setSelectedIndex(0);
					}
				} else {
			    	// delete the selected interface 
			    	tblModelInterfaces.remove(this.selectedInterface);
			    	tblModelInterfaces.fireTableDataChanged();
			    	for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
			    		Object item = cmbDefaultInterface.getItemAt(i);
			    		if( item instanceof Interface){
			    			Interface iface = (Interface)item;
			    			if(iface.getInterfaceName().equals(this.selectedInterface.getInterfaceName())){
			    				cmbDefaultInterface.removeItemAt(i);
			    				break;
			    			}
			    		}
			    	}
				}
			} else {
				// A pair is handled together only when the selected interface's partner is known
				// in interfacePairs. Otherwise it is treated as a single interface.
				if (this.selectedInterface instanceof PairedInterface && interfacePairs.get(this.selectedInterface) != null) {
					this.pairedInterface   = (Interface)interfacePairs.get(this.selectedInterface);

					//check if this interface pair is used by an active connection
					if (selectedInterface != null && ctx.getConnectionRegister().getConnectionsForInterface((InterfacePK)selectedInterface.getPrimaryKey()).size()>0) {
						// An active connection on either member blocks the deletion.
						// confirmationOption is set to -1, and null is returned.
						JOptionPane.showMessageDialog(ctx.getOptionComponent(),
								resource.getString("msg_cannot_delete_active_interface"), 
								resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
						confirmationOption = -1;
						return null;
					}
					if (this.pairedInterface != null && ctx.getConnectionRegister().getConnectionsForInterface((InterfacePK)this.pairedInterface.getPrimaryKey()).size() > 0) {
						JOptionPane.showMessageDialog(ctx.getOptionComponent(),
								resource.getString("msg_cannot_delete_active_interface"), 
								resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
						confirmationOption = -1;
						return null;
					}
					// When the pair holds the only two rows, the alternate question warns that the
					// node goes too. For example, with 2 rows the "last paired interface" message
					// is shown, and with 3 rows the normal pair question.
					if(tblModelInterfaces.getAllInterfaces().size() > 2) {
						this.confirmationOption = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
								resource.getMessage("msg_delete_node_interface_pair_question",
										new String[] {this.pairedInterface.getInterfaceName()}),
								resource.getString("msg_delete_node_interface"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					} else {
						this.confirmationOption = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
								resource.getMessage("msg_delete_node_after_last_paired_interface_deletion",
										new String[] {this.pairedInterface.getInterfaceName()}),
								resource.getString("msg_delete_node_interface"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					}

					// On confirmation the pair is removed from the UI before the back-end delete
					// calls below.
					if (this.confirmationOption == JOptionPane.YES_OPTION){		
						// delete the selected interfaces 
							tblModelInterfaces.remove(this.selectedInterface);
					    	tblModelInterfaces.remove(this.pairedInterface);
						    interfaceToStatusAndAvailability.remove(this.selectedInterface);
						    interfaceToStatusAndAvailability.remove(this.pairedInterface);
						    interfacePairs.remove(this.selectedInterface);
						    interfacePairs.remove(this.pairedInterface);
					    	tblModelInterfaces.fireTableDataChanged();
					    	Interface iface = null;
					    	for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
					    		Object item = cmbDefaultInterface.getItemAt(i);
					    		if( item instanceof Interface){
					    			iface = (Interface)item;
					    			if(iface.getPrimaryKey().equals(this.selectedInterface.getPrimaryKey()) || iface.getPrimaryKey().equals(this.pairedInterface.getPrimaryKey()))
					    				cmbDefaultInterface.removeItemAt(i);
					    		}
					    	}
					    	for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
					    		Object item = cmbDefaultInterface.getItemAt(i);
					    		if( item instanceof Interface){
					    			iface = (Interface)item;
					    			if(iface.getPrimaryKey().equals(this.pairedInterface.getPrimaryKey()))
					    				cmbDefaultInterface.removeItemAt(i);
					    		}
					    	}
						    
							if(cmbDefaultInterface.getItemCount() > 0) {
								cmbDefaultInterface.setSelectedIndex(0);
							}	
					}
				} else {
					// For a single interface, the "last interface" message is shown when it is the
					// only row left. Only this branch calls super.preExecute after a Yes.
					if(tblModelInterfaces.getAllInterfaces().size() > 1) {
						this.confirmationOption = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
								resource.getMessage("msg_delete_node_interface_question",
										new String[] {this.selectedInterface.getInterfaceName()}),
								resource.getString("msg_delete_node_interface"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					} else {
						this.confirmationOption = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
								resource.getMessage("msg_delete_node_after_last_interface_deletion",
										new String[] {this.selectedInterface.getInterfaceName()}),
								resource.getString("msg_delete_node_interface"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					}
					if (this.confirmationOption == JOptionPane.YES_OPTION) {
						super.preExecute();
					}
				}
			}

			if (this.confirmationOption != JOptionPane.YES_OPTION) return null;

			/* Get the node port name of the interface. If interface is OutOfBandInterface */
        	String nodePort = "n/a";
        	// The port name of an out-of-band interface is looked up in the devices-ports cache
        	// for the status message. It stays "n/a" when there is none.
        	if (this.selectedInterface instanceof OutOfBandInterface) {
        		OutOfBandInterface outOfBandInterface = (OutOfBandInterface)this.selectedInterface;
        		Port port = ctx.getDevicesPortsCache().getPort(outOfBandInterface.getPortPK());
        		if (port != null) {
        			nodePort = port.getPortName();
        		}
        	}

			// The back-end is called only for an edited node and an interface with a key. The
			// edited node is refreshed from the nodes cache first.
			if (nodePane.editedNode != null && (InterfacePK)this.selectedInterface.getPrimaryKey() != null) {
				
				nodePane.editedNode = ctx.getNodesCache().getNode((NodePK)nodePane.editedNode.getPrimaryKey());				
				// The selected key is recorded with nodePane as self-deleted only when its delete
				// succeeds. The partner's result then overwrites success.
				success = ctx.getAccess().getNodeAccess().deleteInterface((InterfacePK)this.selectedInterface.getPrimaryKey());
				if (success) {
					nodePane.addInterfacePkToSelfDeletedInterfaces((InterfacePK)this.selectedInterface.getPrimaryKey());
					ctx.getLog().logExec("logx_delete_interface", new Object[] {this.selectedInterface.getInterfaceName()});
				}
				if (this.pairedInterface!=null) {
					success = ctx.getAccess().getNodeAccess().deleteInterface((InterfacePK)this.pairedInterface.getPrimaryKey());
					if (success) {
						ctx.getLog().logExec("logx_delete_interface", new Object[] {this.pairedInterface.getInterfaceName()});
					} 
				}
				
				// If the deleted interface was the node's default and other rows remain, the node
				// is re-read from node access so that its new default key is used below.
				if(nodePane.editedNode!= null && this.selectedInterface.getPrimaryKey().equals(
						nodePane.editedNode.getDefaultInterfacePK())) {
					if(tblModelInterfaces.getAllInterfaces() != null && tblModelInterfaces.getAllInterfaces().size() > 1) {
						// since default interface is deleted, refresh the Node
						nodePane.editedNode = ctx.getAccess().getNodeAccess().getNode(
								(NodePK)nodePane.editedNode.getPrimaryKey());
					}
				}			
			}
        	// The table row is removed by identity and the combo item by primary key. The combo
        	// selection then moves to whichever item matches the node's current default key.
        	if (success&& nodePane.editedNode!= null) {
            	tblModelInterfaces.remove(this.selectedInterface);
        		tblModelInterfaces.fireTableDataChanged();
        		
        		for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
        			Object item = cmbDefaultInterface.getItemAt(i);
        			if( item instanceof Interface){
        				Interface iface = (Interface)item;
        				if(iface.getPrimaryKey() != null && this.selectedInterface.getPrimaryKey() != null) {
        					if(iface.getPrimaryKey().equals(this.selectedInterface.getPrimaryKey())){
        						cmbDefaultInterface.removeItemAt(i);
        						break;
        					}
        				}
        			}
        		}
        		
        		for(int i = 0; i < cmbDefaultInterface.getItemCount(); i++){
        			Object item = cmbDefaultInterface.getItemAt(i);
        			if( item instanceof Interface){
        				Interface iface = (Interface)item;
        				if(iface.getPrimaryKey() != null && nodePane.editedNode.getDefaultInterfacePK()!= null) {
        					if(iface.getPrimaryKey().equals(nodePane.editedNode.getDefaultInterfacePK())){
        						cmbDefaultInterface.setSelectedIndex(i);
        						break;
        					}
        				}
        			}
        		}
        		//node has no associated interface anymore
        		if (!"ACTION_ADD".equals(nodePane.getPaneAction()) && 
        				tblModelInterfaces.getAllInterfaces().size() == 0) {
                	// set status message
                	ctx.getStatusPane().setNodeStatus(resource.getString("ssm_delete_node"), 
                			resource.getString("ssm_node_name") + " " + nodePane.editedNode.getName(),
                			resource.getString("ssm_node_interfaces") + " " + this.selectedInterface.getInterfaceName(),
                			resource.getString("ssm_node_port") + " " + nodePort );
                	// Reached only outside add mode when no rows remain. The status pane is filled
                	// with the node name, the deleted interface and its port, then shown.
                	ctx.getStatusPane().showPane();
        		}

        	} 

            if (success) {
	            nodePane.getValidatorController().performValidation();
            }
			return success;
		}


		@Override
		protected String getStatusMessage() {
			return null;
		}
		
		@Override
		public String validate() {

			// doesSecondaryInterfaceExist
			if (doesSecondaryInterfaceExist()) {
				// stop the triggering of the Delete Interface action
				return "";
			}
			
			// Edit and Delete share this rule: they are blocked while a secondary KVM interface is
			// loaded or no row is selected.
			if (-1 == tblInterfaces.getSelectedRow()) {
				return "";
			}
			
			return null;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
}
		
	/**
	 * Opens an EditInterfacePanel for the selected row, passing the shared pair map and the edited
	 * node. The panel is kept in editInterfacePane.
	 */
	private class EditInterfaceHeavyAction extends CCProgressAction implements Validator {
		private static final long serialVersionUID = -2848482070148817917L;
		private Interface mainInterface;

		public EditInterfaceHeavyAction(CCContext ctx) {
			super(ctx, resource.getString("btn_edit"));
		}
		
		@Override
		protected Object execute() {
			// A blank node name stops the edit and returns the "hdr_node_name_miss" resource text
			// instead of opening the panel.
			if(ValidationUtils.checkEmptyString(nodePane.getTfName().getText())) {
				return resource.getString("hdr_node_name_miss");		
			}
			final InterfacesTableModel.InterfaceInfo info = tblModelInterfaces.getRow(tblInterfaces.getSelectedRow());
			this.mainInterface = info.getInterface();
			
			editInterfacePane = null;

			// A new panel is created on every Edit, replacing the reference that
			// setEditedInterface forwards to.
			editInterfacePane = new EditInterfacePanel(
					ctx, mainInterface, tblModelInterfaces, nodePane, interfacePairs, nodePane.editedNode);
			editInterfacePane.showPane();

			return null;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}

		@Override
		public String validate() {

			// doesSecondaryInterfaceExist
			if (doesSecondaryInterfaceExist()) {
				// stop the triggering of the Edit Interface action
				return "";
			}
			
			if (-1 == tblInterfaces.getSelectedRow()) {
				return "";
			}
			
			return null;
		}

		@Override
		protected String getStatusMessage() {
			return null;
		}
	}

	public void eventReceived(CCEvent ev) {
		// An update for the node being edited triggers a full reload through execute. Updates for
		// other nodes are ignored.
		if(ev instanceof UpdateNodeEvent) {
			UpdateNodeEvent event = (UpdateNodeEvent) ev;
			event.getInterfaces();
			if(nodePane.editedNode != null && nodePane.editedNode.getPrimaryKey().equals(event.getNodePK())) {
				execute();
			}
		} else if (ev instanceof DeleteInterfaceEvent) {
			// A deleted interface is removed from the table by key for any node. The combo box is
			// not changed here.
			DeleteInterfaceEvent event = (DeleteInterfaceEvent)ev;
			tblModelInterfaces.remove(event.getInterfacePk());
			tblModelInterfaces.fireTableDataChanged();
		}
	}

	public void setEditedInterface(final com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface iface) {
		// Has no effect until Edit has opened a panel.
		if (this.editInterfacePane != null) {
			this.editInterfacePane.setEditedInterface(iface);
		}
	}

	public boolean doesSecondaryInterfaceExist() {
		// doesSecondaryInterfaceExist
		
		if(this.interfaces!=null && this.interfaces.size() > 0) {
			// Scans the loaded interfaces, not the table, for a KVM interface whose dual property
			// is "SECONDARY_KVM_INTERFACE". The Add, Edit and Delete validators block their
			// actions when this returns true.
			Iterator it = this.interfaces.iterator();
			
			while(it.hasNext())
			{
				Interface iface   = (Interface) it.next();
				
				if ( iface instanceof KVMInterface && 
					((KVMInterface)iface).getInterfaceDualProperty() != null &&
					((KVMInterface)iface).getInterfaceDualProperty().equals(
							"SECONDARY_KVM_INTERFACE")) {

					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean isPrimaryOrSecondaryPresent() {
		// isPrimaryOrSecondaryPresent
		
		if(this.interfaces!=null && this.interfaces.size() > 0) {
			Iterator it = this.interfaces.iterator();
			
			while(it.hasNext())
			{
				// Same scan as above, but true for either "PRIMARY_KVM_INTERFACE" or
				// "SECONDARY_KVM_INTERFACE".
				Interface iface   = (Interface) it.next();
				
				if ( iface instanceof KVMInterface && 
					((KVMInterface)iface).getInterfaceDualProperty() != null &&
					(((KVMInterface)iface).getInterfaceDualProperty().equals(
							"PRIMARY_KVM_INTERFACE")
					||
						((KVMInterface)iface).getInterfaceDualProperty().equals(
								"SECONDARY_KVM_INTERFACE"))) {

					return true;
				}
			}
		}
		
		return false;
	}
	
	/*
	 * returns true if the user has access to both the primary
	 * and the secondary KVM interface
	 */
	public boolean doesUserHaveAccessToBothPrimaryAndSecondary() {
		// doesUserHaveAccessToBothPrimaryAndSecondary

		Collection<InterfacePK> allInterfacePKs = ctx.getNodesCache().getInterfacePks();
		allInterfacePKs.iterator();
		
		// Returns true as soon as a primary KVM interface's associated key, or a secondary's
		// associated key, appears among the interface keys held by the nodes cache. It returns
		// false when no KVM interface has such a partner in that set or when nothing is loaded.
		if(this.interfaces!=null && this.interfaces.size() > 0) {
			Iterator it = this.interfaces.iterator();
			
			while(it.hasNext())
			{
				Interface iface   = (Interface) it.next();
				InterfacePK secondaryInterfacePK = null;
				InterfacePK primaryInterfacePK = null;
				
				if ( iface instanceof KVMInterface 
					) {
					
					if(
						((KVMInterface)iface).getInterfaceDualProperty() != null &&
						((KVMInterface)iface).getInterfaceDualProperty().equals(
								"PRIMARY_KVM_INTERFACE")){
						
						secondaryInterfacePK = 	((KVMInterface)iface).getAssociatedInterfacePK();
						
						if(secondaryInterfacePK!=null){
							if (allInterfacePKs.contains(secondaryInterfacePK)) {
								return true;
							}
						}
						
					}
					else if( 
							((KVMInterface)iface).getInterfaceDualProperty() != null &&
								((KVMInterface)iface).getInterfaceDualProperty().equals(
									"SECONDARY_KVM_INTERFACE"))
							{	
								primaryInterfacePK = 	((KVMInterface)iface).getAssociatedInterfacePK();

						if(primaryInterfacePK!=null){							
							if (allInterfacePKs.contains(primaryInterfacePK)) {
								return true;
							}
						}						
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean doesPrimaryHaveSecondary() {
		// The answer depends on the first KVM interface alone. For example, with [network, KVM a,
		// KVM b] only GUIUtils.doesPrimaryHaveSecondary for a is consulted. An empty list, or one
		// without any KVM interface, returns true.
		if (interfaces != null && interfaces.size() > 0) {
			Iterator it = interfaces.iterator();

			while (it.hasNext()) {
				Interface iface = (Interface) it.next();
				InterfacePK ipk = (InterfacePK)iface.getPrimaryKey();
				// only the first KVM interface is checked
				if (iface instanceof KVMInterface) {
					if (GUIUtils.doesPrimaryHaveSecondary(ctx, ipk)) {
						return true;
					}
					else {
						return false;
					}
				}
			}
		}

		return true;
	}

}
