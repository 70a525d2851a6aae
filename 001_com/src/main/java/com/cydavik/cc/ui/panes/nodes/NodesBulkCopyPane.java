package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.command.objects.impl.node.result.BulkCopyNodeCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.NodeAccess;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;
import com.cydavik.cc.ui.panes.devices.access.AbstractBulkCopyPane;
import com.cydavik.cc.ui.utils.StringUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;

public class NodesBulkCopyPane extends
		AbstractBulkCopyPane {

	private static final long serialVersionUID = 0L;

	/**
	 * Default Constructor.
	 *
	 * @param ctx
	 */
	public NodesBulkCopyPane(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Gets the pane's title.
	 *
	 * @return String containing the tile of the Pane.
	 */
	public String getTitle() {
		return resource.getString("main_node_bulk_copy");
	}

	/**
	 * Returns the number of columns used in the entire pane's table layout.
	 *
	 * @return number of columns.
	 */
	public int getColumnsCount() {
		return 2;
	}

	private String invitationMessage = "";

	// node used with this panel.
	private Node node;

	@Override
	public String getInvitationMessage() {
		return invitationMessage;
	}

	/**
	 * From the superclass. Lazy initializes all necessary data.
	 *
	 * @return Boolean.TRUE, or null when no node is selected.
	 */
	protected Object execute() {
		// Both tabs get the node and load their data before the null check, so they are also reset
		// when no node is selected.
		node = pnlMain.getSelectedNode();
		((NodePaneAssociationsTab)associationsTab).node = node;
		((NodePaneLocationContactsTab)contactsTab).node = node;
		((NodePaneAssociationsTab)associationsTab).execute();
		((NodePaneLocationContactsTab)contactsTab).execute();
		
		if (node == null) {
			// A null result with no node means the pane is not filled and shouldShowPanel stays
			// unchanged.
			return null;
		}

		NodeAccess.DividedNodes dividedNodes = access.getNodeAccess()
				.getAllNodes();

		List controlledNodes = new ArrayList();
		NodeViewData nodeViewData = null;

		for (Iterator ite = dividedNodes.collControl.iterator(); ite.hasNext();) {
			nodeViewData = (NodeViewData) ite.next();
			// The source node is left out of the candidates, so it cannot be selected as its own
			// copy target.
			if (node.getPrimaryKey().equals(nodeViewData.getNodePK())) {
				continue;
			}
			// Candidates come from the controlled nodes only, as cached Node objects found by
			// primary key.
			controlledNodes.add(ctx.getNodesCache().getNode(
					nodeViewData.getNodePK()));
		}

		invitationMessage = resource.getString("hdr_bulk_copy_node");
		setInvitationMessageToContainer();

		// Both lists are emptied so that a reload does not keep entries or a selection from an
		// earlier node.
		if (!lstAllModel.isEmpty()) {
			lstAllModel.removeAllElements();
		}
		if (!lstSelectedModel.isEmpty()) {
			lstSelectedModel.removeAllElements();
		}
		// Copy starts disabled here, and Add and Remove start disabled as well because nothing is
		// selected yet; only the "all" buttons reflect whether the lists have contents.
		btnCopy.setEnabled(false);

		tfName.setText(node.getName());

		// This local hides the field; from here on node refers to the list entry, while the field
		// keeps the source node.
		Node node = null;
		for (Iterator ite = controlledNodes.iterator(); ite.hasNext();) {
			node = (Node) ite.next();
			lstAllModel.addElement(node);
		}
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);
		btnAddAll.setEnabled(!lstAllModel.isEmpty());
		btnRemoveAll.setEnabled(!lstSelectedModel.isEmpty());

		shouldShowPanel = true;

		return Boolean.TRUE;
	}

	/**
	 * From the superclass. This method will set the first tab in the tab list
	 * to be visible. Otherwise nothing is done.
	 */
	protected void postExecute(Object obj) {
		if (null != node) {
		}
		jtpTabs.setSelectedIndex(0);
		super.postExecute(obj);
	}

	/**
	 * From the superclass. This method will set the message to be displayed on
	 * the status bar at loading of the panel.
	 *
	 * @return the status message to be display.
	 */
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	public void grabFocusDelegated() {
		lstAll.grabFocus();
	}

	/**
	 * Overriden. Shows the wait cursor and then restores the default cursor.
	 */
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Inner action class executing bulk copy action.
	 */
	private class BulkCopyHeavyAction extends CCProgressAction implements
			Validator {

		private static final long serialVersionUID = 0L;

		public BulkCopyHeavyAction() {
			super(NodesBulkCopyPane.this.ctx, NodesBulkCopyPane.this.resource.getString("btn_ok"));
		}

		/**
		 * Gets the status message to display at the status bar when heavy
		 * action is in progress.
		 *
		 * @return the status message.
		 */
		protected String getStatusMessage() {
			return resource.getString("stm_bulk_copy");
		}

		/**
		 * Event handler called on <b>Copy </b> button click from the
		 * superclass. <br>
		 * <br>
		 * Performs the main action of this Pane, i.e. Bulk Copy of node.
		 *
		 * @return Result of bulk copy.
		 */
		protected Object execute() {
			// An open element cell edit is committed before the rows are read, so a value that is
			// still being typed is part of the copy. A category cell edit is cancelled, as
			// committing it drops the row's element.
			JTable tblAssociations = ((NodePaneAssociationsTab)associationsTab).getAssociationsTable();
			if (tblAssociations.isEditing()) {
				if (tblAssociations.convertColumnIndexToModel(tblAssociations.getEditingColumn()) == 0)
					tblAssociations.getCellEditor().cancelCellEditing();
				else
					tblAssociations.getCellEditor().stopCellEditing();
			}

			Collection elements = new ArrayList();
			int n = ((NodePaneAssociationsTab)associationsTab).getAssociationsTableModel().getRowCount();
			for (int i = 0; i < n; i++) {
				CategoryElementTableModel.CategoryElements caels = ((NodePaneAssociationsTab)associationsTab).getAssociationsTableModel().get(i);
				// Rows whose selected element has no value or an empty category value are skipped,
				// so only set associations are copied.
				if (caels.selElement != null && !"".equals(caels.selElement.getCategoryValue())) {
					elements.add(caels.selElement);
				}
			}
			ArrayList<NodePK> nodePKs = new ArrayList<NodePK>();
			// The source node's key comes first in the target list, ahead of the selected nodes,
			// and is also passed on its own as the first argument.
			nodePKs.add((NodePK)node.getPrimaryKey());
			int n1 = lstSelectedModel.getSize();
			for(int i = 0; i < n1; i++) {
				nodePKs.add((NodePK) ((Node)lstSelectedModel.getElementAt(i)).getPrimaryKey());
			}
			BulkCopyNodeCommandResult bulkCopyNodeCommandResult = access.getNodeAccess().bulkCopy((NodePK)node.getPrimaryKey(),
					nodePKs, ((NodePaneAssociationsTab)associationsTab).isCopyNodeAssociations(), elements,
					((NodePaneLocationContactsTab) contactsTab).isCopyNodeLocation(),
					((NodePaneLocationContactsTab) contactsTab).isCopyNodeContacts(),
					((NodePaneLocationContactsTab)contactsTab).getDetails());
			ctx.getLog().logExec("logx_bulk_copy_node", new Object[] {node.getName()});
			if(null != bulkCopyNodeCommandResult) {
				ctx.getStatusPane().setStatus(createStatusMessage(bulkCopyNodeCommandResult),
						resource.getString("ssm_bulk_copy_node"));
				ctx.getStatusPane().showPane();
				// A null result means the outcome is shown in the status pane; FALSE means no
				// result came back.
				return null; // the status pane shows the result
			} else {
				return Boolean.FALSE;
			}
		}

		private String createStatusMessage(
				BulkCopyNodeCommandResult bulkCopyNodeCommandResult) {
			StringBuffer msg = new StringBuffer();
			// Either section may be left out; when both are empty the message is an empty string.
			if (bulkCopyNodeCommandResult.getCopiedNodesNames().size() > 0) {
				msg.append(resource.getString("lbl_bulk_copied_nodes"));
				msg.append(" ");
				msg.append(StringUtils
						.convertListToString(bulkCopyNodeCommandResult
								.getCopiedNodesNames()));
			}
			if (bulkCopyNodeCommandResult.getFailedNodesNames().size() > 0) {
				// The failed section starts with a blank line so that it is set apart from the
				// copied section when both appear.
				msg.append("\n\n" + resource.getString("lbl_failed_bulk_copy_nodes"));
				msg.append(" ");
				msg.append(StringUtils
						.convertListToString(bulkCopyNodeCommandResult
								.getFailedNodesNames()));
			}
			return msg.toString();
		}

		/**
		 * Validates that at least one target node is selected.
		 *
		 * @return Error message or null.
		 */
		public String validate() {
			// An empty string, not null, reports the error, and because shouldDisplayMessage
			// returns false no text is shown.
			if (lstSelectedModel.isEmpty()) {
				return "";
			}
			return null;
		}

		public boolean shouldDisplayMessage() {
			return false;
		}
	}

	public Action getAction() {
		// A new action is made on each call, so no state is shared between copy runs.
		return new BulkCopyHeavyAction();
	}

	public boolean isDevicesPane() {
		return false;
	}

	public boolean isNodesPane() {
		return true;
	}

	public boolean isUsersPane() {
		return false;
	}
}
