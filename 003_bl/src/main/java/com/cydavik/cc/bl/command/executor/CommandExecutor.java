package com.cydavik.cc.bl.command.executor;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;

import java.io.Serializable;

/**
 * CommandExecutor interface is used by the CommandExecutorEJB. The method signature may look redundant but in the end
 * the executor will have three methods: init, execute and destroy which are similar with the methods used in EJB process
 * but with a different role:
 * 
 * init: executor create life cycle will be the same as EJB create life cycle; in this way executor will have the chance
 * to initialize any containers and references specific to EJB creation
 * 
 * execute: the execute method will do the job of executor and will return a result; the entire logic of executor must
 * be present in this method
 * 
 * destroy: the executor destroy life cycle will be the same as ejb destroy life cycle; in this way executor will have
 * the chance to remove any references and free any usable space in destruction state
 * 
 */
public interface CommandExecutor extends Serializable {
    /**
     * This method will be called by stateless EJB each time it will be loaded in a pool. In this way Command Executor
     * will be able to set all instance parameters specific to the current execution session
     * 
     * @param context Context specific to the current execution session
     * @throws CommandException if the executor cannot be initialized
     */
    public void init(CommandExecutorContext context) throws CommandException;

    /**
     * This method will be called by stateless EJB when it will execute specific logic for concrete Command. Each
     * implementation of executor will check for valid command object type and will process the object accordingly.
     * 
     * @param command command to be executed
     * @return result of the executed command
     * @throws CommandException if the command cannot be executed
     */
    public CommandResult execute(Command command) throws CommandException;

    /**
     * This method will be called by stateless EJB before it is unloaded from pool. In this way physical
     * <code>CommandExecutor</code> will have a chance to change its internal state back to default
     */
    public void destroy();
}
