package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.usergroups.PermissionsTable;
import com.cydavik.cc.ui.panes.usergroups.PoliciesTableModel;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the guided-setup summary page for user groups from the collection stored in the guided
 * context under "USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS". loadData resolves the device and node
 * group names that the policy tables display, and extractPnlSummary lays out one block per user
 * group; the tables read the name maps that loadData fills, so loadData should run first.
 */
public class UsersSummaryPane extends SwingSummaryPane
{
    private static final long serialVersionUID = 1L;
    
	/**
	 * Shared wizard state: it supplies the user group collection, the check for whether a group is
	 * new, and the users added to each group.
	 */
	private GuidedContext guidedContext;
    private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Maps each ApplianceGroupPK to the group's name (a String, not the group object); loadData
	 * fills it and every PoliciesTableModel built in extractPnlSummary receives it.
	 */
	private Map mapDeviceGroupPKtoDeviceGroup;
	/**
	 * Maps each NodeGroupPK to the node group's name, filled and shared the same way as the device
	 * group map.
	 */
	private Map mapNodeGroupPKtoNodeGroup;
	/**
	 * Joins a collection of policies into text by name, using PolicyToPolicyNameFormatter for each
	 * element.
	 */
	private CollectionToStringFormatter policiesFormatter;
	/**
	 * Joins a collection of command groups into text, using the name taken from each group's key.
	 */
	private CollectionToStringFormatter permissionsFormatter;

	/**
	 * The resource bundle comes from the context's CCContext. Both maps start empty, so if
	 * extractPnlSummary runs before loadData its tables get no group names.
	 */
	public UsersSummaryPane(GuidedContext guidedContext) {
        super(guidedContext.getCtx());
		this.guidedContext = guidedContext;
		this.ctx = guidedContext.getCtx();
		this.resource = this.ctx.getResourceBundle();
		
		PolicyToPolicyNameFormatter policyNameFormatter = new PolicyToPolicyNameFormatter();
		policiesFormatter = new CollectionToStringFormatter();
		policiesFormatter.setCustomFormatter(policyNameFormatter);
		CommandGroupToCommandGroupNameFormatter commandGroupNameFormatter = new CommandGroupToCommandGroupNameFormatter();
		permissionsFormatter = new CollectionToStringFormatter();
		permissionsFormatter.setCustomFormatter(commandGroupNameFormatter);
		mapDeviceGroupPKtoDeviceGroup = new HashMap();
		mapNodeGroupPKtoNodeGroup = new HashMap();
	}

	/**
	 * Gathers the device and node group keys of every policy, then looks up each non-null key
	 * through the access layer and records its name. A repeated key just overwrites the same
	 * entry. Example: two policies on device group A, with node groups B and null, give keys [A,
	 * A] and [B, null], so each map ends with one entry (A and B) and the null is skipped.
	 */
	public void loadData() {
		Collection colUserGroupsWithPlliciesAndPermissions = (Collection) this.guidedContext.get("USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS");

		Groups groups = extractGroups(colUserGroupsWithPlliciesAndPermissions);
		
		Collection collDevicesGroupsPKs = groups.getDevicesGroupsPKs();
		Iterator iter = collDevicesGroupsPKs.iterator();
		while (iter.hasNext()) {
			ApplianceGroupPK deviceGroupPK = (ApplianceGroupPK) iter.next();
			// A policy may carry no device group, and extractGroups keeps that null, so it is
			// skipped here rather than looked up.
			if (deviceGroupPK != null) {
				ApplianceGroup deviceGroup = this.guidedContext.getCtx().getAccess().getApplianceGroupAccess().getApplianceGroup(deviceGroupPK);
				this.mapDeviceGroupPKtoDeviceGroup.put(deviceGroupPK, deviceGroup.getName());
			}
		}

		Collection collNodesGroupsPKs = groups.getNodesGroupsPKs();
		Iterator iter1 = collNodesGroupsPKs.iterator();
		while (iter1.hasNext()) {
			NodeGroupPK nodeGroupPK = (NodeGroupPK) iter1.next();
			if (nodeGroupPK != null) {
				NodeGroup nodeGroup = this.guidedContext.getCtx().getAccess().getNodeGroupAccess().getNodeGroup(nodeGroupPK);
				this.mapNodeGroupPKtoNodeGroup.put(nodeGroupPK, nodeGroup.getName());
			}
		}
	}

