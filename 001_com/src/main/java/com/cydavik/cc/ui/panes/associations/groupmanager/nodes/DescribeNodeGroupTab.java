/*
 * Adds node-group behaviour to the shared describe tab. It fills the rule-type combo with node
 * name, node interface type and one entry per category. It loads a group's rule into the inherited
 * rule table, expression field and text view, and replaces the view-contents button's action. That
 * action builds a rule from the current editor and fetches every node matching it away from the
 * UI. It then turns those nodes into rows with one column per category, and shows them as a
 * sortable table in a report dialog. The fields it writes, such as tblModel, taView, tfExpresion
 * and cmbCategory, come from DescribeGroupTab.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.RuleDefinition;
import com.cydavik.cc.ui.panes.associations.RuleTreeDecompresor;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.panes.reports.ManageReportDataDialog;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.SortableTableRow;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * <p>
 * DescribeNodeGroupTab class
 * </p>
 */
public class DescribeNodeGroupTab extends DescribeGroupTab {

    /**
     * A single table row whose column 0 is a name and whose later columns are category values; the
     * same class serves as the header row and as each data row.
     */
    private static class NodeContentsTableRow implements SortableTableRow {

        private String name;
        private List lstCategories;

        /**
         * <p>
         * Constructor for NodeContentsTableRow.
         * </p>
         *
         * @param str
         *            a {@link java.lang.String} object.
         * @param lstCategories
         *            the category values of the row.
         */
        public NodeContentsTableRow(String str, List lstCategories) {
            this.name = str;
            this.lstCategories = lstCategories;
        }

        /**
         * <p>
         * Constructor for NodeContentsTableRow.
         * </p>
         */
        public NodeContentsTableRow() {

        }

        /**
         * <p>
         * getColumnContent.
         * </p>
         *
         * @param col
         *            a int.
         * @return a {@link java.lang.String} object.
         */
        public String getColumnContent(int col) {
            switch (col) {
            case 0:
                return name;
            default:
            	// Column numbers past the list return null; for example, with two categories,
            	// column 3 maps to index 2 and yields null.
            	if ( (col-1) < lstCategories.size() ) {
            		return (String) lstCategories.get(col-1);
            	} else
            		return null;
            }
        }

        /**
         * <p>
         * getColumnsCount.
         * </p>
         *
         * @return a int.
         */
        public int getColumnsCount() {
            // Requires lstCategories to be set; the no-argument constructor leaves it unset, so a
            // row built that way needs setLstCategories before its columns are read.
            return lstCategories.size() + 1;
        }

