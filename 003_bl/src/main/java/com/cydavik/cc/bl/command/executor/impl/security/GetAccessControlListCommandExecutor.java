/*
 * Fetches the access control list from the AAS manager and returns it in a result object. No input
 * is read from the command, so any command passed in gives the same list.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetAccessControlListCommandResult;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetAccessControlListCommandExecutor extends
                AbstractCommandExecutor {

        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                AASManager aasManager = BeanHelper.getAASManager();
                // The list is passed to the result as returned, with no filtering or copying here.
                AccessControlList list = aasManager.getAccessControlList();
                GetAccessControlListCommandResult result =
                        new GetAccessControlListCommandResult(list);
                return result;
        }

}
