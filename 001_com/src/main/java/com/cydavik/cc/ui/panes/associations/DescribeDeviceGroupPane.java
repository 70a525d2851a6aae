/*
 * Supplies the device-group version of the group description pane: it reports itself as not a node
 * group, names its help page, and offers rule kinds for appliance name, IP address and type, plus
 * the appliance category rule class. Its view action turns the pane's current rule into a list of
 * matching appliances. For each appliance it builds one table row with name, type, IPv4 address,
 * IPv6 address and one value per category. The rows go into a sortable table shown in a report
 * dialog, along with a text export of the same data.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedHeavyAction;
import com.cydavik.cc.ui.panes.reports.ManageReportDataDialog;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.SortableTableRow;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class DescribeDeviceGroupPane extends DescribeGroupPane {

    private static final long serialVersionUID = 0L; // bump this if
    // serialization privatevar
    // has changed
    // regarding this

    /**
     *
     * @param ctx context to be used by this pane
     */
    public DescribeDeviceGroupPane(CCContext ctx) {
        super(ctx);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.associations.DescribeGroupPane#isNodeGroup()
     */
    protected boolean isNodeGroup() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.associations.DescribeGroupPane#getHelpPage()
     */
    protected String getHelpPage() {
        return "describeDeviceGroup.html";
    }

    protected Action getViewGroupAction() {
        // A fresh action bound to this pane's context is built on every call.
        return new ViewGroupHeavyAction(ctx);
    }

    /**
     *
     * Informs the caller whether the rule table is empty or not
     * @return true, if so, false otherwise
     */
    public boolean isRulesTableEmpty() {
        return tblRules.getRowCount() == 0; // number of rows in the table is zero, when none of the rules are included in the device group
    }

    /**
     * Action responsible for showing the devices in the group
     */
    private class ViewGroupHeavyAction extends GuidedHeavyAction {

        private static final long serialVersionUID = 0L; // bump this if
        // serialization privatevar
        // has changed
        // regarding this

        /**
         * @param ctx context to be used
         */
        public ViewGroupHeavyAction(CCContext ctx) {
            // The button label comes from the enclosing pane's resource bundle.
            super(ctx, DescribeDeviceGroupPane.this.resource.getString("btn_view_device_group_contents"));
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.panes.guidedsetup.GuidedHeavyAction#getStatusMessage()
         */
        public String getStatusMessage() {
            return DescribeDeviceGroupPane.this.resource.getString("stm_view_group");
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.panes.guidedsetup.GuidedHeavyAction#execute()
         */
        public Object execute() {

            Rule rule = null;
            // An invalid expression has already been shown to the user by getRule, so no group
            // contents are shown for it.
            try {
                rule = DescribeDeviceGroupPane.this.getRule(); // get the rule instance
            } catch (DescribeGroupTab.InvalidExpressionException e) {
                return null;
            }

            // The category list fetched here fixes the category columns: the order of
            // categoryNames is the column order of the header and of every data row.
            Collection categories = ctx.getAccess().getCategoryAccess()
            .findAllCategories(Boolean.TRUE, null);
            List categoryNames = new ArrayList();
            Iterator ite = categories.iterator();

            while (ite.hasNext()) {
                Category categ = (Category) ite.next();
                categoryNames.add(categ.getName());

            }

            // The header is a row of the same class, so the table model can read header cells the
            // same way it reads data: name, type, IPv4, IPv6, then one column per category name.
            DeviceContentsTableRow head = new DeviceContentsTableRow(
                    DescribeDeviceGroupPane.this.resource.getString("th_device_name"), DescribeDeviceGroupPane.this.resource
                    .getString("th_device_type"), DescribeDeviceGroupPane.this.resource
                    .getString("th_device_ip"), DescribeDeviceGroupPane.this.resource
                    .getString("th_device_ipv6"), categoryNames);

            // collect all devices matching the rule
            Collection appliancePks = ctx.getAccess().getApplianceGroupAccess().getAppliancePKByRule(rule);
            // A null result is treated as no matches, so the loop runs zero times and the dialog
            // shows only the header.
            if (appliancePks == null) {
                appliancePks = new ArrayList();
            }
            ArrayList applianceRows = new ArrayList(); // one row per appliance with a known type

            int position = 0;
            DeviceContentsTableRow applianceRow;
            Appliance appliance;
            ApplianceType type;

            for (Iterator ite1 = appliancePks.iterator(); ite1.hasNext(); position++) {

                AppliancePK appliancePk = (AppliancePK) ite1.next();
                applianceRow = new DeviceContentsTableRow();
                // Each appliance is loaded one key at a time from the access layer.
                appliance = ctx.getAccess().getApplianceAccess().getAppliance(appliancePk);
                applianceRow.setName(appliance.getName());

                // Only network-manageable appliances get address columns; for any other appliance
                // both address fields stay null.
                if (appliance instanceof NetworkManageable)
                {
                    String ipAddress = ((NetworkManageable) appliance).getIpAddress();
                    String altIpAddress = ((NetworkManageable) appliance).getAltIPAddress();
                    
                    if (IPv6Utils.isValidIPV6Address(ipAddress)) {
                        applianceRow.setIpAddress_v6(ipAddress);
                        applianceRow.setIpAddress(altIpAddress);
                    } else
                        applianceRow.setIpAddress(ipAddress);
                    
                    if(IPv6Utils.isValidIPV6Address(altIpAddress)) {
                        applianceRow.setIpAddress_v6(altIpAddress);
                    }
                }

                // When no type is found for the appliance's type key, the row is never added, so
                // that appliance does not appear in the dialog at all.
                type = ctx.getAccess().getApplianceAccess().getApplianceType(appliance.getApplianceTypeKey());

                if (type != null) {

                    applianceRow.setType(type.getName());
                    List curRowElements = new ArrayList();

                    //first get all Elements
                    Collection elements = ctx.getAccess().getApplianceAccess().getAllApplianceElements(appliancePk);
                    // Default elements are appended after the appliance's own elements. Because
                    // the search below stops at the first match, an appliance's own value for a
                    // category wins over a default for the same category.
                    Collection defaultElements = ctx.getAccess().getApplianceAccess().getDefaultApplianceElements(appliancePk);

                    // now combine both of these
                    elements.addAll(defaultElements);

                    // One value is appended per category, in header order. For example, with
                    // categories [Location, Owner] and only Owner=IT among the elements, the list
                    // becomes ["", "IT"].
                    for (Iterator categIterator = categoryNames.iterator(); categIterator.hasNext();) {

                        String categName = (String) categIterator.next();

                        // we need to find which of the elements matches this category
                        String elementName = null;
                        for (Iterator elemIterator = elements.iterator(); elemIterator.hasNext();) {

                            CategoryElement ace = (CategoryElement) elemIterator.next();
                            // compare the names
                            if (ace.getCategoryName().equals(categName)) {
                                elementName = ace.getCategoryValue();
                                break;
                            }
                        }

                        // An empty string stands in for a missing category, so every row's list
                        // has exactly as many entries as there are category columns and the
                        // columns stay aligned.
                        if (elementName == null)
                            elementName = "";
                        curRowElements.add(elementName);
                    }

                    // attach the elements
                    applianceRow.setLstCategories(curRowElements);
                    applianceRows.add(applianceRow);
                }
            }

            // The typed array is what the table model expects; its length equals the number of
            // appliances with a known type, not the number of keys.
            DeviceContentsTableRow rows[] = (DeviceContentsTableRow[]) applianceRows
            .toArray(new DeviceContentsTableRow[applianceRows.size()]);

            // DataClass only bundles the header row and the data rows handed to the model.
            DataClass dc = new DataClass(head, rows);

            SortableTableModel tblModel = new SortableTableModel(dc.head,
                    dc.rows);

            // The table is built on the sorter rather than on the model directly. The header can
            // only be linked after the table exists, which is why setTableHeader comes after the
            // CCTable is created.
            TableSorter sorter = new TableSorter(tblModel);

            sorter.setColumnComparator(RuleDefinition.class,
                    TableSorter.COMPARABLE_COMAPRATOR);


            JTable tblGroupContents = new CCTable(sorter);
            sorter.setTableHeader(tblGroupContents.getTableHeader());


            // The export text is read from tblModel, not from the sorter, so it follows the order
            // in which the rows were built.
            String data = ManageReportsUtil.getDataFromTable(tblModel);

            // The dialog is parented to the frame that contains this pane, found through
            // JOptionPane.getFrameForComponent.
            ManageReportDataDialog reportDialog = new ManageReportDataDialog(
                    ctx,  DescribeDeviceGroupPane.this.resource
                    .getString("tlt_devices_in_group"), data,
                    tblGroupContents, JOptionPane
                    .getFrameForComponent(DescribeDeviceGroupPane.this));

            reportDialog.show();

            return null;
        }

        /* (non-Javadoc)
         * @see com.cydavik.cc.ui.panes.guidedsetup.CCValidatable#validate()
         */
        public String validate() {
            return null;
        }

        /**
         * Pairs the header row with the data rows so both are passed together to the table model.
         */
        private class DataClass {

            private DeviceContentsTableRow head;

            private DeviceContentsTableRow rows[];

            public DataClass(DeviceContentsTableRow head,
                    DeviceContentsTableRow[] rows) {
                this.head = head;
                this.rows = rows;
            }
        }

    }

    /**
     * Holds the data to be showed in a row of the device contents table
     */
    private static class DeviceContentsTableRow implements SortableTableRow {

        /**
         * In a data row this is the appliance name; in the header row it is the column title.
         */
        private String name;

        private String type;

        private String ipAddress;

        private String ipAddress_v6;

        /**
         * Holds one value per category in header order; in the header row it holds the category
         * names themselves.
         */
        private List lstCategories;

        public DeviceContentsTableRow(String name, String type,
                String ipAddress, String ipAddress_v6, List lstCategories) {
            this.name = name;
            this.type = type;
            this.ipAddress = ipAddress;
            this.ipAddress_v6 = ipAddress_v6;
            this.lstCategories = lstCategories;
        }

        /**
         * Leaves every field null. execute sets the category list on each row before adding it,
         * because getColumnsCount and the category columns read that list.
         */
        public DeviceContentsTableRow() {

        }

        /**
         * @return the content of the column
         * @param col
         *                column
         */

        public String getColumnContent(int col) {

            // Column 0 is the name, 1 the type, 2 the IPv4 address, 3 the IPv6 address, and 4
            // onward the categories. With two categories, column 5 returns the second category
            // value and column 6 falls through to null.
            switch (col) {
            case 0:
                return name;
            case 1:
                return type;
            case 2:
                return ipAddress;
            case 3:
                return ipAddress_v6;

            default:
                if (col - 4 < lstCategories.size())
                    return (String) lstCategories.get(col - 4);
            }

            return null;
        }

        /**
         *
         * @return number of columns
         */
        public int getColumnsCount() {
            return 4 + lstCategories.size(); // name, type, IP and IPv6 columns precede the categories
        }

        /**
         * @return Returns the ipAddress.
         */
        public String getIpAddress() {
            return ipAddress;
        }

        /**
         * @return Returns the ipAddress_v6.
         */
        public String getIpAddress_v6() {
            return ipAddress_v6;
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
         * @return Returns the type.
         */
        public String getType() {
            return type;
        }

        /**
         * @param string
         *                The ipAddress to set.
         */
        public void setIpAddress(String string) {
            ipAddress = string;
        }

        /**
         * @param string
         *                The ipAddress_v6 to set.
         */
        public void setIpAddress_v6(String string) {
            ipAddress_v6 = string;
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

        /**
         * @param string
         *                The type to set.
         */
        public void setType(String string) {
            type = string;
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.associations.DescribeGroupPane#getSpecificRules()
     */
    protected RuleDefinition[] getSpecificRules()
    {
        // Each definition pairs a resource-bundle label with the appliance rule class for name, IP
        // address property or type.
        RuleDefinition[] ruleDefinitions =
            {
                new RuleDefinition(resource
                        .getString("rule_appliance_name"),
                        ApplianceNameRule.class),
                new RuleDefinition(resource
                        .getString("rule_appliance_ip_address"),
                        AppliancePropertyRule.class),
                new RuleDefinition(resource
                        .getString("rule_appliance_type"),
                        ApplianceTypeRule.class) };

        return ruleDefinitions;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.associations.DescribeGroupPane#getRuleClass()
     */
    @Override
    protected Class getRuleClass() {
        // The appliance category rule class goes with the appliance rule classes listed in
        // getSpecificRules.
        return ApplianceCategoryRule.class;
    }
}