		/**
		 * @return the lstCategories
		 */
		public List getLstCategories() {
			return lstCategories;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param lstCategories the lstCategories to set
		 */
		public void setLstCategories(List lstCategories) {
			this.lstCategories = lstCategories;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
    }

    /**
     * <p>
     * Constructor for DescribeNodeGroupTab.
     * </p>
     *
     * @param ctx
     *            a {@link com.cydavik.cc.ui.CCContext} object.
     * @param groupManagerContext
     *            a
     *            {@link com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext}
     *            object.
     * @param parentGroupPane
     *            a
     *            {@link com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane}
     *            object.
     */
    public DescribeNodeGroupTab(CCContext ctx, 
            GroupManagerContext groupManagerContext,
            GroupPane parentGroupPane) {
        super(ctx, groupManagerContext, parentGroupPane);
    }


    
    /** {@inheritDoc} */
    @Override
    public void initComponents() {
        super.initComponents();
        // Replaces the button's action after the base class has built the components, so the
        // button opens this node-specific contents view.
        btnViewContents
                .setAction(new DescribeNodeGroupTab.ViewGroupHeavyAction());
    }

    /** {@inheritDoc} */
    @Override
    public void loadData() {
        // The fetched categories go into the inherited field. The combo is cleared and refilled
        // with the two fixed node rules first, then one entry per category; if the lookup returns
        // null, only the two fixed entries remain.
        categories = access.getCategoryAccess().findAllCategories(null, Boolean.TRUE);
        cmbCategory.removeAllItems();
        cmbCategory.addItem(new RuleDefinition(resource.getString("rule_node_name"),
                NodeNameRule.class));
        cmbCategory.addItem(new RuleDefinition(resource.getString("rule_node_interface_type"),
                                               NodeInterfaceTypeRule.class));

        if (categories != null) {
            for (Iterator ite = categories.iterator(); ite.hasNext();) {
                cmbCategory.addItem(new RuleDefinition(ite.next(),
                        NodeCategoryRule.class));
            }
        }

    }

    /** {@inheritDoc} */
    @Override
    public void populateData(Object group) {
        Rule rootRule;
        NodeGroup nodeGroup = (NodeGroup) group;
        rootRule = nodeGroup.getRule();
        if (rootRule == null) {
            // the rule was not loaded with the group, fetch the group again
            NodeGroup newNodeGroup = access.getNodeGroupAccess().getNodeGroup((NodeGroupPK)nodeGroup.getPrimaryKey());
            if (newNodeGroup != null) {
                // The fetched rule is copied into the caller's group object so later reads see it;
                // if the fetch returns null, the group keeps no rule and the empty branch below
                // runs.
                nodeGroup.setRule(newNodeGroup.getRule());
            }
            rootRule = nodeGroup.getRule();
            if (rootRule == null) {
                // empty rule
                taView.setText("");
                // With no rule, every view is cleared and the method returns early, skipping the
                // decompression below.
                tblModel.lstRules.clear();
                tblModel.fireTableDataChanged();
                tfExpresion.setText("");
                explicitInsert = 1;
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                storeDefaults();
                return;
            }
        }
        // Breaks the rule tree into table rows and display strings; the rows are loaded into the
        // table even when the rule turns out to be invalid.
        RuleTreeDecompresor dec = new RuleTreeDecompresor(ctx, rootRule, true);
        tblModel.lstRules.clear();
        tblModel.lstRules.addAll(dec.getRuleRows());
        tblModel.fireTableDataChanged();
        if (dec.isValidRule()) {
            tfExpresion.setText(dec.getRuleValidateString());
            taView.setText(dec.getRuleFullString());
        } else { // Invalid rule
            taView.setText("");
            tfExpresion.setText("");
            String deletedCategories = dec.getDeletedCategories();
            String errorMessage = null;
            // A comma in the list of deleted category names selects the plural message; for
            // example, "A,B" gives the multiple-category message and "A" gives the single one.
            if (deletedCategories.indexOf(',') != -1) { // Multiple categories
                  errorMessage = resource.getMessage("msg_rule_not_valid_multiple_categories", new String[] {deletedCategories});
            } else {  // Only one category was deleted
                errorMessage = resource.getMessage("msg_rule_not_valid_single_category", new String[] {deletedCategories});
            }
            JOptionPane.showMessageDialog(groupManagerContext.getOptionComponent(), 
                    errorMessage,
                    resource.getString("msg_error"), 
                    JOptionPane.ERROR_MESSAGE); 
        }
        if (nodeGroup.getRule() == null && tblModel.lstRules.isEmpty()) {
            addEmptyRule();
        }
        // The create-access-policy checkbox is hidden in this tab once a group is shown.
        chkCreateAccessPolicy.setVisible(false);
        storeDefaults();
    }

    /** {@inheritDoc} */
    @Override
    protected void fillOtherRuleElements(RuleDefinition ruleDefinition) {
        if(ruleDefinition != null) {
            // Only the interface-type rule adds choices here: the name of each interface type the
            // access layer returns; other rule types add nothing.
            if(ruleDefinition.getRuleClass().equals(NodeInterfaceTypeRule.class)) {
                Collection interfaceTypes = access.getNodeAccess().getAllInterfaceTypes(true);
                for(Iterator it = interfaceTypes.iterator();it.hasNext();){
                    InterfaceType type = (InterfaceType) it.next();
                    cmbElement.addItem(type.getName());
                }           
            }
        }
    }

    
    /** {@inheritDoc} */
    @Override
    protected boolean isNodeGroup() {
        // Tells the base class that this tab edits node groups.
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getTitle() {
        return resource.getString("tab_describe_nodes");
    }

    @Override
    protected String getHelpPage() {
        return "describeNodeGroup.html";
    }
    
    /**
     * <p>
     * ViewGroupHeavyAction class
     * </p>
     */
    private class ViewGroupHeavyAction extends GroupManagerHeavyAction {

        /**
         * Carries the header row and the data rows from doNonUILogic to doUpdateUILogic as one
         * result object.
         */
        private class DataClass
        {
            private NodeContentsTableRow head;
            private NodeContentsTableRow[] rows;
            
            public DataClass(NodeContentsTableRow head,
                    NodeContentsTableRow[] rows) {
                this.head = head;
                this.rows = rows;
            }
            
        }
        /**
         * <p>
         * Constructor for ViewGroupHeavyAction.
         * </p>
         *
         */
        public ViewGroupHeavyAction() {
            super(DescribeNodeGroupTab.this.ctx, DescribeNodeGroupTab.this.groupManagerContext,
                    DescribeNodeGroupTab.this.resource
                            .getString("btn_view_node_group_contents"));
        }

        /** {@inheritDoc} */
        @Override
        protected String getStatusMessage() {
            return DescribeNodeGroupTab.this.resource
                    .getString("stm_view_group");
        }

        /** {@inheritDoc} */
        @Override
        protected void doInitUILogic() {
            //nothing to be done here
        }

        /** {@inheritDoc} */
        @Override
        protected Object doNonUILogic() {
            Rule rule;
            try {
                // An invalid expression is handled like a missing rule: null is returned and no
                // table is shown.
                rule = getRule();
            } catch (InvalidExpressionException e1) {
                rule = null;
            }
            if (rule == null)
                return null;
          
            // Categories are fetched again when the action runs, and their order sets the order of
            // the header columns.
            Collection categories = access.getCategoryAccess().findAllCategories(null, Boolean.TRUE);
            
            // first let's create table headers
            List categoryNames = new ArrayList();
            
            for (Iterator ite = categories.iterator(); ite.hasNext();) {
                Category categ = (Category) ite.next();
                categoryNames.add(categ.getName());
            } 
            
            // The header row uses the node-name label in column 0 and the category names in the
            // remaining columns.
            NodeContentsTableRow head = new NodeContentsTableRow(resource.getString("th_node_name"), categoryNames);
            
            NodeViewData[] viewData = null;
            
            try {
                viewData = access.getNodeGroupAccess().getAllNodesByRule(rule);
            } catch (Exception e) {
                // on failure the table is shown without rows
            }
            
            int length = 0;
            
            if (viewData != null) 
                length = viewData.length;
            
            // If the node lookup failed, viewData stays null and the table gets zero rows but
            // keeps its headers.
            NodeContentsTableRow[] rows = new NodeContentsTableRow[length];
            
            DataClass dc = new DataClass(head, rows);
            
            if (viewData == null) 
                return dc;
            
            for(int i=0;i<viewData.length;++i) {
                rows[i] = new NodeContentsTableRow();
                rows[i].setName(viewData[i].getNodeName());
                CategoryElement[] elements = viewData[i].getNodeElements();
                
                List curRowElements = new ArrayList();
                
                for (Iterator categIterator = categoryNames.iterator(); categIterator.hasNext();) {
                    
                    String categName = (String) categIterator.next();
                    
                    String elementName = null;
                    
                    //find the node's element of this category
                    for(int e = 0; e < elements.length; ++e) {
                        CategoryElement element = elements[e];
                        
                        // Cells are matched to header columns by category name, not by position,
                        // and the first matching element wins; for example, with categories [Site,
                        // Owner] and a node with only Owner=x, the row becomes name, "", "x".
                        if (element.getCategoryName().equals(categName)) {
                            elementName = element.getCategoryValue();
                            break;
                        }
                    }
                    
                    // A category the node has no element for becomes an empty cell, so every row
                    // has as many columns as the header.
                    if (elementName == null)
                    	elementName = "";
                    //add cell value
                    curRowElements.add(elementName);
                }
                
                //populate current row
                rows[i].setLstCategories(curRowElements);
            }
            
            return dc;
        }

        /** {@inheritDoc} */
        @Override
        protected void doUpdateUILogic(Object obj) {
            if (obj instanceof DataClass)
            {
                DataClass dc = (DataClass)obj;
                // The model is built from the rows; the sorter wraps it, and linking the table
                // header to the sorter allows sorting by clicking a column header.
                SortableTableModel tblModel = new SortableTableModel(dc.head, dc.rows);
                TableSorter sorter = new TableSorter(tblModel);
                sorter.setColumnComparator(RuleDefinition.class , 
                        TableSorter.COMPARABLE_COMAPRATOR);
                JTable tblGroupContents = new CCTable(sorter);
                sorter.setTableHeader(tblGroupContents.getTableHeader());
                
                // The export text is read from the model itself, not from the sorter, so it
                // follows the fetch order rather than any sort the user applies.
                String data = ManageReportsUtil.getDataFromTable(tblModel); 
                
                // display the table
                ManageReportDataDialog reportDialog =
                        ManageReportDataDialog.getManageReportDataDialog(ctx,
                              resource.getString("tlt_nodes_in_group"), data, tblGroupContents,
                              DescribeNodeGroupTab.this);
            
                // The dialog gets the table, its export text and this tab.
                reportDialog.show();
            
            }
        }

    }

}
