/*
 * Shows a sortable table of node groups with their user groups, rule kind and full rule string,
 * exports it to a file, and opens a details dialog for a group on double-click or Enter. execute
 * reads the report entries into a PaneData of NodeGroupFeatures, and postExecute copies them into
 * the table model, applies sorting and selects the first row. The details path maps the selected
 * view row back through the sorter to the model list. It then queries elements and user groups for
 * each node to build the category-column table that the dialog shows. execute and postExecute use
 * the model and sorter that initComponents creates.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeGroupDataReportCommandResult;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.NodeGroupAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.associations.RuleTreeDecompresor;
import com.cydavik.cc.ui.panes.reports.details.NodeGroupDataDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.SortableTableRow;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * @see CCActionPane
 *      Pane that collaborates with the controlling component to display data for <code>NodeGroup</code>.
 */

public class NodeGroupDataReportPane extends CCActionPane {
	
	private static final long serialVersionUID = 1L;	
	// Commands constants
	private static final String	CMD_CLOSE = "CMD_CLOSE";
	private static final String	CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";
	
	// Components
	private JTable		tblNodeGroups;
	/**
	 * Holds the rows in model order; the table shows them through nodeGroupsSorter, so view and
	 * model indexes can differ.
	 */
	private NodeGroupsModel tblNodeModel;
	private JButton	btnClose;
	private JButton btnSaveToFile;
	
	// Sorter
	protected TableSorter	nodeGroupsSorter;
	
	// Action listeners
	private NodeGroupDataDetailsInvokerListener nodeGroupsDetailsInvokerListener;
	
	/**
	 * Used by the name column to show each group name localized.
	 */
	private LocalizedMessages localizedMessages; 

	// Constructor
	public NodeGroupDataReportPane(CCContext ctx){
		super(ctx);
		this.putClientProperty("help_page", "groupData.html");
		localizedMessages = new LocalizedMessages(ctx.getLocale());
		getStateControler().setStateControllerEnabled(false);
	}
	
