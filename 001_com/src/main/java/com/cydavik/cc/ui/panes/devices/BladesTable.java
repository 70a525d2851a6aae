/*
 * Shows blade server ports in a table whose third column links to the node each port is attached
 * to and whose fourth column holds a checkbox with a select-all header. setAllElements resolves
 * each active port's node through the nodes cache (port key to interface key, to interface, to
 * node), adds inactive ports with no node, and hands all rows to the model in one batch.
 * initComponents creates the model before buildComponents, because buildComponents installs it
 * with setModel and configures columns by index. The inner renderer/editor turns a click on a node
 * name into ending the edit, switching the main pane's manager and selecting that node in the
 * nodes tree.
 */
package com.cydavik.cc.ui.panes.devices;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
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

public class BladesTable extends ConfigurePortsTable{
	
	static final long serialVersionUID = 0L;
	
	public BladesTable(CCContext ctx){
		super(ctx);
	}

	/**
	 * The model must be assigned here before buildComponents runs, since buildComponents reads
	 * tblModel and looks up columns that only exist once the model is set.
	 */
	protected void initComponents() {
		//tblModel init
		this.tblModel = new BladeTableModel(this.ctx);
		
		//common ptables components etc
		buildComponents();		
	}
	
	/**
	 * Columns are addressed by fixed position: index 2 is the node link column and index 3 the
	 * checkbox column, so reordering the model's columns requires changing these indexes.
	 */
	protected void buildComponents (){
		setModel(this.tblModel);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setSurrendersFocusOnKeystroke(true);		
		
		this.chkSelectAll = new JCheckBox();
		// The same checkbox is passed to the header renderer below, so ticking it in the header
		// drives the parent class's select-all listener.
		this.chkSelectAll.addItemListener( new ConfigurePortsTable.SelectAllConfigurablePortsListerner() );
				
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		// JTable.getColumn looks the column up by identifier, here the localized header text, and
		// throws IllegalArgumentException if no column matches it.
		tips.setToolTip(getColumn(this.ctx.getResourceBundle().getString("th_blade_node_name")), this.ctx.getResourceBundle().getString("tt_node_name"));		
		getTableHeader().addMouseMotionListener(tips);
				
		// One instance serves as both renderer and editor, so an edited cell shows the same label
		// as a rendered one, but with this object attached as its mouse listener.
		NodeAssociationHyperLinkCellRendererEditor nodeAssociationHyperLinkCellRendererEditor = new NodeAssociationHyperLinkCellRendererEditor();
		TableColumn c = getColumnModel().getColumn(2);
		c.setCellRenderer(nodeAssociationHyperLinkCellRendererEditor);
		c.setCellEditor(nodeAssociationHyperLinkCellRendererEditor);
		addMouseMotionListener(new ConfigurePortsTable.StartEditCellMouseListener(this));
		
		TableColumn tc = getColumnModel().getColumn(3);		
		tc.setCellEditor(new ConfigurePortsTable.ConfigurePortsCheckBoxCellEditor());		    
		tc.setCellRenderer(new ConfigurePortsTable.ConfigurePortsCheckBoxTableCellRenderer());
		tc.setHeaderRenderer(new CheckBoxHeaderRenderer(this,this.chkSelectAll));
		// The checkbox column's identifier is replaced by the Integer 3, so later lookups by
		// identifier must use that value rather than the header text.
		tc.setIdentifier( new Integer( 3 ));
		
	}

	/**
	 * Rebuilds the table from scratch: clear() runs first, active ports become rows before
	 * inactive ones, and a null collection is skipped. Every element is cast to BladeServerPort,
	 * so any other type causes a ClassCastException.
	 */
	public void setAllElements(Collection activeDevicePorts, Collection inactiveDevicePorts){		
		List elements = new ArrayList();
		
		BladeServerPort bladePort = null;
		Collection interfaces = null;
		Collection interfacePKs = null;
		Interface intface = null;
		
		clear();
		
		if ( activeDevicePorts != null ){
			Iterator portsIt = activeDevicePorts.iterator();
			while ( portsIt.hasNext() ){
				bladePort = (BladeServerPort)portsIt.next();
				Node node = null;	
				// If no interface key or no interface is found, node stays null and the port is
				// still added as an active row, just without a link.
				InterfacePK ifacePK = ctx.getNodesCache().getInterfacePkForPortPk ((PortPK)bladePort.getPrimaryKey());
				
				if(ifacePK != null) {
					intface = ctx.getNodesCache().getInterface(ifacePK);
					
					if (intface != null) {
						node = ctx.getNodesCache().getNode(intface.getNodePK());
					}
				}
						
				elements.add( new BladeTableModel.BladeElement(bladePort, node, true) );				
			}			
		}
			
		//inactive ports have no associated node
		if ( inactiveDevicePorts != null ){
			Iterator portsIt = inactiveDevicePorts.iterator();
			while ( portsIt.hasNext() ){
				bladePort = (BladeServerPort)portsIt.next();				
				elements.add( new BladeTableModel.BladeElement(bladePort, null, false) );				
			}
		}
		((BladeTableModel)tblModel).add(elements);
		tblModel.fireTableDataChanged();		
	}
	
