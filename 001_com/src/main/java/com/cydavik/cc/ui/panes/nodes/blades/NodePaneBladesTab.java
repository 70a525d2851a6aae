package com.cydavik.cc.ui.panes.nodes.blades;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.panes.nodes.NodePane;
import com.cydavik.cc.ui.panes.nodes.NodePaneTab;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Pane that presents the node blades tab. It lists the blade server ports
 * of a chassis together with their associated nodes.
 * 
 */
public class NodePaneBladesTab extends NodePaneTab {

	private static final long serialVersionUID = 1L;

	// Table that displays the blades with their associated nodes
	private BladesTable tblBlades;
	
	
	public NodePaneBladesTab(CCContext ctx, NodePane nodePane) {
		super(ctx, nodePane);
	}

	@Override
	public int getTabTitle() {
		// blades tab title
		return BLADES_TAB;
	}

	
	/**
	 * The edited node's entity id is used as the blade chassis key. This relies on initComponents
	 * having created tblBlades first.
	 */
	@Override
	public void execute() {
		
		// get blade chassis PK
		BladeChassisPK bladeChassisPK = new BladeChassisPK(
										new Integer(nodePane.getEditedNode().getEntityId()));
		
		// retrieve list of blade server ports associated with chassis.		
		Collection allPorts = ctx.getAccess().getPortAccess().getAllAppliancePorts(
										bladeChassisPK, false, false, false);	
		
		// Create lists for  active and inactive blades
		Collection activePorts = new ArrayList();
		Collection inactivePorts = new ArrayList();
		
		// split ports into inactive and active lists
		boolean b = false;
		Iterator portsIt = allPorts.iterator();
		while (portsIt.hasNext()) {
		    Port port = (Port)portsIt.next();
		    
		    // sanity check
		    if (port == null ||  port.getIsEnabled() == null) {
		        continue;
		    }
		    
		    b = port.getIsEnabled().booleanValue();
		    
		    if (b)
		        activePorts.add(port);
		    else
		        inactivePorts.add(port);
		}
                                                
		// tell blades table to set all ports
		tblBlades.setAllElements(activePorts, inactivePorts);
	}

