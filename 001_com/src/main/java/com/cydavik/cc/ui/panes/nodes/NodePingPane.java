/*
 * Shows the selected node's name and its interfaces in a read-only pane with a Cancel button.
 * initComponents lays out the fixed widgets first. execute then fetches the interfaces for the
 * main pane's selected node into the interfaces field. postExecute reads that field, fills the
 * name field and the table, and then delegates to the superclass. Because of this, postExecute
 * depends on execute having run first.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.nodes.interfaces.InterfacesTableModel;
import com.cydavik.cc.ui.utils.ButtonPane;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * The class contains node ping functionality
 *
 */
public class NodePingPane extends CCActionPane {
	private static final long serialVersionUID = 0L;

	private JLabel lblName;
	private JTextField tfName;

	private JTable tblInterfaces;
	private InterfacesTableModel tblInterfacesModel;
	/**
	 * Raw collection of Interface objects, written by execute and read by postExecute.
	 */
	private Collection interfaces;
	/**
	 * One object serves as both the cell renderer for table column 1 and the table's mouse and
	 * mouse-motion listener.
	 */
	protected NodeHyperlinkRenderer hyperlinkRenderer;

	public NodePingPane(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Returns the number of columns used in the entire pane's table layout.
	 *
	 * @return number of columns.
	 */
	public int getColumnsCount() {
		// Column 0 holds labels and column 1 holds fields; the table, filler and button rows span
		// both.
		return 2;
	}

	/**
	 * Initializes pane's components.
	 */
	@Override
	public void initComponents() {

		// Rows start at 1 and are post-incremented by each row added: name is row 1, the
		// interfaces panel row 2, the filler row 3, and the buttons row 4.
		int row = 1;

		// Node Name.
		lblName = new JLabel(resource.getString("fld_node_name"));
		add(lblName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2), 0, 0));

		// Limited to 64 characters, and disabled and non-editable, so it only displays the name.
		tfName = new LimitedLengthTextField(64);
		tfName.putClientProperty("help_page", "pingNode.html#nodeName");
		tfName.setEnabled(false);
		tfName.setEditable(false);
		tfName.setFont(ctx.getDefaultBoldFont());
		add(tfName, new GridBagConstraints(1, row++, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						2, 2, 2), 10, 0));

		// interfaces table.
		final JPanel pnlInterfacesTbl = new JPanel();
		pnlInterfacesTbl.setLayout(new GridBagLayout());
		pnlInterfacesTbl.setBorder(new TitledBorder(
				resource.getString("tlt_interfaces")));
		tblInterfacesModel = new InterfacesTableModel(ctx);
		tblInterfaces = new CCTable(tblInterfacesModel);
		tblInterfaces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblInterfaces.putClientProperty("help_page",
				"pingNode.html#nodeInterfaces");
		tblInterfaces.setSurrendersFocusOnKeystroke(true);

		// The same listener is registered for both motion and click events, so hovering and
		// clicking over column 1 both reach it.
		hyperlinkRenderer = new NodeHyperlinkRenderer(ctx, tblInterfaces);
		tblInterfaces.addMouseMotionListener(hyperlinkRenderer.getMouseListener());
		tblInterfaces.addMouseListener(hyperlinkRenderer.getMouseListener());

		tblInterfaces.setRowSelectionAllowed(false);

		JScrollPane jspTblInterfaces = new JScrollPane(tblInterfaces);
		jspTblInterfaces.setPreferredSize(new Dimension(150, 120));
		pnlInterfacesTbl.add(jspTblInterfaces, new GridBagConstraints(0, 0, 1,
				1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// GridBag splits extra vertical space by weighty, so the interfaces panel gets 0.3 of it
		// and the filler below gets 0.7.
		add(pnlInterfacesTbl, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.3,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 2, 0), 0, 0));

		// add the filler
		add(new JPanel(), new GridBagConstraints(0, row++, 2, 1, 1.0, 0.7,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		JButton btnCancel = new JButton(
				new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "pingNode.html#closeButton");
		// Pressing Escape triggers this Cancel button and its HideAction.
		setEscapeButton(btnCancel);
		final ButtonPane pnlButtons = new ButtonPane(
				new Object[] { btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 2, 2, 2), 0, 0));

	}

	/**
	 * Gets the pane's title.
	 *
	 * @return the pane's title.
	 */
	public String getTitle() {
		return resource.getString("tlt_node_ping");
	}

	/**
	 * Loads the interfaces of the selected node.
	 *
	 * @return Boolean.TRUE.
	 */
	@Override
	protected Object execute() {
		// The selected node's primary key is cast to NodePK; the returned collection is kept for
		// postExecute.
		interfaces = access.getNodeAccess().getAllInterfacesForNode(
				(NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey());
		return Boolean.TRUE;
	}

	/**
	 * Overridden to fill the node name and the interfaces table.
	 *
	 * @param obj
	 *            result of execute method.
	 */
	@Override
	protected void postExecute(Object obj) {
		tfName.setText(ctx.getMainPane().getSelectedNode().getName());
		// Cleared first so that repeated runs replace the rows instead of appending to them.
		tblInterfacesModel.clear();
		Iterator ite = interfaces.iterator();
		while (ite.hasNext()) {
			Interface iface = (Interface) ite.next();
			InterfacesTableModel.InterfaceInfo info = 
				new InterfacesTableModel.InterfaceInfo(iface);
			tblInterfacesModel.add(info);
		}
		// Column 1 of the column model gets the hyperlink renderer again after each reload.
		TableColumn tc = tblInterfaces.getColumnModel().getColumn(1);
		tc.setCellRenderer(hyperlinkRenderer);

		// Inherited flag, set before the superclass postExecute runs.
		shouldShowPanel = true;

		super.postExecute(obj);
	}

	/**
	 * Message to be displayed on the status bar at loading of the panel.
	 *
	 * @return Status message.
	 */
	protected String getStatusMessage() {
		return resource.getString("stm_ping_node");
	}

	/**
	 * Intentionally empty, because the only button uses its own HideAction and never routes
	 * through this listener.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
	}
}
