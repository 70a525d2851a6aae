/*
 * Shows a device's power outlets in a table and links each active outlet to the nodes whose
 * power-control interfaces use it. setAllElements resolves each active port's interface keys
 * through the nodes cache and loads the resulting rows into the outlet table model. One shared
 * renderer/editor draws the association column as a row of bold hyperlink-coloured node names.
 * Only the editor's labels listen to the mouse, and a click switches the main pane's manager and
 * selects that node in the nodes tree. Column 3 holds per-row check boxes plus a select-all check
 * box drawn in its header.
 */
package com.cydavik.cc.ui.panes.devices;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;
import com.cydavik.cc.ui.utils.renderers.CheckBoxHeaderRenderer;
import com.cydavik.cc.ui.utils.table.ColumnHeaderToolTips;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class OutletsTable extends ConfigurePortsTable {	
	static final long serialVersionUID = 0L;

	/*
	 * A label that shows information about a node. Used as link.
	 */
	private class AssociatedNodeHTMLMultilineLabel extends TelmezoHTMLMultilineLabel {
		static final long serialVersionUID = 0L;
		
		
		/**
		 * Interface whose node this label names; the mouse handlers read it back from the event
		 * source to know which node to open, and a null value stops the label from acting as a
		 * link.
		 */
		private Interface intface;

		public Interface getIntface() {
			return intface;
		}

		public void setIntface(Interface intface) {
			this.intface = intface;
		}

		public AssociatedNodeHTMLMultilineLabel() {
			super();
		}

		public AssociatedNodeHTMLMultilineLabel(Icon icon, int horizontalAlignment) {
			super(icon, horizontalAlignment);
		}

		public AssociatedNodeHTMLMultilineLabel(String text) {
			super(text);
		}
	}
	
	/*
	 * Renderer and editor used to render and edit a node association cell
	 * with possibly more than one hyperlinks. 
	 */
	private class NodeAssociationHyperLinkCellRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, MouseListener {
		
		static final long serialVersionUID = 0L;
		
		/**
		 * The same two panels are refilled for every cell this object renders; renderPanel holds
		 * the labels and is nested in outerRenderPanel, which is the component handed back to the
		 * table.
		 */
		JPanel renderPanel;
		JPanel outerRenderPanel;
		/**
		 * Kept apart from the render panels because this object is both renderer and editor, so
		 * painting other cells must not wipe the labels of the cell being edited.
		 */
		JPanel editPanel;
		JPanel outerEditPanel;
		
		/**
		 * The collection passed in when editing began, returned unchanged by getCellEditorValue,
		 * so finishing an edit writes back the same value.
		 */
		Object editorValue;
		
		public NodeAssociationHyperLinkCellRendererEditor() {
			super();
			
			renderPanel = new JPanel(new GridBagLayout());
			outerRenderPanel = new JPanel(new GridBagLayout());
			outerRenderPanel.add(renderPanel);
			
			editPanel = new JPanel(new GridBagLayout());
			outerEditPanel = new JPanel(new GridBagLayout());
			outerEditPanel.add(editPanel);
		}
        
        public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	// Both the inner and outer panels are coloured so the selection highlight fills the
        	// whole cell and not only the area under the labels.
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
        	
        	// Required because the panel is shared across cells; without it labels from the
        	// previously rendered row would remain.
        	renderPanel.removeAll();
        	// The cast is unchecked, so every element is assumed to be an Interface; any other
        	// value, including the null stored for inactive outlets, leaves the panel empty.
        	if (value != null && value instanceof Collection<?>) {
        		Collection<Interface> associatedInterfaces = 
        				(Collection<Interface>) value;
        		
        		if (!associatedInterfaces.isEmpty()) {
        			int i = 0;
        			
	        		Interface intface = null;
	        		
	        		AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = null;
	        		
					for (Iterator<Interface> interfaceIt = associatedInterfaces.iterator(); interfaceIt
							.hasNext();) {
						intface = interfaceIt.next();
						
						// Separate names with commas for all nodes, except the first one.
		        		if (i > 0) {
		        			// Example: nodes A, B and C become labels "A", ", B" and ", C", so the
		        			// row reads "A, B, C".
		        			lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(", " + ctx.getNodesCache().getNodeName(intface.getNodePK()));
		        		} else {
		        			lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(ctx.getNodesCache().getNodeName(intface.getNodePK()));
		        		}
		        		lblAssociatedNodeLink.setIntface(intface);
		        		lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
		        		lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
		        		
		        		// Only the last label gets weightx 1.0, so it takes all spare width and
		        		// the names pack to the left; with three interfaces the labels sit at
		        		// gridx 0, 1 and 2 and only the one at 2 stretches.
		        		if (i == associatedInterfaces.size() - 1) {
		        			renderPanel.add(lblAssociatedNodeLink, new GridBagConstraints(i++ ,0,1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
		        		} else {
		        			renderPanel.add(lblAssociatedNodeLink, new GridBagConstraints(i++ ,0,1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
		        		}
					}
        		}
        	}
            
            return outerRenderPanel;
        }
        
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			
        	// Stored before the panel is built so getCellEditorValue can hand back exactly what
        	// the table supplied.
        	editorValue = value;
        	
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
        	
        	// Rebuilt on each edit start, like the render panel, so labels from an earlier edited
        	// cell do not remain.
        	editPanel.removeAll();
        	if (value != null && value instanceof Collection<?>) {
        		Collection<Interface> associatedInterfaces = 
        				(Collection<Interface>) value;
        		
        		if (!associatedInterfaces.isEmpty()) {
        			int i = 0;
        			
	        		Interface intface = null;
	        		
	        		AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = null;
	        		
					for (Iterator<Interface> interfaceIt = associatedInterfaces.iterator(); interfaceIt
							.hasNext();) {
						intface = interfaceIt.next();
						
						// Separate names with commas for all nodes, except the first one.
		        		if (i > 0) {
		        			lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(", " + ctx.getNodesCache().getNodeName(intface.getNodePK()));
		        		} else {
		        			lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(ctx.getNodesCache().getNodeName(intface.getNodePK()));
		        		}
		        		lblAssociatedNodeLink.setIntface(intface);
		        		lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
		        		lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
		        		// Only editor labels get the listener, because a renderer's component is
		        		// just painted and never receives mouse events; the editor's labels are
		        		// live components.
		        		lblAssociatedNodeLink.addMouseListener(this);
		        		
		        		if (i == associatedInterfaces.size() - 1) {
		        			editPanel.add(lblAssociatedNodeLink, new GridBagConstraints(i++ ,0,1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
		        		} else {
		        			editPanel.add(lblAssociatedNodeLink, new GridBagConstraints(i++ ,0,1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
		        		}
					}
        		}
        	}
            
            return outerEditPanel;
		}
		
		public Object getCellEditorValue() {
			return editorValue;
		}
		
		/**
		 * Editing is stopped before anything else so the cell returns to its rendered state before
		 * the view moves to the node.
		 */
		public void mouseClicked(MouseEvent e) {
			// Fire the event that stops editing
			fireEditingStopped();
			
        	if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel){
        		Interface associatedInterface = ((AssociatedNodeHTMLMultilineLabel)e.getSource()).getIntface();
        		
        		// Resets the hand cursor set by mouseEntered, since the label under the pointer
        		// disappears once editing stops.
        		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        		
        		//Show the "associated nodes" panel.
        		ctx.getMainPane().selectManager(1);

        		// With no interface only the manager switch happens and no node is selected.
        		if (associatedInterface != null) {
	        		NodePK nodePK = associatedInterface.getNodePK();
	        		
	        		// The node key's id is wrapped as a single NodeID and mapped to tree nodes,
	        		// which showSelectedNode then selects in the nodes pane.
	        		Collection collNodesToSelect = ctx.getMainPane().getNodesPane().
				    getTreeNodesFromCoreObjects(Collections.singletonList
				    		(new NodeID(nodePK.getId())
				    )); 
					    
					ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
        		}
        	}
		}
		
		/**
		 * Change cursor into hand shape when on the link.
		 */
		public void mouseEntered(MouseEvent e) {
			// The hand cursor appears only over labels that carry an interface, the same condition
			// under which a click selects a node.
			if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel){
				Interface associatedInterface = ((AssociatedNodeHTMLMultilineLabel)e.getSource()).getIntface();

        		if (associatedInterface != null) {
        			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        		}
			}
		}
		
		/**
		 * Checks first so leaving the label does not reset a cursor that is already the default.
		 */
		public void mouseExited(MouseEvent e) {
			// Restore cursor.
			if (ctx.getOptionComponent().getCursor().getType() != Cursor.DEFAULT_CURSOR) {
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		/**
		 * Press and release are ignored; mouseClicked does all the link handling.
		 */
		public void mousePressed(MouseEvent e) {
			
		}
		
		public void mouseReleased(MouseEvent e) {
			
		}
	}

	public OutletsTable(CCContext ctx) {
		super(ctx);
	}
	
	/**
	 * Builds the model, tooltips and column renderers; the association editor and the check-box
	 * column depend on the fixed column positions 2 and 3 of OutletTableModel.
	 */
	protected void initComponents() {
		tblModel = new OutletTableModel(ctx);
		setModel(tblModel);
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Passes keystrokes to the cell editor's component, so a key press that starts editing
		// gives focus to the editor.
		setSurrendersFocusOnKeystroke(true);
		
		chkSelectAll = new JCheckBox();
		chkSelectAll.addItemListener(new SelectAllConfigurablePortsListerner());
				
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        // The column is looked up by its localized header text, so the tooltip is attached to
        // whichever column carries the "th_node" title.
        tips.setToolTip(getColumn(ctx.getResourceBundle().getString("th_node")), ctx.getResourceBundle().getString("tt_node_name"));
        getTableHeader().addMouseMotionListener(tips);

        NodeAssociationHyperLinkCellRendererEditor nodeAssociationHyperLinkCellRendererEditor = new NodeAssociationHyperLinkCellRendererEditor();
        
        // Column 2 is the node-association column; one shared instance serves as both renderer and
        // editor, which is why it keeps separate render and edit panels.
        TableColumn tc = getColumnModel().getColumn(2);
        tc.setCellRenderer(nodeAssociationHyperLinkCellRendererEditor);
        tc.setCellEditor(nodeAssociationHyperLinkCellRendererEditor);
         
	    addMouseMotionListener(new StartEditCellMouseListener(this));

	    // Column 3 is the check-box column; its header draws chkSelectAll, whose item listener is
	    // registered above.
	    tc = getColumnModel().getColumn(3);
	    tc.setCellEditor(new ConfigurePortsCheckBoxCellEditor());
	    tc.setCellRenderer(new ConfigurePortsCheckBoxTableCellRenderer());
	    tc.setHeaderRenderer(new CheckBoxHeaderRenderer(this, chkSelectAll));
	    tc.setIdentifier(new Integer(3));
	}
	
	@SuppressWarnings("unchecked")
	public void setAllElements(Collection activeDevicePorts, Collection inactiveDevicePorts) {
		List elements = new ArrayList();
		
		OutletPort outletPort = null;
		
		Collection interfaces = null;
		Collection interfacePKs = null;
		
		Interface intface = null;
		
		// Clears old rows first so repeated calls replace the data instead of appending to it.
		clear();
		
		if (activeDevicePorts != null) {
			for (Iterator portsIt = activeDevicePorts.iterator();portsIt.hasNext();) {
				
				outletPort = (OutletPort)portsIt.next();
				
				// A fresh list for each port, because each row keeps the collection it is given.
				interfaces = new ArrayList();
				
				interfacePKs = ctx.getNodesCache().getPowerStripPowerControlInterfacesPkForPortPk((PortPK) outletPort.getPrimaryKey());
				
				for (Iterator intfaceIt = interfacePKs.iterator();intfaceIt.hasNext();) {
					intface = ctx.getNodesCache().getInterface((InterfacePK) intfaceIt.next());
					// Keys the cache cannot resolve to an interface are dropped, so a row shows
					// only the nodes it can name.
					if (intface != null) {
						interfaces.add(intface);
					}
				}
				
				// The third argument marks the row as belonging to an active port.
				elements.add(
						new OutletTableModel.OutletElement(outletPort, 
								interfaces, true));
			}
		}
		
		if (inactiveDevicePorts != null) {
			for (Iterator portsIt = inactiveDevicePorts.iterator();portsIt.hasNext();) {
				
				outletPort = (OutletPort)portsIt.next();
				
				// Inactive outlets skip the cache lookup and store null interfaces, so their
				// association cell renders empty.
				elements.add(
						new OutletTableModel.OutletElement(outletPort, null, false));
			}
		}
		
		// Rows are added in one batch and then one data-changed event repaints the whole table.
		tblModel.add(elements);

		//Update the table data.
		tblModel.fireTableDataChanged();
	}
}