	/**
	 * 
	 * Implements a cell renderer/editor to display hyperlinks to the associated node
	 *
	 */
	protected class NodeAssociationHyperLinkCellRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, MouseListener {
		
		static final long serialVersionUID = 0l;
		
		JPanel renderPanel = null;
		JPanel outerRenderPanel = null;
		JPanel editPanel = null;
		JPanel outerEditPanel = null; 
		Object editorValue = null;
		
		public NodeAssociationHyperLinkCellRendererEditor(){
			renderPanel = new JPanel(new GridBagLayout()); //this is to render AssociatedNodeHTMLMultilineLabel within
			outerRenderPanel = new JPanel(new GridBagLayout()); //this is to ensure the renderer behaves in the length of the row
			outerRenderPanel.add(renderPanel);
			
			editPanel = new JPanel(new GridBagLayout()); //this is to edit AssociatedNodeHTMLMultilineLabel within
			outerEditPanel = new JPanel(new GridBagLayout()); //this is to ensure the editor behaves in the length of the row
			outerEditPanel.add(editPanel);
		}
		
		/**
		 * The content is rebuilt on every call: removeAll empties the inner panel, and a label is
		 * added back only for a Node value, so a null value, as inactive ports have, renders as an
		 * empty cell in the row's colours.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column){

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
			
			renderPanel.removeAll();	
			
			if (value != null && value instanceof Node){				
					Node node = (Node) value;
					if(node != null) {
						AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(node.getName());
						lblAssociatedNodeLink.setNode(node);
						
						lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
						lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
						
						// weightx 1.0 with fill NONE and anchor WEST keeps the label at its
						// preferred size, pinned to the left of the cell.
						renderPanel.add(lblAssociatedNodeLink, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
								GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0,0,0,0 ), 
								0, 0));	
					}			
			}

			return outerRenderPanel;
		}

		/**
		 * Stores the incoming value, which getCellEditorValue hands back unchanged, so ending an
		 * edit never alters the model value. A new label is made on each call, so this listener is
		 * attached once per label and not stacked.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column){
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
			
			editPanel.removeAll();	
			
			if (value != null && value instanceof Node){				
					Node node = (Node) value;
					if(node != null) {
						AssociatedNodeHTMLMultilineLabel lblAssociatedNodeLink = new AssociatedNodeHTMLMultilineLabel(node.getName());
						lblAssociatedNodeLink.setNode(node);
						
						lblAssociatedNodeLink.setFont(ctx.getDefaultBoldFont());
						lblAssociatedNodeLink.setForeground(TelmezoLookAndFeel.HYPERLINK_FG_COLOR);
						lblAssociatedNodeLink.addMouseListener(this);
						
						editPanel.add(lblAssociatedNodeLink, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0,0,0,0 ), 
								0, 0));	
					}			
			}

			return outerEditPanel;
		}
		
		public Object getCellEditorValue() {
			return this.editorValue;
		}
		
		/**
		 * the component which was the editor should now behave like a label
		 */
		public void mouseClicked(MouseEvent e) {			
			// Editing is stopped before navigating, so the table leaves edit mode and the editor's
			// label is released before the main pane switches view.
			fireEditingStopped();
			if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel){
				Node node = ((AssociatedNodeHTMLMultilineLabel)e.getSource()).getNode();
				// The cursor is reset here because mouseEntered may have set the hand cursor on
				// the option component, and the view change that follows would otherwise leave it
				// in place.
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				ctx.getMainPane().selectManager(1);
				
				if(node != null){
					NodePK nodePK = (NodePK) node.getPrimaryKey();	
				
					// The node's id is wrapped as a NodeID in a one-element list, so the nodes
					// pane can map it to its tree nodes and then select and show them.
					Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(new NodeID(nodePK.getId())));
					ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
				}
			}			
		}	

		public void mouseEntered(MouseEvent e) {
			if (e.getSource() instanceof AssociatedNodeHTMLMultilineLabel){
				Node node = ((AssociatedNodeHTMLMultilineLabel)e.getSource()).getNode();	
				if(node != null) {
					// The hand cursor is set only when the label carries a node, so a label
					// without a node does not look clickable.
					ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
		}

		public void mouseExited(MouseEvent e) {
			// Only restores the cursor when it is not already the default, so repeated exits skip
			// a redundant setCursor call.
			if(ctx.getOptionComponent().getCursor().getType() != Cursor.DEFAULT_CURSOR) {
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		public void mousePressed(MouseEvent e) {};
		public void mouseReleased(MouseEvent e) {};
	}
	
	/**
	 * Label that carries the Node it displays, so the mouse handlers can recover the node from the
	 * event source instead of the table row.
	 */
	private class AssociatedNodeHTMLMultilineLabel extends TelmezoHTMLMultilineLabel{
		static final long serialVersionUID = 0L;
		private Node node;
		
		public AssociatedNodeHTMLMultilineLabel() {
			super();
		}

		public AssociatedNodeHTMLMultilineLabel( Icon image,
				int horizontalAlignment ) {
			super( image, horizontalAlignment );
		}

		public AssociatedNodeHTMLMultilineLabel( String text) {
			super( text );
		}

		public Node getNode() {
			return this.node;
		}

		public void setNode(Node node) {
			this.node = node;
		}
	}
}
