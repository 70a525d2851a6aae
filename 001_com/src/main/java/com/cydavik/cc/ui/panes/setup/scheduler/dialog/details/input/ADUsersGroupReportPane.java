/*
 * Schedulable report input pane for Active Directory user group reports: it places an
 * ADUserGroupFilterInputPane inside the base pane's main panel and fills it with the LDAP servers
 * from the task manager cache. getCommand builds the report command from the selected groups,
 * setCommand restores a saved command into the filter, and getErrors requires at least one
 * selected group.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateADUsersGroupReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * Schedulable report details pane for generating active directory user group reports
 */
public class ADUsersGroupReportPane extends BaseReportInputPane implements Validatable {

	private ADUserGroupFilterInputPane filter;
	
	@Override
	protected void initComponents()
	{
		super.initComponents();
		
		JPanel pnlMain = getMainPane();
		pnlMain.setLayout(new GridBagLayout());

		filter = new ADUserGroupFilterInputPane(ctx);
		
		//Need to set the available LDAP servers
		Collection collLdapServers = taskManagerCache.getLdapServers();
		filter.setLdapServers(collLdapServers);
		
		pnlMain.add(filter,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
						new Insets(2,2,2,2), 2, 2));
	}
	
	public ADUsersGroupReportPane(CCContext ctx, TaskManagerCache taskManagerCache)
	{
		super(ctx, taskManagerCache);
	}
	
	@Override
	public Command getCommand() 
	{
		// Passes the filter's live selected-group list, not a copy.
		GenerateADUsersGroupReportCommand cmd = new GenerateADUsersGroupReportCommand(filter.getSelectedLdapGroups());
		cmd.setReport(getReportProperties());
		return cmd;
	}
	
	public ErrorList setCommand(Command command) 
	{
		GenerateADUsersGroupReportCommand cmd = (GenerateADUsersGroupReportCommand)command ;
		setReportProperties(cmd.getReport());
		
		try{
			// Any failure while restoring the groups is printed and ignored, so the pane opens
			// with whatever could be restored.
			filter.FillControlsForEdit(cmd.getGroupModules());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Always returns null; restore problems are not reported through the returned ErrorList.
		return null;
	}
	
	/**
	 * @see {@link com.cydavik.cc.ui.utils.validation.Validatable}
	 **/
	public ErrorList getErrors() 
	{
		ErrorList errorList = new ErrorList();
		// An empty selection gives exactly one error; otherwise the returned list is empty.
		if(filter.getSelectedLdapGroups() == null || filter.getSelectedLdapGroups().isEmpty())
		{
			errorList.add(new BError(resource.getString("msg_ad_task_no_groups")));
		}
		return errorList;
	}
}
