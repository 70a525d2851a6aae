package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.security.objects.LDAPUserGroupDefinition;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for ImportLDAPGroupsTable, encapsulates name of group, checkbox for selecting group
 * for import and appliance policy.
 */
public class ImportLDAPGroupsTableModel extends AbstractTableModel {

	protected static final String NO_POLICY_VALUE = "-";
	protected static final int SELECT_COLUMN_INDEX = 0;
	protected static final int GROUP_COLUMN_INDEX = 1;
	protected static final int POLICIES_COLUMN_INDEX = 2;

	/**
	 * Holds one RemoteGroupData per remote group, in the same order as the source list.
	 */
	private List groups;
	private String ldapName;
	private CCContext ctx;

	/**
	 * Constructor
	 * 
	 * @param remoteGroups
	 *            list of groups from remote source, each element is LDAPUserGroupDefinition
	 * @param ctx
	 *            UI context
	 * @param ldapName
	 *            name of LDAP domain
	 */
	public ImportLDAPGroupsTableModel(List remoteGroups, CCContext ctx,
			String ldapName) {
		super();
		groups = new ArrayList();
		this.ldapName = ldapName;
		this.ctx = ctx;
		processRemoteGroups(remoteGroups, ldapName);
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		if (groups == null) {
			return 0;
		} else {
			return groups.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		RemoteGroupData group = (RemoteGroupData) groups.get(rowIndex);

		switch (columnIndex) {
		case SELECT_COLUMN_INDEX:
			return group.isSelected();
		case GROUP_COLUMN_INDEX:
			return group.getUserGroup().getName();
		case POLICIES_COLUMN_INDEX:
			// An imported group with no policy shows a "not applicable" label. A group that is not
			// imported shows "-".
			if (group.getPolicies() != null && group.getPolicies().size() > 0)
				// only the first policy is shown
				return group.getPolicies().get(0);
			else if (group.getImported())
				return ctx.getResourceBundle().getString(
						"fld_ldap_not_applicable");
			else
				return NO_POLICY_VALUE;
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		RemoteGroupData group = (RemoteGroupData) groups.get(rowIndex);

		switch (columnIndex) {
		case SELECT_COLUMN_INDEX:
			// The value must be a Boolean. Any other type throws ClassCastException.
			group.setSelected((Boolean) aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			break;
		case POLICIES_COLUMN_INDEX:
			// A null value leaves the policies unchanged. A non-policy value, such as the "-"
			// entry, clears them.
			if (aValue != null) {
				if (aValue instanceof AppliancePolicy) {
					if (group.getPolicies().size() > 0)
						// the first policy is replaced
						group.getPolicies().set(0, aValue);
					else
						group.getPolicies().add(aValue);
				} else {
					group.getPolicies().clear();
				}
				fireTableCellUpdated(rowIndex, columnIndex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case SELECT_COLUMN_INDEX:
			return ctx.getResourceBundle().getString(
					"hdr_ldap_import_groups_select");
		case GROUP_COLUMN_INDEX:
			return ctx.getResourceBundle().getString(
					"hdr_ldap_import_groups_group");
		case POLICIES_COLUMN_INDEX:
			return ctx.getResourceBundle().getString(
					"hdr_ldap_import_groups_policies");
		default:
			return null;
		}
	}

	/**
	 * Helper method that converts groups from LDAPUserGroupDefinition format into
	 * RemoteGroupData format that is used by the table
	 * 
	 * @param rg
	 *            list of remote groups, each element is LDAPUserGroupDefinition
	 * @param ldapName
	 *            name of LDAP domain
	 */
	private void processRemoteGroups(List rg, String ldapName) {
		// The list is rebuilt from scratch, and rg must be non-null. Nothing fires a table change
		// event, so callers must refresh the view themselves.
		groups.clear();
		RemoteGroupData data;
		for (Iterator iter = rg.iterator(); iter.hasNext();) {
			LDAPUserGroupDefinition groupDef = (LDAPUserGroupDefinition) iter
					.next();
			// Every row gets the same localized description text.
			data = new RemoteGroupData(groupDef.getUserGroupName(),
					ctx.getResourceBundle().getString(
							"fld_ldap_imported_group_description"));
			data.setImported(groupDef.isAlreadyImported());
			data.setAdRefId(groupDef.getObjectGUID());

			groups.add(data);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// only allow for import, and policy cells
		if (columnIndex != SELECT_COLUMN_INDEX
				&& columnIndex != POLICIES_COLUMN_INDEX)
			return false;

		RemoteGroupData data = (RemoteGroupData) groups.get(rowIndex);
		return !data.getImported();
	}

	/**
	 * Get all groups that are marked for import
	 * 
	 * @return collection is RemoteGroupData objects that are marked for import
	 */
	public Collection getSelectedGroups() {
		Collection result = new ArrayList();

		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			RemoteGroupData element = (RemoteGroupData) iter.next();
			// The null check guards the unboxing, so rows that were never selected are skipped.
			if (element.isSelected() != null && element.isSelected()) {
				result.add(element);
			}
		}

		return result;
	}

	/**
	 * Helper method used by table to check if group maked with index is already imported
	 * 
	 * @param index
	 *            - index of the group
	 * @return true if group is imported and false otherwise
	 */
	public boolean isGroupAtIndexImported(int index) {
		return ((RemoteGroupData) groups.get(index)).getImported();
	}

	/**
	 * Getter for groups property
	 * 
	 * @return list of groups, that are presented in form of RemoteGroupData
	 */
	public List getGroups() {
		return groups;
	}

	/**
	 * Setter for groups property
	 * 
	 * @param groups
	 *            - list of groups in form of LDAPUserGroupDefinition
	 */
	public void setGroups(List groups) {
		// Replaces all rows and discards any selections and policies already made.
		processRemoteGroups(groups, ldapName);
	}

}
