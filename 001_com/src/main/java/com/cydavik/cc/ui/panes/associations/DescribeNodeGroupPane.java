package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedHeavyAction;
import com.cydavik.cc.ui.panes.reports.ManageReportDataDialog;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.SortableTableRow;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;

/**
 * This screen allows user to create new filter for a node group.
 * 
 * 
 */
public class DescribeNodeGroupPane extends DescribeGroupPane implements
        ActionListener {

    private static final long serialVersionUID = 0L; // bump this if
    // serialization privatevar
    // has changed
    // regarding this

    /**
     * @param ctx The CCContext instance to be stored
     */
    public DescribeNodeGroupPane(CCContext ctx) {
        super(ctx);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.associations.DescribeGroupPane#isNodeGroup()
     */
    protected boolean isNodeGroup() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.ui.panes.associations.DescribeGroupPane#getHelpPage()
     */
    protected String getHelpPage() {
        return "describeNodeGroup.html";
    }

    /**
     * Returns true, if the rule table is empty
     * 
     * @return true if table is empty, false otherwise
     */
    public boolean isRulesTableEmpty() {
        return tblRules.getRowCount() == 0; // rows are zero, when none of the
        // rules are applied
    }

    /**
     * Action responsible for showing the nodes in a group
     * 
     */
    private class ViewGroupHeavyAction extends GuidedHeavyAction {

        private static final long serialVersionUID = 0L; // bump this if
        // serialization privatevar
        // has changed
        // regarding this

        /**
         * @param ctx for the instance
         */
        public ViewGroupHeavyAction(CCContext ctx) {
            super(ctx, DescribeNodeGroupPane.this.resource.getString("btn_view_node_group_contents"));
        }

        public String getStatusMessage() {
            return DescribeNodeGroupPane.this.resource.getString("stm_view_group");
        }

        public Object execute() {

            // Stops any edit that is in progress, so the value being typed is committed before the
            // rule is built from the table.
            if (DescribeNodeGroupPane.this.tblRules.getCellEditor() != null) {
                DescribeNodeGroupPane.this.tblRules.getCellEditor().stopCellEditing();
            }
            Rule rule = null;
            // An invalid expression has already been shown to the user by getRule, so no group
            // contents are shown for it.
            try {
                rule = DescribeNodeGroupPane.this.getRule(); // get the rule instance
            } catch (DescribeGroupTab.InvalidExpressionException e) {
                return null;
            }

            // The flag here is in the second position, which selects the category set for nodes.
            // The device pane sets the first position instead.
            Collection categories = ctx.getAccess().getCategoryAccess()
                    .findAllCategories(null, Boolean.TRUE);
            List categoryNames = new ArrayList();
            Iterator ite = categories.iterator();

            while (ite.hasNext()) {
                Category categ = (Category) ite.next();
                categoryNames.add(categ.getName());

            }

            NodeContentsTableRow head = new NodeContentsTableRow(DescribeNodeGroupPane.this.resource
                    .getString("th_node_name"), categoryNames);

            // collect all nodes matching the rule
            NodeViewData[] viewData = ctx.getAccess().getNodeGroupAccess()
                    .getAllNodesByRule(rule);

            int length = 0;

            // A null result is treated as an empty group, and the dialog shows only the header
            // row.
            if (viewData != null) {
                length = viewData.length;

            }

            NodeContentsTableRow rows[] = new NodeContentsTableRow[length];

            // DataClass keeps a reference to the rows array rather than a copy, so rows filled in
            // after this point are still seen through dc.rows.
            DataClass dc = new DataClass(head, rows);
            int i = 0;

            for (i = 0; i < length; i++) {
                rows[i] = new NodeContentsTableRow();
                rows[i].setName(viewData[i].getNodeName());

                // now get all the category
                CategoryElement[] elements = viewData[i].getNodeElements();

                List curRowElements = new ArrayList();

                for (Iterator categIterator = categoryNames.iterator(); categIterator
                        .hasNext();) {

                    String categName = (String) categIterator.next();

                    // we need to find which of the elements matches this
                    // category
                    String elementName = null;

                    // elements is assumed to be non-null. A node with no elements must return an
                    // empty array, or this line throws a NullPointerException.
                    for (int e = 0; e < elements.length; e++) {
                        CategoryElement element = elements[e];
                        // compare the names
                        if (element.getCategoryName().equals(categName)) {
                            elementName = element.getCategoryValue();
                            break;
                        }
                    }

                    // Categories with no value get an empty cell, so every row has one column per
                    // header category.
                    if (elementName == null)
                        elementName = "";
                    curRowElements.add(elementName);

                }
                // attach the current row elements
                rows[i].setLstCategories(curRowElements);
            }

            SortableTableModel tblModel = new SortableTableModel(dc.head,
                    dc.rows);

            TableSorter sorter = new TableSorter(tblModel);

            sorter.setColumnComparator(RuleDefinition.class,
                    TableSorter.COMPARABLE_COMAPRATOR);

            JTable tblGroupContents = new CCTable(sorter);
            sorter.setTableHeader(tblGroupContents.getTableHeader());

            String data = ManageReportsUtil.getDataFromTable(tblModel);

            // This pane gets its dialog through the static factory, while the device pane
            // constructs a new dialog directly.
            ManageReportDataDialog reportDialog = ManageReportDataDialog
                    .getManageReportDataDialog(ctx, DescribeNodeGroupPane.this.resource
                            .getString("tlt_nodes_in_group"), data,
                            tblGroupContents, DescribeNodeGroupPane.this);

            reportDialog.show();

            return null;
        }

        private class DataClass {

            private NodeContentsTableRow head;

            private NodeContentsTableRow rows[];

            public DataClass(NodeContentsTableRow head,
                    NodeContentsTableRow[] rows) {
                this.head = head;
                this.rows = rows;
            }

        }

    }

    /**
     * Holds the information on the table contents for node group
     * 
     */
    private static class NodeContentsTableRow implements SortableTableRow {

        private String name;

        private List lstCategories;

        public NodeContentsTableRow(String name, List lstCategories) {
            this.name = name;
            this.lstCategories = lstCategories;
        }

        public NodeContentsTableRow() {

        }

        /**
         * @param col
         *                column
         * @return the content of the column
         */

        public String getColumnContent(int col) {

            switch (col) {
            case 0:
                return name;
            default:
                // Column 0 is the name. Columns from 1 onward index into the categories, and
                // anything past the end returns null.
                if (col - 1 < lstCategories.size())
                    return (String) lstCategories.get(col - 1);
            }

            return null;
        }

        /**
         * @return number of columns
         */
        public int getColumnsCount() {
            // lstCategories must be set before this is called. A row created with the no-arg
            // constructor throws a NullPointerException until setLstCategories is called.
            return lstCategories.size() + 1; // preserve one entry for name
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
         * @param list
         *                The lstCategories to set.
         */
        public void setLstCategories(List list) {
            lstCategories = list;
        }

        /**
         * @param string
         *                The name to set.
         */
        public void setName(String string) {
            name = string;
        }
    }

    protected Action getViewGroupAction() {
        return new ViewGroupHeavyAction(ctx);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.ui.panes.associations.DescribeGroupPane#getSpecificRules
     * ()
     */
    protected RuleDefinition[] getSpecificRules() {
        RuleDefinition[] ruleDefinitions = {
                new RuleDefinition(resource.getString("rule_node_name"),
                        NodeNameRule.class),
                new RuleDefinition(
                        resource.getString("rule_node_interface_type"),
                        NodeInterfaceTypeRule.class) };

        return ruleDefinitions;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.ui.panes.associations.DescribeGroupPane#getRuleClass()
     */
    protected Class getRuleClass() {
        return NodeCategoryRule.class;
    }
}
