/*
 * Reports whether one more backup may be created, by asking BackupListManager to check the current
 * backup count against its limit of 50.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;

public class CanAddNewCCBackupCommandExecutor extends AbstractCommandExecutor
{

    public CommandResult executeImpl(Command command) throws Exception
    {
        // canAddAnotherBackup reloads the backup list from disk; any failure while loading it also
        // yields false, so the caller gets an error result.
        if (BackupListManager.canAddAnotherBackup()) {
            return new SuccessCommandResult();            
        } else {
            // The error result carries an empty message.
            return new ErrorCommandResult("");
        }
    }

}