	/**
	 * Fills the two key lists in parallel, one entry per policy in iteration order, keeping nulls
	 * and repeats. A null collection yields two empty lists, so loadData then has nothing to look
	 * up.
	 */
	private Groups extractGroups(
			Collection colUserGroupsWithPlliciesAndPermissions) {

		List lstDevicesGroupsPKs = new ArrayList();
		List lstNodeGroupsPKs = new ArrayList();
		// Groups holds the same list instances that the loop below fills, so it can be built
		// before the loop and still carries every key.
		Groups groups = new Groups(lstDevicesGroupsPKs, lstNodeGroupsPKs);
	
		if (colUserGroupsWithPlliciesAndPermissions == null) {
			return groups;
		}

		Iterator iter = colUserGroupsWithPlliciesAndPermissions.iterator();
		while (iter.hasNext()) {
			UserGroupWithPoliciesAndPermissions userGroupWithPoliciesAndPermissions = (UserGroupWithPoliciesAndPermissions) iter.next();
			Collection policies = userGroupWithPoliciesAndPermissions.getPolicies();
			Iterator iterator = policies.iterator();
			while (iterator.hasNext()) {
				AppliancePolicy policy = (AppliancePolicy) iterator.next();
				ApplianceGroupPK deviceGroupPk = policy.getApplianceGroupPK();
				NodeGroupPK nodeGroupPK = policy.getNodeGroupPK();
				lstDevicesGroupsPKs.add(deviceGroupPk);
				lstNodeGroupsPKs.add(nodeGroupPK);
			}
		}

		return groups;
	}

