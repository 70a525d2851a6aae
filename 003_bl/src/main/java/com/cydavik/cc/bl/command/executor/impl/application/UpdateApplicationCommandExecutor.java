package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Iterator;

/**
 * Updates an application and, if asked, replaces its mappings, all inside one user transaction.
 */
public class UpdateApplicationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		
		// cast command
		UpdateApplicationCommand uaCmd = (UpdateApplicationCommand) cmd;

		// get application dto
		Application app = uaCmd.getApplication();
		
		// get ApplicationManager
		ApplicationManager appManager = BeanHelper.getApplicationManager();

		// Begin transaction
		ctx.getEJBSessionContext().getUserTransaction().begin();

		// The mappings are deleted and then re-added inside the transaction, so a failed add rolls
		// back the delete too and the old mappings remain.
		try {
			
			// update application
			appManager.updateApplication(getContext(), app);
			
			// if mappings need to be updated
			if (uaCmd.getUpdateMappings()) {

				// delete old application mappings
				appManager.deleteApplicationMappingsByApplication(ctx,
						(ApplicationPK) app.getPrimaryKey());

				// add new application mappings
				Iterator iter = uaCmd.getMappings().iterator();
				// Unlike the add command, these mappings are stored as given; each must already
				// carry its application key.
				while (iter.hasNext()) {

					// get next application mapping to be added
					ApplicationMapping mapping = (ApplicationMapping) iter
							.next();

					// add application mapping
					appManager.addApplicationMapping(ctx, mapping);
				}
			}

			// All is fine, commit the transaction
			ctx.getEJBSessionContext().getUserTransaction().commit();
			
		} catch (Exception e) {
			// error, rollback
			ctx.getEJBSessionContext().getUserTransaction().rollback();

			// The original exception is rethrown after rollback so callers see the real cause.
			throw e;
			
		}

		// prepare response
		return new SuccessCommandResult();
	}

}