	/**
	 * Create blades table 
	 */
	@Override
	public void initComponents() {
		
		// The table must exist before execute() runs, or setAllElements throws
		// NullPointerException.
		tblBlades = new BladesTable(this.ctx);

		// Layout blades panel
		setLayout(new GridBagLayout());
		
		// Build jscrollpane and associate it with blades table
		JScrollPane jspTblBlades = new JScrollPane(tblBlades);
		jspTblBlades.setPreferredSize(new Dimension(150,120));
		
		// add jscrollpane to panel
		add(jspTblBlades, new GridBagConstraints(0, 0, 2, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2,2,2,2), 0, 0));
	}

	@Override
	public void layoutComponents() {
	}

	@Override
	public boolean reloadData() {
		return false;
	}

	@Override
	public void reset() {
	}

	
	class BladesTable extends CCTable{
		static final long serialVersionUID = 0;

		// BladesTableModel instance
		private BladesTableModel tblModel;
		
		private TableSorter sorter;

		private CCContext ctx;
		
		/**
		 * ctx is set before initComponents because the model is built from it.
		 */
		public BladesTable(CCContext ctx) {
			this.ctx = ctx;
			initComponents();
		}

		/**
		 * The sorter wraps the model and the table shows the sorter, so view rows can differ from
		 * model rows. Column 2 is looked up by view index, which still matches model order at this
		 * point.
		 */
		protected void initComponents() {

			// create model instance 
			tblModel = new BladesTableModel(ctx);

			// setup sorter
			sorter = new TableSorter(tblModel);
			
			// set model in table
			setModel(sorter);

			// link header to sorter
			sorter.setTableHeader(getTableHeader());

			// Set single selection model
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			setSurrendersFocusOnKeystroke(true);
			
			// set specific cell renderer/editor for associated node column
			NodeAssociationHyperLinkCellRendererEditor nodeAssociationHyperLinkCellRendererEditor = new NodeAssociationHyperLinkCellRendererEditor();
			TableColumn tc = getColumnModel().getColumn(2);
			tc.setCellRenderer(nodeAssociationHyperLinkCellRendererEditor);
			tc.setCellEditor(nodeAssociationHyperLinkCellRendererEditor);

			// start editing the associated node column on mouse movement
			this.addMouseMotionListener(new StartEditCellMouseListener(this));
		}

		
		/**
		 * Clear all table element objects
		 */
		public void clear() {
			tblModel.clear();
			tblModel.fireTableDataChanged();
		}
		

		/**
		 * Set all table element objects
		 *
		 * @param activeDevicePorts List of active blade ports ({@link Port}) to set
		 * @param inactiveDevicePorts List of inactive blade ports ({@link Port}) to set
		 */
		public void setAllElements(Collection activeDevicePorts, Collection inactiveDevicePorts) {
			// create temporary list
			List elements = new ArrayList();
			
			BladeServerPort bladePort = null;
			Collection interfaces = null;
			Collection interfacePKs = null;
			Interface intface = null;
			
			// clear model
			clear();			

			if (activeDevicePorts != null) {				
				Iterator portsIt = activeDevicePorts.iterator();
				
			    while (portsIt.hasNext()) {
			        bladePort = (BladeServerPort)portsIt.next();
			        Node node = null;

					// get associated interface and node
					InterfacePK ifacePK = ctx.getNodesCache().getInterfacePkForPortPk((PortPK)bladePort.getPrimaryKey());
					// Any missing interface or node in the chain leaves node null, and the cell
					// renders empty.
					if (ifacePK != null) {
						intface = ctx.getNodesCache().getInterface(ifacePK);
						if (intface != null) {
							node = ctx.getNodesCache().getNode(intface.getNodePK());
						}
					}
						
					// build blade element with blade and (possibly) associated node
			        elements.add(new BladeElement(bladePort, node));
			    }
			}
			
			// Inactive ports never get a node, even if the cache holds an association for them.
			if (inactiveDevicePorts != null) {				
				Iterator portsIt = inactiveDevicePorts.iterator();
				
			    while (portsIt.hasNext()) {
			        bladePort = (BladeServerPort)portsIt.next();
					// build blade element with blade and no associated node
			        elements.add(new BladeElement(bladePort, null));
			    }
			}
					
			// add all blade elements to table model
			tblModel.add(elements);

			// inform inner table that all data has been changed.
			tblModel.fireTableDataChanged();
		}
				
		
		private class NodeAssociationHyperLinkCellRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, MouseListener {		
			static final long serialVersionUID = 0;

			JPanel renderPanel = new JPanel(new GridBagLayout());
			JPanel outerRenderPanel = new JPanel(new GridBagLayout());
			
			JPanel editPanel;
			JPanel outerEditPanel;
	
			Object editorValue;
			
			/**
			 * Constructor
			 */
			public NodeAssociationHyperLinkCellRendererEditor() {
				outerRenderPanel.add(renderPanel);
				
				editPanel = new JPanel(new GridBagLayout());
				outerEditPanel = new JPanel(new GridBagLayout());
				outerEditPanel.add(editPanel);
				
			}

			/**
			 * One panel pair is shared by every row, so it is recoloured and emptied on each call.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// set colors based on selection or not
				if (isSelected) {
					renderPanel.setForeground(table.getSelectionForeground());
					renderPanel.setBackground(table.getSelectionBackground());
					outerRenderPanel.setForeground(table.getSelectionForeground());
					outerRenderPanel.setBackground(table.getSelectionBackground());					
				} else {
					renderPanel.setForeground(table.getForeground());
					renderPanel.setBackground(table.getBackground());
					outerRenderPanel.setForeground(table.getForeground());
					outerRenderPanel.setBackground(table.getBackground());					
				}
				
				// remove previous node link components
				renderPanel.removeAll();
				
				// Null or non-Node values render as an empty panel in the row's colours.
				if (value != null && value instanceof Node) {
					Node node = (Node) value;
					
					if (node != null) {
						// create new label
						AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(node.getName());

						// tie current node to label
						lblAssociatedNodeLink.setNode(node);
						
						// set font value
						lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
						
						// set the link color
						lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);

						// add it to the blade panel
						renderPanel.add(lblAssociatedNodeLink, new GridBagConstraints(0, 0, 1, 1,
								1.0, 0.0, GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
					}
				}
				return outerRenderPanel;
			}
			
			/**
			 * The value is kept only to return it unchanged. The model has no setValueAt, so
			 * editing never changes the data.
			 */
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				editorValue = value;

				// set colors based on selection or not
				if (isSelected) {
					editPanel.setForeground(table.getSelectionForeground());
					editPanel.setBackground(table.getSelectionBackground());					
					outerEditPanel.setForeground(table.getSelectionForeground());
					outerEditPanel.setBackground(table.getSelectionBackground());					
				} else {
					editPanel.setForeground(table.getForeground());
					editPanel.setBackground(table.getBackground());					
					outerEditPanel.setForeground(table.getForeground());
					outerEditPanel.setBackground(table.getBackground());					
				}
				
				editPanel.removeAll();
				
				if (value != null && value instanceof Node) {
					Node node = (Node) value;
					
					if (node != null) {
						// create new label
						AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(node.getName());

						// tie current node to label
						lblAssociatedNodeLink.setNode(node);
						
						// set font value
						lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
						
						lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);

						// Only the editor label gets the listener; the rendered label is never
						// clickable.
						lblAssociatedNodeLink.addMouseListener(this);
						
						// add it to the blade panel
						editPanel.add(lblAssociatedNodeLink, new GridBagConstraints(0, 0, 1, 1,
								1.0, 0.0, GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
					}
				}
				return outerEditPanel;
			}

			public Object getCellEditorValue() {
				return editorValue;  
			}

			public void mouseClicked(MouseEvent e) {
				// stop editing
				fireEditingStopped();
				
				// if users clicked on a node link, select that node in the nodes tree
				if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel) {
					Node node = ((AssociatedNodeHTMLMultilineLabel)e.getSource()).getNode();
					
					// change cursor to default cursor
					ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					// select nodes manager first
					ctx.getMainPane().selectManager(1);

					if (node != null) {
						NodePK nodePK = (NodePK) node.getPrimaryKey();
						
						// Get PK to locate the node in the tree
						Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(
								Collections.singletonList(new NodeID(nodePK.getId()))
						);
						// and select it in the nodes tree
						ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
					}
				}
			}			
			
			public void mouseEntered(MouseEvent e) {
				if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel) {
					Node node = ((AssociatedNodeHTMLMultilineLabel)e.getSource()).getNode();
					
					if (node != null) {
						// set hand cursor.
						ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
				}
			}

			/**
			 * This resets the cursor for any source whenever it is not the default.
			 */
			public void mouseExited(MouseEvent e) {
				// change the cursor back to the normal cursor if we have the hand one
				if (ctx.getOptionComponent().getCursor().getType() != Cursor.DEFAULT_CURSOR) {
					ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		}

		/**
		 * Label that keeps the node it links to
		 */
		private class AssociatedNodeHTMLMultilineLabel extends TelmezoHTMLMultilineLabel {

			static final long serialVersionUID = 0;

			private Node node;


			/**
			 * Constructor
			 * @param icon
			 * @param horizontalAlignment
			 */
			public AssociatedNodeHTMLMultilineLabel(Icon icon,
					int horizontalAlignment) {
				super(icon, horizontalAlignment);				
			}

			/**
			 * Constructor
			 */
			public AssociatedNodeHTMLMultilineLabel() {
				super();				
			}

			/**
			 * Constructor
			 * @param text
			 */
			public AssociatedNodeHTMLMultilineLabel(String text) {
				super(text);				
			}
			
			public Node getNode() {
				return node;
			}

			public void setNode(Node node) {
				this.node = node;
			}			
		}
		
		
		public class StartEditCellMouseListener extends MouseMotionAdapter{
		    private JTable table;
		    public StartEditCellMouseListener(JTable table){
		        this.table = table;
		    }
			public void mouseMoved(MouseEvent evt) {
				int row = table.rowAtPoint(evt.getPoint());
		        int column = table.columnAtPoint(evt.getPoint());
		        // 2 is a view column index. It means the node column only while columns keep model
		        // order. A row of -1 means the pointer is below the last row.
		        if (column == 2 && row >= 0) {
		        	table.editCellAt(row, column);
		        }
		    }
		}
		
	}

	/**
	 * Direct subclass of {@link AbstractTableModel} which maintains 
	 * a list of {@link BladeElement} objects.
	 * 
	 */
	class BladesTableModel extends AbstractTableModel {

		static final long serialVersionUID = 0;

		/** CC+ Application context object */
		protected CCContext ctx;
		
		/** Resource bundle */
		protected CCResourceBundle resource;
		
		/** Internal list of items */
		protected List lstElements;
		

		/**
		 * Default Constructor. Also creates the list of items. 
		 * 
		 * @param ctxIn
		 *            application context object
		 */
		public BladesTableModel(CCContext ctxIn) {
			ctx = ctxIn;
			resource = ctx.getResourceBundle();
			lstElements = new ArrayList();
		}

		
		public int getColumnCount() {
			return 3;
		}


		//KeepAOP
		public int getRowCount() {
			if(lstElements == null) {
				return 0;
			}
			return lstElements.size();
		}

		//KeepAOP
		public void clear() {
			lstElements.clear();
		}
	
		
		/*
		 * Return values that will populate the table cells.
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {

			// The row is a model index; an out-of-range row throws IndexOutOfBoundsException.
			BladeElement bladeElement  = (BladeElement) lstElements.get(row);
			
			switch (col) {
				case 0: return bladeElement.bladePort.getSlotNumber(); 
				case 1: return bladeElement.bladePort.getPortName(); 
				case 2: return bladeElement.node;
			}
			return null;
		}

		/*
		 * Return column name that will populate table header.
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int col) {
			switch (col) {
				case 0: return resource.getString("th_blade_slot_number"); 
				case 1: return resource.getString("th_blade_name"); 
				case 2: return resource.getString("th_node_name");
			}
			return null;
		}
		

		//KeepAOP
		public boolean isCellEditable(int row, int col) {

			switch (col) {
			// Only the node column is editable, which the hover-to-edit link relies on.
			case 2: return true;  
			}
			return false;
		}

		
		/**
		 * Add blade elements to table model
		 * 
		 * @param bels
		 */
		public void add(Collection bels) {

			// add elements
			lstElements.addAll(bels);

			// sort numerically by slot number
			Collections.sort(lstElements, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					BladeElement bel1 = (BladeElement)arg0;
					BladeElement bel2 = (BladeElement)arg1;
					
				    // Collections.sort is stable, so elements with equal slot numbers keep their
				    // insertion order, with active ports before inactive ones.
				    Integer index1 = bel1.bladePort.getSlotNumber();
				    Integer index2 = bel2.bladePort.getSlotNumber();
				    
				    // sanity check...
				    if (index1 != null && index2 != null)
				        return index1.compareTo(index2);
				    else
				        return 0;
				}
			});
			
		}
	}
	
	/**
	 * node is null for inactive ports and for ports with no associated node.
	 */
	class BladeElement {
		private BladeServerPort bladePort;
		private Node node;
		
		public BladeElement(BladeServerPort bladePort, Node node) {
			super();
			this.bladePort = bladePort;
			this.node = node;
		}
	}
}
