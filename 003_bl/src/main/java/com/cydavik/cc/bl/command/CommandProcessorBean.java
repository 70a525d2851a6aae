/*
 * Runs commands on behalf of a user session. execute checks the session id, loads the session,
 * sets the message locale, attaches a DefaultCCCommandContext if none exists and resets the
 * session timeout for HTML clients. It then passes a single command to executeCommand, or passes
 * each child of a CompoundCommand to executeCommand in turn. executeCommand finds the command's
 * definition, borrows an executor and an executor context from CommandObjectsPoolFactory, checks
 * permission, runs the command and returns both objects to their pools. setSessionContext must run
 * first, because it sets commandFactory and the pool size limits. checkExecute repeats only the
 * session and permission steps.
 */
package com.cydavik.cc.bl.command;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.CommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.DefaultCommandExecutorContext;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandExecutorDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.loader.CommandRepositoryFactory;
import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CompoundCommand;
import com.cydavik.cc.bl.command.objects.CompoundCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.ErrorCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CommandProcessorBean implements SessionBean, CommandProcessor {

	private static final long serialVersionUID = 3546920290404808240L;

	/**
	 * Set by setSessionContext and passed into every executor context this bean initialises.
	 */
	private SessionContext mySessionCtx;
    
	/**
	 * Set in setSessionContext and ejbActivate, cleared in ejbPassivate; executeCommand and
	 * checkExecute dereference it, so it must be set before they are called.
	 */
	private CommandRepositoryFactory commandFactory;
	
	// command executor pool configuration
	private final String MIN_COMMAND_EXECUTOR_POOL_SIZE = "MIN_COMMAND_EXECUTOR_POOL_SIZE";
	/**
	 * These constant values are appended to "java:comp/env/" to form the environment entry names
	 * read in setSessionContext.
	 */
	private final String MAX_COMMAND_EXECUTOR_POOL_SIZE = "MAX_COMMAND_EXECUTOR_POOL_SIZE";
	
	// command executor context pool configuration
	private final String MIN_COMMAND_EXECUTOR_CONTEXT_POOL_SIZE = "MIN_COMMAND_EXECUTOR_CONTEXT_POOL_SIZE";
	private final String MAX_COMMAND_EXECUTOR_CONTEXT_POOL_SIZE = "MAX_COMMAND_EXECUTOR_CONTEXT_POOL_SIZE";
	
	/**
	 * Reassigned at the start of every execute call and read only within execute.
	 */
	private Logger logger;
	
    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.bl.command.CommandProcessor#execute(com.cydavik.cc.bl.session.objects.CCSessionID,
     *      com.cydavik.cc.bl.command.objects.Command)
     */
    public CommandResult execute(CCSessionID sessionID, Command inputCommand)
			throws CommandException {
    	logger = LoggerFactory.getLogger(this.getClass().getName());

        if (sessionID == null) {
            throw new CommandException(
            		CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.CommandProcessorBean.com.cydavik.cc.bl.command.CommandProcessorBean.EXCEPTION_NULL_SESSION")
            );
        }

        SessionManager sessionManager = getSessionManager();
        CCSession userSession = getUserSession(sessionManager, sessionID);
        // Both message classes get the session's locale before the later steps of this call look
        // up any message text.
        CommandCenterCoreMessages.setLocale(userSession.getLocale());
        CommandCenterJbossMessages.setLocale(userSession.getLocale());

        // A session without a command context gets a fresh DefaultCCCommandContext before anything
        // runs; userSession is the object fetched above and is not fetched again after this.
        if (userSession.getCommandContext() == null) {
            try {
                sessionManager.assosiateCommandContext(sessionID, new DefaultCCCommandContext());
            } catch (SessionManagerException e) {
                throw new CommandException(e);
            }
        }

        try {
 			// The session is fetched again here instead of using userSession. Any exception from
 			// reading the login type or resetting the timeout, checked or unchecked, is wrapped in
 			// CommandException, and no command runs.
 			CCLoginType clientInfo = sessionManager.getSession(sessionID).getRequestContext()
 					.getLoginType();
 			if (CCLoginType.HTML_CLIENT.equals(clientInfo)) {
 				// update the client concurrent connections
 				// ping GUI client
 				BeanHelper.getSessionsTimeout().resetSessionTimeout(sessionID);
 			}
 		} catch (Exception e) {
 			throw new CommandException(e);
 		}

        // A compound command runs each child in order through the same session. A failing child
        // becomes an ErrorCommandResult in the compound result instead of ending the batch, so the
        // result keeps one entry per child. A null or empty command list gives an empty compound
        // result after the debug message.
        if (inputCommand instanceof CompoundCommand) {
        	CompoundCommand command = (CompoundCommand) inputCommand;
            Collection commands = command.getCommands();
            if (commands == null || commands.isEmpty()) {
                if (logger.isEnabledFor(Level.DEBUG)) {
                	logger.debug(
                			CommandCenterCoreMessages
                                    .getString("com.cydavik.cc.bl.command.CommandProcessorBean.com.cydavik.cc.bl.command.CommandProcessorBean.EXCEPTION_COMPOUND_COMMAND_EMPTY")
                	);
                }
                return new CompoundCommandResult();
            }
            CompoundCommandResult result = new CompoundCommandResult();
            for (Iterator i = commands.iterator(); i.hasNext();) {
            	Command cmd = (Command) i.next();
                CommandResult cmdResult;
                try {
                	// Each child goes straight to executeCommand, so a CompoundCommand nested
                	// inside another is not expanded here; its definition is looked up by its own
                	// class.
                	cmdResult = executeCommand(userSession, cmd);
                    result.addCommandResult(cmdResult);
                } catch (Exception e) {
                    result.addCommandResult(new ErrorCommandResult(e));
                }
            }
            return result;
        }
        // A command that is not compound runs directly, and its exceptions reach the caller
        // without being wrapped into a result.
        return executeCommand(userSession, inputCommand);
    }

    private CommandResult executeCommand(CCSession userSession, Command inputCommand)
            throws CommandException {
        CommandRepository repository = commandFactory.getRepository();
        // The definition is found by the command's runtime class; the same repository and
        // definition are later handed to the executor context.
        CommandDefinition definition = repository.getCommandDefinition(inputCommand.getClass());

        CommandExecutorDefinition executorDefinition = definition.getCommandExecutor();
        // The executor is borrowed from a pool, so every exit path must return it: the
        // permission-failure catch below does so, and so does the finally block after execution.
        CommandExecutor executor = CommandObjectsPoolFactory.getCommandExecutor(executorDefinition);

        try {
            // Login, error and AD user data sync commands skip authorization. checkExecute uses
            // the same three exemptions, so both places must change together.
            if (!isLoginCommand(inputCommand) && !isErrorCommand(inputCommand)
                    && !isSynchronizeADUserDataCommand(inputCommand)) {
            	this.checkPermission(userSession, definition, inputCommand);
            }
        } catch (CommandException ex) {
        	// notify listeners of an asynchronous command that it has finished with an error
			if (inputCommand instanceof AsynchronousCommand) {
				// For an asynchronous command, the executor is cast to AsynchronousCommandExecutor
				// to send a finished event carrying the permission exception and the command's
				// process id.
				AsynchronousCommand asynchroniousCommand = (AsynchronousCommand) inputCommand;
				((AsynchronousCommandExecutor)executor).sendCommandFinishedEvent(ex, asynchroniousCommand.getProcessId());
			}
        	CommandObjectsPoolFactory.putCommandExecutor(executor);
        	throw ex;
        }

        // get command executor context from factory
        DefaultCommandExecutorContext executorContext = CommandObjectsPoolFactory.getCommandExecutorContext();

        if (inputCommand instanceof AbstractCommand) {
        	// Commands derived from AbstractCommand also pass their user input response into the
        	// context; other commands use the shorter init.
        	executorContext.init(repository, definition, userSession, ((AbstractCommand)inputCommand).getUserInputResponse(), mySessionCtx);
        } else {
        	executorContext.init(repository, definition, userSession, mySessionCtx);
        }
        // if the command is asynchronous, add the property for context 
        if (inputCommand instanceof AsynchronousCommand) {
        	AsynchronousCommand asynchroniousCommand = (AsynchronousCommand) inputCommand;
			// An asynchronous command's process id is copied into the context before the executor
			// is initialised with it.
			executorContext.setProcessId(asynchroniousCommand.getProcessId());
		}
        // The executor is initialised only after the context is fully set up, because init
        // receives that context.
        executor.init(executorContext);

        try {
            return executor.execute(inputCommand);
        } finally {
            // Runs whether execute returns or throws. The executor and the context are each
            // destroyed before being put back into their pools.
            executor.destroy();
            
            // destroy command executor context
            executorContext.destroy();
            
            CommandObjectsPoolFactory.putCommandExecutor(executor);
            CommandObjectsPoolFactory.putCommandExecutorContext(executorContext);
        }
    }
    
    /**
     * Performs only the front half of execute. It does not set the locale on
     * CommandCenterJbossMessages and does not reset the session timeout. A CompoundCommand is
     * checked as one command class here, not child by child.
     */
    public void checkExecute(CCSessionID sessionID,
			Command compoundCommand) throws CommandException {
        if (sessionID == null) {
            throw new CommandException(
            		CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.CommandProcessorBean.com.cydavik.cc.bl.command.CommandProcessorBean.EXCEPTION_NULL_SESSION")
            );
        }

        SessionManager sessionManager = getSessionManager();
        CCSession userSession = getUserSession(sessionManager, sessionID);
        CommandCenterCoreMessages.setLocale(userSession.getLocale());
        
        if (userSession.getCommandContext() == null) {
            try {
                sessionManager.assosiateCommandContext(sessionID, new DefaultCCCommandContext());
            } catch (SessionManagerException e) {
                throw new CommandException(e);
            }
        }
        CommandRepository repository = commandFactory.getRepository();
        CommandDefinition definition = repository.getCommandDefinition(compoundCommand.getClass());
		if (!isLoginCommand(compoundCommand) && !isErrorCommand(compoundCommand)
				&& !isSynchronizeADUserDataCommand(compoundCommand)){
			this.checkPermission(userSession, definition, compoundCommand);
		}
        
	}

    
    /**
     * These checks use instanceof, so subclasses of these command types are also exempt from the
     * permission check.
     */
    protected boolean isLoginCommand(Command command) {
        if (command instanceof LoginCommand) {
            return true;
        }
        return false;
    }

    protected boolean isErrorCommand(Command command) {
        if (command instanceof ErrorCommand) {
            return true;
        }
        return false;
    }
    protected boolean isSynchronizeADUserDataCommand(Command command) {
    	if (command instanceof SynchronizeADUserDataCommand) {
    		return true;
    	}
    	return false;
    }

    /**
     * Authorization is delegated to the AASManager from BeanHelper; an AASException is wrapped so
     * callers only ever see CommandException.
     */
    protected void checkPermission(CCSession session, CommandDefinition definition, Command command)
            throws CommandException {
        try {
            AASManager aasManager = BeanHelper.getAASManager();
            aasManager.authorize(session, definition, command);
        } catch (AASException e) {
            throw new CommandException(e);
        }
    }

    protected SessionManager getSessionManager() {
        return BeanHelper.getSessionManager();
    }

    /**
     * Both SessionManagerException and EJBException from the lookup become CommandException, the
     * only checked exception execute and checkExecute declare.
     */
    protected CCSession getUserSession(SessionManager sessionManager, CCSessionID id)
            throws CommandException {
        try {
            return sessionManager.getSession(id);
        } catch (SessionManagerException e) {
            throw new CommandException(e);
        } catch (EJBException e) {
            throw new CommandException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.bl.command.CommandProcessor#getSessionContext()
     */
    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext ctx) {
        // Called by the container before any business method. Besides storing the context, it
        // reads the four pool sizes from the bean environment and passes them to
        // CommandObjectsPoolFactory.
        mySessionCtx = ctx;

        // initialize the factory
        commandFactory = CommandRepositoryFactory.getInstance();
        
        // retrieve command executor pool parameters
        int minCommandExecutorPoolSize;
		int maxCommandExecutorPoolSize;

		// retrieve command executor context pool parameters
		int minCommandExecutorContextPoolSize;
		int maxCommandExecutorContextPoolSize;
		
        try {
		    InitialContext context = new InitialContext();
		    
		    Integer param = null;
		    
		    // Each size starts at 0. If a lookup throws NamingException, its setter is skipped and
		    // the size stays 0 for the checks below. If a lookup returns null, the setter is still
		    // called with 0.
		    minCommandExecutorPoolSize = 0;
		    maxCommandExecutorPoolSize = 0;
		    minCommandExecutorContextPoolSize = 0;
		    maxCommandExecutorContextPoolSize = 0;
		    
		    try {
		    	param = (Integer)context.lookup("java:comp/env/"+MIN_COMMAND_EXECUTOR_POOL_SIZE);
		    	if (param != null) minCommandExecutorPoolSize = param;

		    	// Each setter runs before the range checks below, so the pool factory already
		    	// holds the values when an invalid pair causes the EJBException.
		    	CommandObjectsPoolFactory.setMinExecutorPoolSize(minCommandExecutorPoolSize);
		    }
		    catch (NamingException ignored) {}
		    
		    try {
		    	param = (Integer)context.lookup("java:comp/env/"+MAX_COMMAND_EXECUTOR_POOL_SIZE);
		    	if (param != null) maxCommandExecutorPoolSize = param;

		    	CommandObjectsPoolFactory.setMaxExecutorPoolSize(maxCommandExecutorPoolSize);
		    }
		    catch (NamingException ignored) {}
		    
		    try {
		    	param = (Integer)context.lookup("java:comp/env/"+MIN_COMMAND_EXECUTOR_CONTEXT_POOL_SIZE);
		    	if (param != null) minCommandExecutorContextPoolSize = param;

		    	CommandObjectsPoolFactory.setMinExecutorContextPoolSize(minCommandExecutorContextPoolSize);
		    }
		    catch (NamingException ignored) {}
		    
		    try {
		    	param = (Integer)context.lookup("java:comp/env/"+MAX_COMMAND_EXECUTOR_CONTEXT_POOL_SIZE);
		    	if (param != null) maxCommandExecutorContextPoolSize = param;

		    	CommandObjectsPoolFactory.setMaxExecutorContextPoolSize(maxCommandExecutorContextPoolSize);
		    }
		    catch (NamingException ignored) {}
		    
		    // The minimum must be non-negative and not above the maximum. For example, min 5 with
		    // the max entry absent gives 5 > 0 and throws; min 0 with max 0 passes.
		    if (minCommandExecutorPoolSize < 0 || minCommandExecutorPoolSize > maxCommandExecutorPoolSize)
		    	throw new EJBException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.CommandProcessorBean.com.cydavik.cc.bl.command.CommandProcessorBean.EXCEPTION_INCORRECT_CMD_EXECUTOR_POOL_SIZE", 
		    			new Integer[] {
		    				new Integer(minCommandExecutorPoolSize),
		    				new Integer(maxCommandExecutorPoolSize)
		    			}));

		    if (minCommandExecutorContextPoolSize < 0 || minCommandExecutorContextPoolSize > maxCommandExecutorContextPoolSize)
		    	throw new EJBException(
		    			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.CommandProcessorBean.com.cydavik.cc.bl.command.CommandProcessorBean.EXCEPTION_INCORRECT_CMD_EXECUTOR_CONTEXT_POOL_SIZE", 
		    			new Integer[] {
		    				new Integer(minCommandExecutorContextPoolSize),
		    				new Integer(maxCommandExecutorContextPoolSize)
		    			}));
		}
        catch (NamingException e) {
        	throw new EJBException(e);
		}
    }

    public void ejbCreate() throws CreateException {
    }

    public void ejbActivate() {
        // Restores the factory cleared by ejbPassivate; the pool sizes are not read again here.
        commandFactory = CommandRepositoryFactory.getInstance();
    }

    public void ejbPassivate() {
        commandFactory = null;
    }

    public void ejbRemove() {
    }

    /**
     * Walks the class and each of its superclasses, collecting the interfaces each one declares
     * directly, without duplicates, in first-seen order. Interfaces extended by those interfaces
     * are not added. Example: C extends B and implements I, while B implements J and I, which
     * gives [I, J].
     */
    protected Class[] getInterfaces(Class clazz) {
        Class temp = clazz;
        ArrayList list = new ArrayList();
        while (temp != null) {
            Class[] classes = temp.getInterfaces();
            for (int i = 0; i < classes.length; i++) {
                if (!list.contains(classes[i])) {
                    list.add(classes[i]);
                }
            }
            temp = temp.getSuperclass();
        }
        return (Class[]) list.toArray(new Class[]{});
    }

}
