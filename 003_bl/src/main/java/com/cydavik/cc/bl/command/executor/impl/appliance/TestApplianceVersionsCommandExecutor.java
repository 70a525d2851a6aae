/*
 * Asks the ApplianceManager, for each appliance in the command's list, whether its version is
 * supported. It returns the answers as Booleans in input order, so result index i belongs to input
 * appliance i. For example, [A, B] with only A supported yields [TRUE, FALSE], and an empty list
 * yields an empty result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.TestApplianceVersionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.TestApplianceVersionsCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestApplianceVersionsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		//
		//	Extract the required bean from the application context
		//
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		//
		// Execute
		//
		List lst = ((TestApplianceVersionsCommand)cmd).getAppliances();
		ArrayList lst2 = new ArrayList(lst.size());
		for (Iterator iter = lst.iterator(); iter.hasNext(); ) {
			// Each list element must be an Appliance, otherwise the cast fails. One failing check
			// aborts the whole command, and no partial list is returned.
			Boolean tested = new Boolean(applianceManager.isVersionSupported(ctx, (Appliance)iter.next(), false));
			lst2.add(tested);
		}
		
		return new TestApplianceVersionsCommandResult(lst2);		
	}

}
