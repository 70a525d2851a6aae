/*
 * Wraps custom-message commands for the UI: each public method logs a debug tag, builds one
 * command from its arguments, runs it through the shared Access, and turns the returned result
 * into a plain value. Reads return the payload when the result has the expected type and null
 * otherwise; writes report true only for a SuccessCommandResult. Permission checks go through a
 * map from method name to command class name, but none of the methods here consult it themselves,
 * so callers must ask hasPermissionOverMethod first if they need the check.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomFileCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetDefaultMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.RestoreDefaultFileCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.UpdateCustomFileCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.UpdateCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomFileCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetDefaultMessageCommandResult;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

import java.util.HashMap;
import java.util.Map;

public class CustomMessagesAccess implements SecurityAccess {
    /**
     * Package prefix that is joined to a simple class name to form the fully qualified command
     * name Access checks permissions against.
     */
    private static final String PREFIX_CM = "com.cydavik.cc.bl.command.objects.impl.custommessages.";

    private Access access;

    /**
     * Raw map from public method name to command class name; only getCustomMessage is registered,
     * so every other name is denied.
     */
    private Map methodToCommand;

    public CustomMessagesAccess(Access access) {
        this.access = access;

        methodToCommand = new HashMap();
        methodToCommand.put("getCustomMessage", PREFIX_CM
                + "GetCustomMessageCommand");
    }

    @Override
    public boolean hasPermissionOverMethod(String method) {
        // For example, "getCustomMessage" yields PREFIX_CM + "GetCustomMessageCommand", while
        // "getCustomFile" yields null, and the method returns false without asking Access.
        String claz = (String) methodToCommand.get(method);
        if (claz == null) {
            return false;
        }

        return access.hasPermission(claz);
    }

    public CustomMessageConfiguration getCustomMessage(CustomMessagePK messagePK, boolean isHtmlMode) {
        access.debug.printDebug("[CustomMessagesAccess][GetCustomMessage]");

        GetCustomMessageCommand cmd = new GetCustomMessageCommand(messagePK);
        // The HTML-mode flag travels on the command rather than through its constructor, so it
        // must be set before the command is invoked.
        cmd.setHtmlMode(isHtmlMode);
        CommandResult cmdResult = access.invokeCommand(cmd);

        // Null covers every result other than the typed one, so callers cannot tell a missing
        // configuration from a failed call.
        if (cmdResult instanceof GetCustomMessageCommandResult) {
            return ((GetCustomMessageCommandResult) cmdResult).getConfiguration();
        }

        return null;
    }

    public boolean updateCustomMessage(final CustomMessageConfiguration configuration) {
        access.debug.printDebug("[CustomMessagesAccess][GetCustomMessage]");

        final UpdateCustomMessageCommand cmd = new UpdateCustomMessageCommand(configuration);
        final CommandResult cmdResult = access.invokeCommand(cmd);

        // Any result other than SuccessCommandResult, including a null from invokeCommand, gives
        // false.
        return cmdResult instanceof SuccessCommandResult; 
    }

    public boolean updateCustomFile(final CustomMessagePK messagePK, final UploadFile file) {
        access.debug.printDebug("[CustomMessagesAccess][UpdateCustomFile]");

        final UpdateCustomFileCommand cmd = new UpdateCustomFileCommand(messagePK, file);
        final CommandResult cmdResult = access.invokeCommand(cmd);

        return cmdResult instanceof SuccessCommandResult; 
    }

    public boolean restoreDefaultFile(final CustomMessagePK messagePK) {
        access.debug.printDebug("[CustomMessagesAccess][RestoreDefaultFile]");

        final RestoreDefaultFileCommand cmd = new RestoreDefaultFileCommand(messagePK);
        final CommandResult cmdResult = access.invokeCommand(cmd);

        return cmdResult instanceof SuccessCommandResult; 
    }

    public byte[] getCustomFile(final CustomMessagePK messagePK) {
        access.debug.printDebug("[CustomMessagesAccess][GetCustomFile]");

        final GetCustomFileCommand cmd = new GetCustomFileCommand(messagePK);
        final CommandResult cmdResult = access.invokeCommand(cmd);

        // Returns the raw file bytes held by the typed result; any other result type gives null.
        if (cmdResult instanceof GetCustomFileCommandResult) {
            return ((GetCustomFileCommandResult) cmdResult).getCustomFile();
        }

        return null;
    }

    public String getDefaultMessage(CustomMessagePK messagePK) {
        access.debug.printDebug("[CustomMessagesAccess][GetDefaultMessage]");

        GetDefaultMessageCommand cmd = new GetDefaultMessageCommand(messagePK);
        CommandResult cmdResult = access.invokeCommand(cmd);

        if (cmdResult instanceof GetDefaultMessageCommandResult) {
            return ((GetDefaultMessageCommandResult) cmdResult).getMessage();
        }

        return null;
    }

}
