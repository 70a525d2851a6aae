/*
 * Carries out an update-module-options command by taking the module key and new security options
 * from the command and passing them to a freshly created local access manager bean.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateModuleOptionsCommand;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.AASManagerLocal;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * UpdateModuleOptionsCommandExecutor implements command executor,
 * used to update module options
 */

public class UpdateModuleOptionsCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(final Command cmd) throws Exception {
        // Any Command that is not an UpdateModuleOptionsCommand fails here with
        // ClassCastException.
        UpdateModuleOptionsCommand command = (UpdateModuleOptionsCommand)cmd;
        final JaasPolicyModulePK modulePK = command.getModulePK();
        final SecurityOptions options = command.getOptions();
        // A new manager is created from the home on every execution.
        AASManagerLocal access = BeanHelper.getAASManagerHome ().create();
        access.setModuleOptions(modulePK, options);
        
        // Reached only if setModuleOptions returns normally; its exceptions propagate to the
        // caller.
        return new SuccessCommandResult();
    }
}
