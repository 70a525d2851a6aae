/*
 * Device-group version of the group description tab. It fills the rule combo with name, IP-address
 * and type choices plus one entry per category. It turns a group's stored rule into table rows and
 * expression text through RuleTreeDecompresor, and offers appliance type names as element values
 * for type rules. The view-contents button is bound to an action that evaluates the current rule
 * and builds one row per matching appliance. Each row holds the name, type, IPv4 and IPv6 address
 * and one value per category, and the rows are shown as a sortable table in a report dialog.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.util.IPv6Utils;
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
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class DescribeDeviceGroupTab extends DescribeGroupTab {
	
	/**
	 * Describe device group Pane
	 * @param ctx A reference to current swing context
	 * @param groupManagerContext A reference to currently running higher level swing application
	 * @param parentGroupPane Top level parent pane that contains this pane inside
	 */
	public DescribeDeviceGroupTab(CCContext ctx,
			GroupManagerContext groupManagerContext, GroupPane parentGroupPane) {
		super(ctx, groupManagerContext, parentGroupPane);
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab#initComponents()
	 */
	public void initComponents() {
		super.initComponents();
		// Set after the base set-up, so any action the base placed on the button is replaced by
		// this tab's device-contents action.
		this.btnViewContents.setAction(new DescribeDeviceGroupTab.ViewGroupHeavyAction());
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab#loadData()
	 */
	public void loadData() {
		// The list goes into the inherited categories field and is reloaded on each call. It may
		// be null, which the loop below checks for.
		categories = access.getCategoryAccess().findAllCategories(Boolean.TRUE, null);

		// Cleared first so that repeated loadData calls do not pile up duplicate entries.
		cmbCategory.removeAllItems();

		// The fixed rule choices come before every category entry. The IP address choice is backed
		// by AppliancePropertyRule.
		cmbCategory.addItem(new RuleDefinition(resource.getString("rule_appliance_name"), ApplianceNameRule.class));

		cmbCategory.addItem(new RuleDefinition(resource.getString("rule_appliance_ip_address"), AppliancePropertyRule.class));
		cmbCategory.addItem(new RuleDefinition(resource.getString("rule_appliance_type"), ApplianceTypeRule.class));

		if (categories != null) {
			// Each category object itself, not its name, is wrapped in a RuleDefinition bound to
			// ApplianceCategoryRule.
			for (Iterator ite = categories.iterator(); ite.hasNext();) {
				cmbCategory.addItem(new RuleDefinition(ite.next(),
						ApplianceCategoryRule.class));
			}
		}
	}

	/**
	 * Populate data from the given group object to the UI
	 * 
	 * @param group
	 *            A reference to the group object
	 */
	public void populateData(Object group) {
		// Callers must pass an ApplianceGroup, or this cast throws ClassCastException.
		ApplianceGroup applianceGroup = (ApplianceGroup) group;
		Rule rootRule = applianceGroup.getRule();

		// The passed group may arrive without its rule. It is fetched again by primary key, and
		// the rule is copied onto the passed object so later calls see it.
		if (rootRule == null) {
			// reload the group to get its rule
			ApplianceGroup newGroup = access.getApplianceGroupAccess().getApplianceGroup((ApplianceGroupPK) applianceGroup.getPrimaryKey());
			if (newGroup != null) {
				applianceGroup.setRule(newGroup.getRule());
			}
			rootRule = applianceGroup.getRule();
			// Still no rule after the reload: the text fields and rule table are emptied, the
			// cursor is reset and the defaults are stored, then the method returns early without
			// decoding anything.
			if (rootRule == null) {
				this.taView.setText("");

				this.tblModel.lstRules.clear();
				this.tblModel.fireTableDataChanged();

				this.tfExpresion.setText("");

				this.explicitInsert = 1;

				// Puts the option component back to the default cursor on this early return.
				this.ctx.getOptionComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				storeDefaults();
				return;
			}
		}

		// The decompressor walks the rule tree once, and its rows, validity flag and strings are
		// read below.
		RuleTreeDecompresor dec = new RuleTreeDecompresor(this.ctx, rootRule, false);

		this.tblModel.lstRules.clear();
		// The rows are replaced wholesale, and the model is notified once afterwards so the table
		// redraws with the new set.
		this.tblModel.lstRules.addAll(dec.getRuleRows());

		this.tblModel.fireTableDataChanged();

        // The expression and full texts are shown only when every category the rule refers to
        // still exists. Otherwise both fields are blanked and an error is shown.
        if (dec.isValidRule()) {
    		this.tfExpresion.setText(dec.getRuleValidateString());
    		this.taView.setText(dec.getRuleFullString());
        }
        else {
            // the rule refers to deleted categories
            // clear out the display, and alert the user
            taView.setText("");
            tfExpresion.setText("");
    
            String errorMessage = null;
            String deletedCategories = dec.getDeletedCategories();
            // A comma in the deleted-category string picks the plural message. For example
            // "Location, Owner" gives the multiple-categories text, while "Location" alone gives
            // the single-category text.
            if (deletedCategories.indexOf(',') != -1) {
                // multiple deleted categories found
                errorMessage = resource.getMessage("msg_rule_not_valid_multiple_categories", new String[]{deletedCategories});
            }
            else {
                // single deleted category
                errorMessage = resource.getMessage("msg_rule_not_valid_single_category", new String[]{deletedCategories});
            }
            // JOptionPane.showMessageDialog is modal, so the steps below run only after the user
            // dismisses the error.
            JOptionPane.showMessageDialog(this.groupManagerContext.getOptionComponent(), 
                                          errorMessage,
                                          resource.getString("msg_error"), 
                                          JOptionPane.ERROR_MESSAGE);
        }

		if ((applianceGroup.getRule() == null) && tblModel.lstRules.isEmpty()) {
			addEmptyRule();
		}

		// The access-policy checkbox is hidden whenever a group with a rule is shown here.
		this.chkCreateAccessPolicy.setVisible(false);
		// Records the state just loaded, after all fields have been filled.
		storeDefaults();
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab#fillOtherRuleElements(RuleDefinition)
	 */
	protected void fillOtherRuleElements(RuleDefinition ruleDefinition) {
		// A null selection adds nothing to the element combo.
		if (ruleDefinition == null) {
			return;
		}

		// Only the appliance type rule gets its values here. For any other rule class this method
		// adds nothing.
		if (ApplianceTypeRule.class.equals(ruleDefinition.getRuleClass())) {
			Collection applianceTypes = ctx.getAccess().getApplianceAccess().getAllApplianceTypes();
			for (Iterator iter = applianceTypes.iterator(); iter.hasNext();) {
				ApplianceType type = (ApplianceType) iter.next();

				// Filter out Dominion SX, generic, RILO and IPMI server devices.
				if (!"com.cydavik.cc.bl.objects.persistable.appliance.DominionSX".equals(type.getApplianceClassName())
					&& !"com.cydavik.cc.bl.objects.persistable.appliance.Generic".equals(type.getApplianceClassName())
					&& !"com.cydavik.cc.bl.objects.persistable.appliance.Rilo".equals(type.getApplianceClassName())
					&& !"com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer".equals(type.getApplianceClassName())) {
					// Types are added by display name, skipping the four appliance class names
					// listed above.
					this.cmbElement.addItem(type.getName());
				}
			}
		} 
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab#isNodeGroup()
	 */
	protected boolean isNodeGroup() {
		// Always false for this device-group tab.
		return false;
	}

	/**
	 * Row of the device group contents table
	 */
	private static class DeviceContentsTableRow implements SortableTableRow {
		/**
		 * @param name
		 * @param type
		 * @param ipAddress
		 * @param ipAddress_v6
		 * @param lstCategories
		 */
		public DeviceContentsTableRow(String name, String type,
				String ipAddress, String ipAddress_v6, List lstCategories) {
			super();
			this.name = name;
			this.type = type;
			this.ipAddress = ipAddress;
			this.ipAddress_v6 = ipAddress_v6;
			this.lstCategories = lstCategories;
		}

		/**
		 * A row built with this constructor has a null category list. setLstCategories must be
		 * called before getColumnsCount or any column from 4 up is read, or a NullPointerException
		 * follows.
		 */
		public DeviceContentsTableRow() {
		}

		/**
		 * @see com.cydavik.cc.ui.utils.table.SortableTableRow#getColumnContent(int)
		 */
		public String getColumnContent(int col) {
			// Columns 0 to 3 are fixed, and a column from 4 up indexes the category list. For
			// example, with three categories, column 6 returns element 2 and column 7 returns
			// null.
			switch (col) {
			case 0:
				return this.name;
			case 1:
				return this.type;
			case 2:
				return this.ipAddress;
			case 3:
				return this.ipAddress_v6;
			default:
				if (col - 4 < lstCategories.size()) {
					return (String) lstCategories.get(col - 4);
				} else {
					return null;
				}
			}
		}

		/**
		 * @see com.cydavik.cc.ui.utils.table.SortableTableRow#getColumnsCount()
		 */
		public int getColumnsCount() {
			// name, type, IPv4 and IPv6 columns, then one column per category
			return 4 + lstCategories.size();
		}

		/**
		 * @return the ipAddress
		 */
		public String getIpAddress() {
			return ipAddress;
		}
		
		/**
		 * @return the IPv6 address
		 */
		public String getIpAddress_v6() {
			return ipAddress_v6;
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
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param ipAddress
		 *            the ipAddress to set
		 */
		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}
		
		/**
		 * @param ipAddress_v6
		 * 			  the IPv6 Address to set
		 */
		public void setIpAddress_v6(String ipAddress_v6) {
			this.ipAddress_v6 = ipAddress_v6;
		}

		/**
		 * @param lstCategories
		 *            the lstCategories to set
		 */
		public void setLstCategories(List lstCategories) {
			this.lstCategories = lstCategories;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		private String name;

		private String type;

		/**
		 * Holds the IPv4-column value. In rows built by ViewGroupHeavyAction it may be the
		 * appliance's alternate address.
		 */
		private String ipAddress;
		
		private String ipAddress_v6;

		private List lstCategories;
	}
	
	
	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction
	 */
	private class ViewGroupHeavyAction extends GroupManagerHeavyAction {

		/**
		 * Carries the header row and data rows from doNonUILogic to doUpdateUILogic as a single
		 * return value.
		 */
		private class DataClass{
			public DataClass(DeviceContentsTableRow head, DeviceContentsTableRow[] rows){
				this.head = head;
				this.rows = rows;
			}
			private DeviceContentsTableRow head;
			private DeviceContentsTableRow[] rows;
		}
		
		public ViewGroupHeavyAction() {
			super(DescribeDeviceGroupTab.this.ctx, DescribeDeviceGroupTab.this.groupManagerContext,
					DescribeDeviceGroupTab.this.resource
					.getString("btn_view_device_group_contents"));
		}

		/**
		 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#getStatusMessage()
		 */
		protected String getStatusMessage() {
			// Text shown while the action runs.
			return DescribeDeviceGroupTab.this.resource.getString("stm_view_group");
		}

		/**
		 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#doInitUILogic()
		 */
		protected void doInitUILogic() {
		}
		
		/**
		 * Returns null when the expression cannot be parsed; doUpdateUILogic then does nothing
		 * because null is not a DataClass.
		 */
		protected Object doNonUILogic(){
			Rule rule;
			try {
				rule = DescribeDeviceGroupTab.this.getRule();
			} catch (InvalidExpressionException e) {
				// An expression that cannot be parsed has already been shown to the user by
				// getRule, so no group contents are shown for it.
				return null;
			}
			// Categories are read again here. The order of categoryNames fixes both the header's
			// category columns and each row's category values, which keeps the two aligned.
			final Collection categories = DescribeDeviceGroupTab.this.access
					.getCategoryAccess().findAllCategories(Boolean.TRUE, null);
			List categoryNames = new ArrayList();
			for (Iterator ite = categories.iterator(); ite.hasNext();) {
				Category categ = (Category) ite.next();
				categoryNames.add(categ.getName());
			}
			DeviceContentsTableRow head;
			// The header row reuses the row type: its cells are the localized column titles,
			// followed by one title per category.
			head = new DeviceContentsTableRow(
					DescribeDeviceGroupTab.this.resource.getString("th_device_name"),
					DescribeDeviceGroupTab.this.resource.getString("th_device_type"),
					DescribeDeviceGroupTab.this.resource.getString("th_device_ip"),
					DescribeDeviceGroupTab.this.resource.getString("th_device_ipv6"),
					categoryNames);

			Collection appliancePks = null;
			// Without permission for the rule lookup, an empty collection is used, so the dialog
			// shows only the header.
			if (!DescribeDeviceGroupTab.this.access.getApplianceGroupAccess().hasPermissionOverMethod("getAppliancePKByRule"))
			{
				appliancePks = new LinkedList();
			}
			else
			{
				appliancePks = DescribeDeviceGroupTab.this.access.getApplianceGroupAccess().getAppliancePKByRule(rule);
			}
			
			int size = appliancePks == null ? 0 : appliancePks.size();
			ArrayList applianceRows = new ArrayList();
			int position = 0;
			
			// A null collection is treated as empty, as size already does.
			if (appliancePks == null) {
				appliancePks = new LinkedList();
			}
			for (Iterator pkIter = appliancePks.iterator(); pkIter
					.hasNext();) {
				AppliancePK appliancePk = (AppliancePK) pkIter.next();
				DeviceContentsTableRow applianceRow = new DeviceContentsTableRow();

				// Each appliance is fetched separately by its key.
				Appliance appliance = DescribeDeviceGroupTab.this.access.getApplianceAccess()
						.getAppliance(appliancePk);
				applianceRow.setName(appliance.getName());
				
				if (appliance instanceof NetworkManageable)
				{
					String ipAddress = ((NetworkManageable) appliance).getIpAddress();
					String altIpAddress = ((NetworkManageable) appliance).getAltIPAddress();
					if (IPv6Utils.isValidIPV6Address(ipAddress))
					{
						applianceRow.setIpAddress_v6(ipAddress);
						applianceRow.setIpAddress(altIpAddress);
					}
					else
					{
						applianceRow.setIpAddress(ipAddress);
					}
					if (IPv6Utils.isValidIPV6Address(altIpAddress))
					{
						applianceRow.setIpAddress_v6(altIpAddress);						
					}
					
				}
				ApplianceType type = DescribeDeviceGroupTab.this.access.getApplianceAccess()
						.getApplianceType(appliance.getApplianceTypeKey());
				// Appliances whose type cannot be found are left out of the table entirely.
				if (type != null) {
					applianceRow.setType(type.getName());

					List curRowElements = new ArrayList();
					Collection elements = DescribeDeviceGroupTab.this.access.getApplianceAccess().getAllApplianceElements(appliancePk);
					Collection defaultElements = ctx.getAccess().getApplianceAccess().getDefaultApplianceElements(appliancePk);
					// Default elements are searched together with the appliance's own elements.
					// The search below takes the first element whose category name matches.
					elements.addAll(defaultElements);
					// One value is produced per category in header order, with an empty string
					// when none matches. For example, with categories [Location, Owner] and only
					// Location=Lab set, the cells are ["Lab", ""].
					for (Iterator categIterator = categoryNames.iterator(); categIterator
							.hasNext();) {
						String categName = (String) categIterator.next();
						String elementName = null;
						for (Iterator elemIterator = elements.iterator(); elemIterator
								.hasNext();) {
							CategoryElement ace = (CategoryElement) elemIterator
									.next();
							if (ace.getCategoryName().equals(categName)) {
								elementName = ace.getCategoryValue();
								break;
							}
						}
						if (elementName == null)
							elementName = "";
						curRowElements.add(elementName);
					}
					applianceRow.setLstCategories(curRowElements);

					applianceRows.add(applianceRow);
				}

				position++;
			}
			// Only the rows actually added become the table data, so rows skipped for a missing
			// type leave no gaps.
			DeviceContentsTableRow[] rows = (DeviceContentsTableRow[])applianceRows.toArray(new DeviceContentsTableRow[applianceRows.size()]);
			return new DataClass(head, rows);
		}
		
		/**
		 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#doUpdateUILogic(Object)
		 */
		protected void doUpdateUILogic(Object obj) {
			// The instanceof check also filters out the null returned for an invalid expression.
			if (obj instanceof DataClass){
			
				DataClass dc = (DataClass) obj;
				// This local model shadows the tab's own tblModel field, so the rule table is left
				// untouched.
				SortableTableModel tblModel = new SortableTableModel(dc.head, dc.rows);
	
				TableSorter sorter = new TableSorter(tblModel);
	
				sorter.setColumnComparator(RuleDefinition.class,
						TableSorter.COMPARABLE_COMAPRATOR);
	
				JTable tblGroupContents = new CCTable(sorter);
				// Ties the sorter to this table's header so the header can drive sorting.
				sorter.setTableHeader(tblGroupContents.getTableHeader());
	
				// The report text is taken from the model, not from the sorter.
				String data = ManageReportsUtil.getDataFromTable(tblModel);
	
				// The dialog receives the title, the report text, the sortable table and this tab.
				ManageReportDataDialog reportDialog = ManageReportDataDialog
						.getManageReportDataDialog(
								ctx,
								DescribeDeviceGroupTab.this.resource
										.getString("tlt_devices_in_group"), data,
								tblGroupContents, DescribeDeviceGroupTab.this);
				reportDialog.show();
			}
		}
	}	
	
	
	/**
	 * return the title of the pane
	 * 
	 * @return String
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab#getTitle()
	 */
	public String getTitle() {
		// Tab title from the resource bundle.
		return this.resource.getString("tab_describe_devices");
	}

	@Override
	protected String getHelpPage() {
		// Name of the help page for this tab.
		return "describeDeviceGroup.html";
	}

}
