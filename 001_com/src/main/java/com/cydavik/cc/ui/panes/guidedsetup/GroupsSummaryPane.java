/*
 * Shows a summary table of the user groups added so far in guided setup, with a message above and
 * a next-step note below. The table model reads `guidedContext.getAddedGroups()` on every call
 * rather than copying it, so the rows match that list at the moment the table asks. Each row shows
 * a group's name, group type and policy name.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class GroupsSummaryPane extends TableSummaryPane
{
	public GroupsSummaryPane(CCContext ctx)
	{
		super(ctx);
		
		// The text is an HTML fragment: two blank lines, a bold underlined "next step" heading, a
		// line break, then the users explanation.
		SummaryPane.SpecialEditoryPane specialEditoryPane = new SummaryPane.SpecialEditoryPane();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<br>"); //NON L10N
		buffer.append("<br>"); //NON L10N

		String nextStep = "<B><U>" + resource.getString("txt_guided_setup_task_explanation_next_step") + "</U></B>"; //NON L10N
		buffer.append(nextStep);
		buffer.append("<br>"); //NON L10N
		
		buffer.append(resource.getString("txt_guided_setup_task_explanation_users"));

		specialEditoryPane.setText(buffer.toString());

		// Messages
		add(new JLabel(resource.getString("msg_guided_setup_following_groups_created")),
			new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,8,0), 0,0));
		// This goes in grid row 2, below the message in row 0; this constructor puts nothing in
		// row 1.
		add(specialEditoryPane,
			new GridBagConstraints(0,2,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
	}
	
	/**
	 * Each call returns a new model, but the data is not copied: the model reads `guidedContext`
	 * live.
	 */
	protected TableModel getTabeleModel()
	{
		return new GroupsTableModel();
	}
	
	private class GroupsTableModel extends AbstractTableModel
	{

		public int getRowCount()
		{
			// With no guided context yet, the table is empty rather than failing.
			if(guidedContext == null)
				return 0;

			List lstAddedGrouops = guidedContext.getAddedGroups();
			return lstAddedGrouops.size();
		}

		public int getColumnCount()
		{
			return 3;
		}
		
		/**
		 * Any index outside 0–2 gets a null header.
		 */
		public String getColumnName(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0 :
					return resource.getString("th_guided_setup_group_name");
				case 1 :
					return resource.getString("th_guided_setup_group_type");
				case 2 :
					return resource.getString("th_guided_setup_policy_name");
				default :
					return null;
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if(guidedContext == null)
				return null;

			List lstAddedGrouops = guidedContext.getAddedGroups();
			// This assumes every element of the added-groups list is a `GroupWithPolicy` and that
			// `rowIndex` is below the list size that `getRowCount` reported.
			GroupWithPolicy groupWithPolicy = (GroupWithPolicy)lstAddedGrouops.get(rowIndex);
			
			switch (columnIndex)
			{
				case 0 :
					return groupWithPolicy.getGroupName();
				case 1 :
					return groupWithPolicy.getGroupType();
				case 2 :
					return groupWithPolicy.getPolicyName();
				default :
					return null;
			}
		}

	}
}