	public void initComponents(){
		tblNodeModel = new NodeGroupsModel();
		nodeGroupsSorter = new TableSorter(tblNodeModel);
		// The table displays the sorter rather than the raw model, so every view index must go
		// through modelIndex before touching lstNodeGroups.
		tblNodeGroups = new CCTable(nodeGroupsSorter);
		// Hands the header to the sorter so header clicks can drive sorting.
		nodeGroupsSorter.setTableHeader(tblNodeGroups.getTableHeader());
		tblNodeGroups.putClientProperty("help_page", "groupData.html#nodeGroups");
		JScrollPane jspTblNodes = new JScrollPane(tblNodeGroups);
		jspTblNodes.setPreferredSize(new Dimension(150, 50));
		// The table sits in grid row 3 and takes all spare space in both directions.
		this.add(jspTblNodes, new GridBagConstraints(0,3,1,1,1,1,
				GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(4,4,4,4),0,0));
		
		btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
		btnSaveToFile.putClientProperty("help_page", "groupData.html#managePortGroupReport");
		btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
		btnSaveToFile.addActionListener(this);

		btnClose = new JButton(resource.getString("btn_close"));
		btnClose.putClientProperty("help_page", "groupData.html#closeButton");
		btnClose.setActionCommand(CMD_CLOSE);
		btnClose.addActionListener(this);
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnSaveToFile, btnClose}, false);
		// The button panel sits in grid row 6 and aligns to the east without stretching.
		this.add(pnlButtons, new GridBagConstraints(0,6,1,1,1,0,
				GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,4,5),0,0));
		
		// add mouse listeners
		this.nodeGroupsDetailsInvokerListener = new NodeGroupDataDetailsInvokerListener(ctx);
		// The same listener object serves both the double-click path and the Enter key binding
		// below.
		this.tblNodeGroups.addMouseListener(this.nodeGroupsDetailsInvokerListener);	
		
		this.tblNodeGroups.setName("tblNodeGroups");
		ActionMap nodeGroupsActionMap = this.tblNodeGroups.getActionMap();
		// In Swing's table bindings Enter runs "selectNextRowCell"; replacing that entry makes
		// Enter open the details dialog instead of moving the selection.
		nodeGroupsActionMap.put("selectNextRowCell", new EnterAction());
	}
	
	/**
	 * Forwards Enter only when the event comes from the table named "tblNodeGroups", the name set
	 * in initComponents.
	 */
	private class EnterAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if (o instanceof JTable) {
				JTable table = (JTable) o;
				if (table.getName().equals("tblNodeGroups")) {
					// Runs the listener's actionPerformed inherited from CCProgressAction, which
					// is separate from its double-click path.
					nodeGroupsDetailsInvokerListener.actionPerformed(e);
				}
			}
		}
	}
		
	
	public String getTitle(){
		return resource.getString("main_node_group_data");
	}
	
	public int getColumnsCount(){
		return 1;
	}
	
	/**
	 * Builds one NodeGroupFeatures per report entry, so each group's rule string is decompressed
	 * here rather than while the table renders. The audit message is logged once per run, even
	 * when the access layer returns null, and a null collection yields an empty list.
	 */
	protected Object execute(){
		PaneData pdata = new PaneData();
		pdata.nodes = new ArrayList();
		NodeGroupAccess nodeGroupAccess = access.getNodeGroupAccess();
		Collection groupColl = nodeGroupAccess.getAllNodeGroupsWithUserGroups();
		access.getSystemAccess().logAuditTrailMessage(MessageCode.NODE_GROUP_DATA_REPORT_INVOKED, null);
		if (groupColl!=null ){
			Iterator grIter = groupColl.iterator();
			while (grIter.hasNext()){
				GetNodeGroupDataReportCommandResult.NodeGroupDataReportEntry entry = 
					(GetNodeGroupDataReportCommandResult.NodeGroupDataReportEntry) grIter.next();
				NodeGroup nodeGroup = entry.getNodeGroup();
				String userGroups = entry.getUserGroups();
				Collection nodes = entry.getNodes();
				NodeGroupPK nodeGroupPK = (NodeGroupPK) nodeGroup.getPrimaryKey();
				if (nodeGroup != null) {
					NodeGroupFeatures dpgf = new NodeGroupFeatures(nodeGroup, userGroups, nodes);
					pdata.nodes.add(dpgf);
				}
			}
			tblNodeModel.fireTableDataChanged();
		}
		return pdata;
	}
			
	/**
	 * Clears any previous sort and sets status 1 on the name and user-groups columns before the
	 * rows are loaded.
	 */
	protected void postExecute(Object obj) {
		nodeGroupsSorter.cancelSorting();
		nodeGroupsSorter.setSortingStatus(0, 1);
		nodeGroupsSorter.setSortingStatus(1, 1);    
		PaneData pdata;
		int whichPaneDataCollectionIsNotNull = -1;
		
		if(obj instanceof PaneData) {
			pdata = (PaneData)obj;
			// Clearing first makes a rerun replace the rows rather than append to them.
			tblNodeModel.lstNodeGroups.clear();
			if (pdata.nodes!=null) {
				Iterator grIter = pdata.nodes.iterator();
				while (grIter.hasNext()) {
					NodeGroupFeatures dpgf = (NodeGroupFeatures) grIter.next();
					tblNodeModel.lstNodeGroups.add(dpgf);
				}
			// The flag is set only when the result carried a list, so the first row is selected
			// only in that case.
			whichPaneDataCollectionIsNotNull = 1;
			}
			// With no rows there is nothing to export, so the save button is disabled.
			btnSaveToFile.setEnabled(tblNodeModel.getRowCount() != 0);
		}
		
		shouldShowPanel = true;
		
		super.postExecute(obj);
		
		// Selection and focus are applied after the superclass postExecute has run.
		switch(whichPaneDataCollectionIsNotNull) {
			case 1 :
				tblNodeGroups.getSelectionModel().setSelectionInterval(0, 0);
				tblNodeGroups.grabFocus();
				break;
			default:
				break;
		}
	}

	protected String getStatusMessage(){
		return resource.getString("stm_load_pane");
	}

	/**
	 * Both commands are tested independently. The wait cursor set first is reset at the end after
	 * either command.
	 */
	public void actionPerformed(ActionEvent e) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd = e.getActionCommand();

		// Process the command
		if (cmd.equals(CMD_CLOSE)){
			hidePane();
		}	

		if (cmd.equals(CMD_SAVE_TO_FILE)) {
			// The export text is built from lstNodeGroups, so it follows model order, not the
			// sorted view order.
			String data = ManageReportsUtil.getNodeGroupDataFromRecord(tblNodeModel.lstNodeGroups, ctx);
			String fileName = ManageReportsUtil.getFileName(ctx);
			boolean error = false;
			// A null file name skips the write entirely.
			if (fileName != null) {
				try {
					OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
					
					osw.write(data);
					osw.close();
				} catch (FileNotFoundException fnfe) {
					error = true;
				} catch (SecurityException se) {
					error = true;
				} catch (IOException ioe) {
					error = true;
				}
				// Any of the three caught failures leads to the same single error dialog.
				if (error) {
					JOptionPane.showMessageDialog(this, resource.getString("msg_writing_reports_data_error"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	// MODEL	
	private class NodeGroupsModel	extends AbstractTableModel {

		private static final long serialVersionUID = -1997662384037570905L;
		
		/**
		 * Filled by postExecute, and read by the table, by the export and by the details view
		 * through sorter-mapped indexes.
		 */
		protected List lstNodeGroups = new ArrayList();

		public NodeGroupsModel() {
			super();
		}
		
		public int getColumnCount() {
			// Four columns, matching the cases handled in getValueAt and getColumnName.
			return 4;
		}

		public int getRowCount() {
			if (lstNodeGroups == null)
				return 0;
			return lstNodeGroups.size(); 
		}
	
		public Object getValueAt(int row, int col) {
			NodeGroupFeatures dpgf = (NodeGroupFeatures)lstNodeGroups.get(row);
			switch(col) {
				case 0:
					// The trimmed name is set on the shared LocalizedMessages before the same
					// trimmed name is looked up.
					localizedMessages.setMessage(dpgf.getName().trim()); 
					return localizedMessages.getLocalizedMessageByNonLocalized(dpgf.getName().trim());
				case 1:	return dpgf.getUserGroups();
				case 2:	return dpgf.getDefined();
				// Column 3 shows the rule string computed when the row was built.
				case 3:	return dpgf.getRuleFullString();
				default: return null;
			}
		}

		public String getColumnName( int col) {
			switch (col) {
				case 0: return resource.getString("th_node_group_name");
				case 1: return resource.getString("th_user_groups");
				case 2:	return resource.getString("th_define");
				case 3:	return resource.getString("th_full_rule_string");
				default:return null;
			}
		}
		
	}
	
	/*******************************************************************
	 * ACTIONS LAUNCHED ON MOUSE CLICKED									*
	 *******************************************************************/	
	
	/**
	 * @see CCProgressAction
	 * 		The action performed on double click on a node group row
	 */
	private class NodeGroupDataDetailsInvokerListener extends CCProgressAction implements MouseListener {
		/**
		 * A double-click runs preExecute, execute and postExecute directly on the event thread.
		 * Enter reaches the same listener through its inherited actionPerformed.
		 */
		private static final long	serialVersionUID	= 1L;
		private CCContext ccCtx;
		
		public NodeGroupDataDetailsInvokerListener(CCContext ctx){
			super(ctx, resource.getString("btn_view_ass_group_contents"));
		}
		
		/**
		 * Builds a fresh ViewNodeGroup on each call, so the dialog always reflects the current
		 * selection.
		 */
		protected Object execute() {
			ViewNodeGroup viewNodeGroup = new ViewNodeGroup();
			viewNodeGroup.execute();
			return null;
		}
		
		public void mouseReleased(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		
		public void mouseClicked(MouseEvent me) {			
			if (MouseEventUtils.isDoubleClick(me)) {
				// The table is read here but not used afterwards; ViewNodeGroup reads the
				// selection from tblNodeGroups itself.
				JTable table = ((JTable)me.getComponent());
				preExecute();
				
				execute();
				postExecute(null);
			}
		}
		
		public void mouseEntered(MouseEvent me) {//AWT listener requirement
		}

		protected String getStatusMessage() {
			return null;
		}			
	}
	/*******************************************************************
	 * Builds and shows the details dialog for the selected node group	*
	 *******************************************************************/	
	private class ViewNodeGroup {
		private static final long	serialVersionUID	= -955653381797646074L;
		
		private class DataClass {
			private NodeContentsTableRow head;
			private NodeContentsTableRow[] rows;
			public DataClass(NodeContentsTableRow head, NodeContentsTableRow[] rows){
				this.head = head;
				this.rows = rows;
			}
		}
		
		protected Object execute() {
			// With no selection getSelectedRow is -1; that case and a row past the end are ignored.
			int viewRow = tblNodeGroups.getSelectedRow();
			if (viewRow < 0 || viewRow >= tblNodeGroups.getRowCount()) {
				return null;
			}
			// The sorter reorders rows, so the view row is converted to a model index before
			// indexing lstNodeGroups.
			int selectedIndex = nodeGroupsSorter.modelIndex(viewRow);
			NodeGroupFeatures nodeGroupFeatures = (NodeGroupFeatures) tblNodeModel.
				lstNodeGroups.get(selectedIndex);
			Collection nodes = nodeGroupFeatures.getNodes();
			NodeGroup group = nodeGroupFeatures.getNodeGroup();
			String defined = nodeGroupFeatures.getDefined();
			String rule = nodeGroupFeatures.getRuleFullString();
			if (group == null) {
				return null;
			}
			access.getCategoryAccess().findAllCategories(null, Boolean.TRUE);
			List categoryNames = new ArrayList();
			// One row per node, filled in iteration order by the second loop below.
			NodeContentsTableRow[] rows = new NodeContentsTableRow[nodes.size()];
			
			int position = 0;
			// The first pass collects distinct category names in first-seen order across all
			// nodes. For example, node A with (Floor, Rack) and node B with (Rack, Zone) give the
			// columns [Floor, Rack, Zone].
			for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
				Node node = (Node) iterator.next();
				
				Collection elements = access.getNodeAccess().getAllNodeElements((NodePK)node.getPrimaryKey());
				for (Iterator iterator2 = elements.iterator(); iterator2.hasNext();) {
					CategoryElement element = (CategoryElement) iterator2.next();
					if(!categoryNames.contains(element.getCategoryName()))
						categoryNames.add(element.getCategoryName());					
				}
			}
			// The header row uses the same column layout as the data rows: name, user groups, then
			// one column per collected category.
			NodeContentsTableRow head = new NodeContentsTableRow(resource.getString("th_node_name"),
					resource.getString("th_user_groups_full"),
				categoryNames);
			
			// The second pass queries each node's elements again and emits one value per category
			// in the header's column order, taking the first matching element. With Rack=R2 and
			// Zone=Z1, node B yields ["", "R2", "Z1"].
			for (Iterator ite = nodes.iterator(); ite.hasNext();) {
				Node node = (Node) ite.next();				
				rows[position] = new NodeContentsTableRow();
				rows[position].setName(node.getName());
				rows[position].setUserGroups(access.getUserGroupAccess().getUserGroupsWithPermissionOnNode((NodePK)node.getPrimaryKey()));
				List curRowElements = new ArrayList();
				Collection elements = access.getNodeAccess().getAllNodeElements((NodePK)node.getPrimaryKey());
				for (Iterator categIterator = categoryNames.iterator(); categIterator.hasNext();) {
					String categName = (String)categIterator.next();
					String elementName = null;
					for (Iterator elemIterator = elements.iterator(); elemIterator.hasNext();) {
						CategoryElement element = (CategoryElement) elemIterator.next();
						if(element.getCategoryName().equals(categName))
						{
							elementName = element.getCategoryValue();
							break;
						}						
					}					
					if(elementName == null)
						elementName = ""; // the node has no value for this category
					curRowElements.add(elementName);
				}	
				rows[position].setLstCategories(curRowElements);
				++position;
			}				
			DataClass dc = new DataClass(head, rows);
			// The header and rows become a sortable model passed to the dialog together with the
			// group's name, rule kind and rule string.
			SortableTableModel tblModel = new SortableTableModel(dc.head, dc.rows);
			NodeGroupDataDetailsDialog dialog = new NodeGroupDataDetailsDialog(ctx,
					resource.getMessage("tlt_node_group_data_details", new Object[]{group.getName()}),
					group.getName(),
					defined,
					rule,
					tblModel);
			dialog.show();
			return null;
		}				
	}

	/**
	 *
	 * Table row of the node group details table: node name, user groups and one column per category
	 * @see SortableTableRow
	 */
	private static class NodeContentsTableRow implements SortableTableRow {
		
		private String name;
		private String userGroups;
		private List lstCategories;

		/**
		 * Used for the header row; data rows use the no-argument constructor followed by the
		 * setters.
		 */
		public NodeContentsTableRow(String name, String userGroups, List lstCategories) {
			super();
			this.name = name;
			this.lstCategories = lstCategories;
			this.userGroups = userGroups;
		}
		
		public NodeContentsTableRow(){
			
		}

		/**
		 * Column 0 is the name, column 1 is the user groups, and column n≥2 is category n-2.
		 * Indexes past the category list return null.
		 */
		public String getColumnContent(int col) {
			switch (col){
				case 0: return name;
				case 1: return userGroups;				
				default:
						if(col - 2 < lstCategories.size())
							return (String)lstCategories.get(col - 2);
						else
							return null;
			}			
		}
		
		public int getColumnsCount() {
			// Requires lstCategories to be set, which data rows get through setLstCategories.
			return 2+lstCategories.size();
		}
		/**
		 * @return Returns the lstCategories.
		 */
		public List getLstCategories() {
			return lstCategories;
		}
		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param lstCategories The lstCategories to set.
		 */
		public void setLstCategories(List lstCategories) {
			this.lstCategories = lstCategories;
		}
		/**
		 * @param name The name to set.
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @param userGroups The userGroups to set.
		 */
		public void setUserGroups(String userGroups) {
			this.userGroups = userGroups;
		}		
	}
	
	/**
	 * 
	 * The data class used for encapsulating the pane related data
	 *
	 */
	private static class PaneData {
		/**
		 * Holds the NodeGroupFeatures built in execute, for postExecute to copy into the model.
		 */
		private Collection nodes;	
	}
	
	/**
	 * Captures a group's name, user groups, nodes and decompressed rule string when it is
	 * constructed.
	 */
	public class NodeGroupFeatures {
		private String name;
		private String userGroups;		
		private Collection nodes;
		private NodeGroup nodeGroup = null;
		private String ruleFullString;

		public NodeGroupFeatures(NodeGroup nodeGroup, String userGroups, Collection nodes) {
			this.name = nodeGroup.getName();
			this.userGroups = userGroups;
			this.nodeGroup = nodeGroup;
			this.nodes = nodes;
			// Passes true as the isNode flag to the rule decompressor.
			this.initRuleString(nodeGroup.getRule(), true);
		}
		
		private void initRuleString(Rule rule, boolean isNode){
			RuleTreeDecompresor dec = new RuleTreeDecompresor(ctx,rule, isNode);
			ruleFullString = dec.getRuleFullString();
		}
		
		public String getRuleFullString() {
			return ruleFullString;
		}

		public String getName() {
			return name;
		}
		
		public String getUserGroups(){
			return userGroups;
		}
		
		public String getDefined() {
			// An absent or empty rule string shows the "tc_select" label; any other value shows
			// "tc_describe".
			if (ruleFullString == null || ruleFullString.equals("")) {
				return resource.getString("tc_select");
			}
			return resource.getString("tc_describe");
		}
		
		public NodeGroup getNodeGroup() {
			return nodeGroup;
		}
		
		public Collection getNodes() {
			return nodes;
		}
	}
}