	/**
	 * Lays the page out in a GridBagLayout. Row 0 holds the header, spanning two columns. Each
	 * user group then adds a title row, an underlined users heading only if users were added, one
	 * row per username, and a policies table. The closing explanation spans two columns on the
	 * next free row. Example: one group with two users gives the header on row 0, title 1, heading
	 * 2, users 3–4, table 5 and explanation 6.
	 */
	public JPanel extractPnlSummary() {

		JPanel pnlSummary = new JPanel();
		pnlSummary.setLayout(new GridBagLayout());

		JLabel lblTop = new JLabel(resource.getString("msg_guided_setup_following_users_user_groups_created"));

		Collection colUserGroupsWithPlliciesAndPermissions = (Collection) this.guidedContext.get("USER_GROUPS_WITH_POLICIES_AND_PERMISSIONS");
		// A null collection counts as zero groups, which swaps the header for the no-groups
		// message.
		int numGroups = colUserGroupsWithPlliciesAndPermissions != null ? colUserGroupsWithPlliciesAndPermissions.size() : 0;
		if( numGroups == 0 )
			lblTop = new JLabel(resource.getString("msg_guided_setup_following_no_user_groups"));

		pnlSummary.add(lblTop,	new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// Each component added below increments this counter, so the components stack vertically
		// in add order.
		int row = 1;

		if(colUserGroupsWithPlliciesAndPermissions != null) {
			Iterator iter = colUserGroupsWithPlliciesAndPermissions.iterator();
			while (iter.hasNext()) {
				UserGroupWithPoliciesAndPermissions userGroupWithPoliciesAndPermissions = (UserGroupWithPoliciesAndPermissions) iter.next();
				UserGroup userGroup = userGroupWithPoliciesAndPermissions.getUserGroup();
				String groupName = userGroup.getName();
				JLabel lblGroup = new JLabel();
				lblGroup.setFont(ctx.getDefaultFont());

				// A group that the context reports as new gets a plain title; any other group gets
				// the "( Updated )" suffix.
				if (this.guidedContext.isGroupNew((UserGroupPK) userGroup.getPrimaryKey()))
					lblGroup.setText("<html><FONT SIZE='5'><B> " + resource.getString("th_guided_setup_user_group_name") + " " + groupName +
							"</B></FONT></html>");
				else
					lblGroup.setText("<html><FONT SIZE='5'><B> " + resource.getString("th_guided_setup_user_group_name") + " " + groupName +
							" ( Updated ) " + "</B></FONT></html>");

				pnlSummary.add(lblGroup, new GridBagConstraints(0, row, 1, 1, 1,
						1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
				row++;

				// The added users are looked up by group name, not by key.
				List lstUsers = this.guidedContext.getAddedUsersForGroup(groupName);
				if(lstUsers != null && !lstUsers.isEmpty()) {
					pnlSummary.add(new JLabel("<html><U>" + this.resource.getString("th_guided_setup_users") + "</U></html"), new GridBagConstraints(0, row, 1, 1, 1,
							1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					row++;
				}

				if (lstUsers != null) {
					Iterator iterator = lstUsers.iterator();
					while (iterator.hasNext()) {
						String username = (String) iterator.next();
						pnlSummary.add(new JLabel(username), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						row++;
					}
				}

				Collection policies = userGroupWithPoliciesAndPermissions.getPolicies();

				// Each group gets its own model holding only its own policies, while all the
				// models share the two name maps.
				PoliciesTableModel tblModel = new PoliciesTableModel(ctx);
				tblModel.setApplianceGroups(mapDeviceGroupPKtoDeviceGroup);
				tblModel.setNodeGroups(mapNodeGroupPKtoNodeGroup);
				tblModel.getLstPolicies().addAll(policies);
				PermissionsTable tbl = new PermissionsTable(ctx, tblModel);
				tbl.initTableColumns();
				JScrollPane jspTblAllPolicies = new JScrollPane(tbl);
				// Gives the scroll pane a fixed preferred size, so a long policy list scrolls
				// inside it instead of stretching the page.
				jspTblAllPolicies.setPreferredSize(new Dimension(100, 78));

				pnlSummary.add(jspTblAllPolicies,
						new GridBagConstraints(0, row, 1, 1, 1, 1,
								GridBagConstraints.LINE_START,
								GridBagConstraints.HORIZONTAL,
								new Insets(5, 0, 10, 0), 0, 0));
				row++;

				userGroupWithPoliciesAndPermissions.getPermissions();
				policiesFormatter.format(policies);
			}
		}

		pnlSummary.add(new JLabel("<html>" + resource.getString("txt_guided_setup_task_explanation_final") + "</html>"), new GridBagConstraints(0, row, 2, 1, 1, 1,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

		return pnlSummary;
	}

	/**
	 * The page title is read from the resource bundle rather than built from the data.
	 */
	public String getTitle() {
		return this.resource.getString("hdr_guided_setup_user_group_summary");
	}

	/**
	 * Turns a policy into its policy name for policiesFormatter; any other object type fails on
	 * the cast.
	 */
	private class PolicyToPolicyNameFormatter implements ObjectToStringFormatter {

		public String format(Object obj) {
			AppliancePolicy policy = (AppliancePolicy) obj;
			return policy.getPolicyName();
		}

	}

	/**
	 * Takes the name from the group's CommandGroupPK, not from the CommandGroup itself.
	 */
	private class CommandGroupToCommandGroupNameFormatter implements ObjectToStringFormatter {

		public String format(Object obj) {
			CommandGroup commandGroup = (CommandGroup) obj;
			return ((CommandGroupPK) commandGroup.getPrimaryKey()).getName();
		}

	}
	
	protected Action getContinueAction() {
		return null;
	}

	/**
	 * Pairs the two key lists that extractGroups returns; the getters hand back the live lists,
	 * not copies.
	 */
	private class Groups {
		private List devicesGroupsPKs;
		private List nodesGroupsPKs;

		public Groups(List devicesGroupsPKs, List nodesGroupsPKs) {
			this.devicesGroupsPKs = devicesGroupsPKs;
			this.nodesGroupsPKs = nodesGroupsPKs;
		}

		public List getDevicesGroupsPKs() {
			return devicesGroupsPKs;
		}

		public List getNodesGroupsPKs() {
			return nodesGroupsPKs;
		}
	}

	/**
	 * Clears nothing, so the name maps keep the entries from earlier loadData calls.
	 */
	public void reset() {
	}

}
